/*
 * Copies a DerivacaoComponenteModel into a detail view object. The parent is reduced to its id,
 * and the creation and update timestamps are turned into text.
 */
package br.com.seltebex.almoxarifado.controller.derivacaocomponente;

import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
@NoArgsConstructor
public class DerivacaoComponenteVO {
    private UUID id;
    private String sigla;
    private String nome;
    private UUID idDereivacaoPai;
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;
    
    public DerivacaoComponenteVO(DerivacaoComponenteModel derivacao) {
        this.id = derivacao.getIdDerivacaoComponente();
        this.sigla = derivacao.getSigla();
        this.nome = derivacao.getNome();
        // Without a parent, idDereivacaoPai stays null.
        if (derivacao.getDerivacaoPai() != null) {
            this.idDereivacaoPai = derivacao.getDerivacaoPai().getIdDerivacaoComponente();
        }
        // Both timestamps use the pattern day/month/year with 24-hour hours, minutes and seconds.
        // A new formatter is built on each line, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. usuarioCriador and usuarioAtualizador are never set by this
        // constructor.
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(derivacao.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(derivacao.getDataAtualizacao());
    }
}
