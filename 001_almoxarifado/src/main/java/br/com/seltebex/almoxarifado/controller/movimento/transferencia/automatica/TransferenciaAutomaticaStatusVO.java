/*
 * Builds the status timeline of a transfer saida: its creation date is the request date, and
 * transport and delivery dates come from the saida and from the first MovimentoEntrada linked to
 * it. When that collection is empty, no entry-based dates are set.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import lombok.Data;

import java.sql.Timestamp;

@Data
public class TransferenciaAutomaticaStatusVO {
    private Timestamp dataSolicitacao;
    private Timestamp dataTransporte;
    private Timestamp dataEntrege;

    public TransferenciaAutomaticaStatusVO(MovimentoSaidaModel transferencia){
        this.dataSolicitacao = transferencia.getDataCriacao();

        if(transferencia.getDataTransporte() != null)
            this.dataTransporte = transferencia.getDataTransporte();

        // If there is no transport date but the first entrada is efetivado, dataTransporte falls
        // back to the creation date.
        if(transferencia.getDataTransporte() == null && !transferencia.getMovimentoEntradas().isEmpty() && transferencia.getMovimentoEntradas().stream().findFirst().get().getEfetivado())
            this.dataTransporte = transferencia.getDataCriacao();

        if(!transferencia.getMovimentoEntradas().isEmpty() && transferencia.getMovimentoEntradas().stream().findFirst().get().getEfetivado())
            this.dataEntrege = transferencia.getMovimentoEntradas().stream().findFirst().get().getDataAtualizacao();
    }
}
