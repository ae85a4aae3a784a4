/*
 * Flattens a return movement stored as a MovimentoEntradaModel, together with its
 * SaidaProdutoModel lines, into plain strings and numbers for a report. Each related entity is
 * null-checked first, so a missing deposit, cost centre, server, description or transfer leaves
 * that field null. Each line becomes a SaidaProdutoVO.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito;

import br.com.seltebex.almoxarifado.controller.movimento.saida.SaidaProdutoVO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Data
public class MovimentoDevolucaoDepositoRelatorioVO {
    private String tipoMovimentacao;
    private String data;
    private String nomeDepositoOrigem;
    private String nomeCentroCusto;
    private String nomeDepositoDestino;
    private String nomeResponsavel;
    private String descricao;
    private Integer numeroTransferencia;
    /**
     * Initialised here so an empty product list yields an empty list rather than null.
     */
    private List<SaidaProdutoVO> produtos = new ArrayList<SaidaProdutoVO>();

    public MovimentoDevolucaoDepositoRelatorioVO(MovimentoEntradaModel devolucao, List<SaidaProdutoModel> produtos) {
        if(devolucao.getTipoMovimentacao() != null){
            this.tipoMovimentacao = devolucao.getTipoMovimentacao().getNome();
        }
        if(devolucao.getDeposito() != null){
            // The destination is the movement's own deposit; the origin comes from
            // getDepositoOrigem.
            this.nomeDepositoDestino = devolucao.getDeposito().getNome();
        }
        if(devolucao.getDepositoOrigem() != null){
            this.nomeDepositoOrigem = devolucao.getDepositoOrigem().getNome();
        }
        if(devolucao.getData() != null){
            // Formats as two-digit day, two-digit month and four-digit year separated by slashes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            this.data = dateFormat.format(devolucao.getData());
        }
        if(devolucao.getCentroCusto() != null){
            this.nomeCentroCusto = devolucao.getCentroCusto().getNome();
        }
        if(devolucao.getPessoaServidor() != null){
            this.nomeResponsavel = devolucao.getPessoaServidor().getNome();
        }
        if(devolucao.getDescricao() != null){
            this.descricao = devolucao.getDescricao().getDescricao();
        }
        if(devolucao.getTransferencia() != null){
            this.numeroTransferencia = devolucao.getTransferencia().getNumero();
        }
        // The produtos argument must not be null, or the loop throws; lines are converted in list
        // order.
        for(SaidaProdutoModel produto: produtos){
            this.produtos.add(new SaidaProdutoVO(produto));
        }

    }
}
