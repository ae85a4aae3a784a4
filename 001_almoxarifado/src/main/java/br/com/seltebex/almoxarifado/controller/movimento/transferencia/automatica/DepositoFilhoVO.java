/*
 * A child deposit of an automatic transfer: its id and name and, when built from the entry
 * made in it, that entry's id, whether it was carried out, and the products it receives.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DepositoFilhoVO {

    private UUID id;

    private String nome;

    private UUID idMovimentoEntrada;

    private Boolean efetivado;

    private List<ProdutoEstoqueVO> produtos = new ArrayList<>();

    public DepositoFilhoVO(DepositoModel deposito) {
        id = deposito.getIdDeposito();
        nome = deposito.getNome();
    }

    public DepositoFilhoVO(MovimentoEntradaModel entrada, List<ProdutoEstoqueVO> produtos) {
        this(entrada.getDeposito());
        idMovimentoEntrada = entrada.getIdMovimentoEntrada();
        efetivado = entrada.getEfetivado();
        this.produtos = produtos;
    }
}
