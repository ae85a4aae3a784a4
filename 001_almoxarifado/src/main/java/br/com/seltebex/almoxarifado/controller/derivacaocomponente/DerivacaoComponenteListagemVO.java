/*
 * Turns a DerivacaoComponenteModel into a flat listing row. It keeps the id, sigla and name, and
 * takes only the parent's name instead of the parent object.
 */
package br.com.seltebex.almoxarifado.controller.derivacaocomponente;

import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class DerivacaoComponenteListagemVO {
    private UUID id;
    private String sigla;
    private String nome;
    private String nomePai;
    
    public DerivacaoComponenteListagemVO(DerivacaoComponenteModel derivacao) {
        this.id = derivacao.getIdDerivacaoComponente();
        this.sigla = derivacao.getSigla();
        this.nome = derivacao.getNome();
        // A derivation with no parent leaves nomePai null rather than throwing.
        if (derivacao.getDerivacaoPai() != null) {
            this.nomePai = derivacao.getDerivacaoPai().getNome();
        }
    }
}
