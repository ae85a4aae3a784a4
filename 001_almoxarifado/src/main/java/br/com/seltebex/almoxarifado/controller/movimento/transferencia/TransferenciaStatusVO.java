/*
 * Derives a transfer's status timeline from its entry movement. The request date is always the
 * creation date. The transport date is the exit movement's update time, and only once that exit is
 * effected. The delivery date is the entry's own update time, and only once the entry is effected;
 * a null date marks a step not yet reached.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia;

import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import lombok.Data;

import java.sql.Timestamp;
import java.util.UUID;

@Data
public class TransferenciaStatusVO {

    private Timestamp dataSolicitacao;
    private Timestamp dataTransporte;
    private Timestamp dataEntrege;
    private UUID idDepositoTransporte;
    private String nomeDepositoTransporte;

    public TransferenciaStatusVO(final MovimentoEntradaModel transferencia) {
        this.dataSolicitacao = transferencia.getDataCriacao();
        if (transferencia.getMovimentoSaida() != null
                && transferencia.getMovimentoSaida().getEfetivado()) {
            this.dataTransporte = transferencia.getMovimentoSaida().getDataAtualizacao();
        }
        if (transferencia.getEfetivado()) {
            this.dataEntrege = transferencia.getDataAtualizacao();

        }
        // The transport depot is optional, so its id and name stay null when none is linked.
        if (transferencia.getDepositoTransporte() != null) {
            this.idDepositoTransporte = transferencia.getDepositoTransporte().getIdDeposito();
            this.nomeDepositoTransporte = transferencia.getDepositoTransporte().getNome();
        }
    }

}
