/*
 * Carries a derivation VO and its messages between view and controller, with accessors generated
 * by Lombok's @Data. popularDerivacaoComponenteModelAtravesDoFormulario copies the trimmed sigla
 * and nome onto a model and returns that same model.
 */
package br.com.seltebex.almoxarifado.controller.derivacaocomponente;

import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class DerivacaoComponenteFormulario {

    private DerivacaoComponenteVO derivacao = new DerivacaoComponenteVO();

    private EsMensagens esMensagens = new EsMensagens();

    public DerivacaoComponenteModel popularDerivacaoComponenteModelAtravesDoFormulario(DerivacaoComponenteModel derivacao) {
        if (this.derivacao.getSigla() != null) {
            derivacao.setSigla(this.derivacao.getSigla().trim());
        } else {
            derivacao.setSigla(null);
        }

        if (this.derivacao.getNome() != null) {
            derivacao.setNome(this.derivacao.getNome().trim());
        } else {
            derivacao.setNome(null);
        }

        // The parent is set only for records without an id, as a stub holding just the parent id.
        // Records that already have an id keep their current parent.
        if (derivacao.getIdDerivacaoComponente() == null) {
            if (this.derivacao.getIdDereivacaoPai() != null) {
                DerivacaoComponenteModel derivacaoPai = new DerivacaoComponenteModel();
                derivacaoPai.setIdDerivacaoComponente(this.derivacao.getIdDereivacaoPai());
                derivacao.setDerivacaoPai(derivacaoPai);
            } else {
                derivacao.setDerivacaoPai(null);
            }
        }

        return derivacao;
    }

}
