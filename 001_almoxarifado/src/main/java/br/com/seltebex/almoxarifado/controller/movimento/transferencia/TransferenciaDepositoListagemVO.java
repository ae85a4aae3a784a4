/*
 * One row of the deposit transfer listing: id, number and date of the transfer, the origin and
 * destination deposits and whether it was carried out.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia;

import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.util.UUID;

@Data
@NoArgsConstructor
public class TransferenciaDepositoListagemVO {

    private UUID id;
    private Integer numero;
    private Timestamp data;
    private String nomeDepositoOrigem;
    private String nomeDeposito;
    private Boolean efetivado;

    public TransferenciaDepositoListagemVO(MovimentoEntradaModel transferencia) {
        this.id = transferencia.getIdMovimentoEntrada();
        this.numero = transferencia.getNumero();
        this.data = transferencia.getData();
        if (transferencia.getDepositoOrigem() != null) {
            this.nomeDepositoOrigem = transferencia.getDepositoOrigem().getNome();
        }
        if (transferencia.getDeposito() != null) {
            this.nomeDeposito = transferencia.getDeposito().getNome();
        }
        this.efetivado = transferencia.getEfetivado();
    }
}
