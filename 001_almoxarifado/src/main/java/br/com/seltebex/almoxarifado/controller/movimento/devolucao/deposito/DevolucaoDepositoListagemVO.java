/*
 * One row of the deposit return listing: id, number and date of the return, the number of the
 * transfer it returns and the deposit it goes back to.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito;

import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.util.UUID;

@Data
@NoArgsConstructor
public class DevolucaoDepositoListagemVO {

    private UUID id;
    private Integer numero;
    private Timestamp data;
    private Integer numeroTransferencia;
    private String nomeDeposito;

    public DevolucaoDepositoListagemVO(MovimentoEntradaModel devolucao) {
        this.id = devolucao.getIdMovimentoEntrada();
        this.numero = devolucao.getNumero();
        this.data = devolucao.getData();
        if (devolucao.getTransferencia() != null) {
            this.numeroTransferencia = devolucao.getTransferencia().getNumero();
        }
        if (devolucao.getDeposito() != null) {
            this.nomeDeposito = devolucao.getDeposito().getNome();
        }
    }
}
