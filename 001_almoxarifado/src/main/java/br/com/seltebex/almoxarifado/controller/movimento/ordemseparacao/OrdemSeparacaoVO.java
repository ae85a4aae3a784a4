/*
 * Copies a separation order model into a detail view object and turns its creation and update
 * timestamps into display text.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrdemSeparacaoModel;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.SituacaoOrdemSeparacao;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.UUID;

@NoArgsConstructor
@Data
public class OrdemSeparacaoVO {

    private UUID id;
    private Integer numero;
    private Timestamp data;
    private SituacaoOrdemSeparacao situacao;
    private Timestamp dataFinalizada;
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;

    /**
     * Both audit dates are formatted as day/month/year with 24-hour time in the JVM default zone,
     * so a null date makes format fail; the two user fields stay null until set.
     */
    public OrdemSeparacaoVO(OrdemSeparacaoModel ordem) {
        this.id = ordem.getIdOrdemSeparacao();
        this.numero = ordem.getNumero();
        this.data = ordem.getData();
        this.situacao = ordem.getSituacao();
        this.dataFinalizada = ordem.getDataFinalizada();
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(ordem.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(ordem.getDataAtualizacao());
    }
}
