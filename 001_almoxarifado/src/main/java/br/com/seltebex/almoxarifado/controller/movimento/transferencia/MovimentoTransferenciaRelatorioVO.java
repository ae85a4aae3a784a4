/*
 * Flattens a transfer, read as an entry movement, plus its product exit lines into a report object
 * of plain strings and product views. The constructor copies each optional reference's name only
 * when that reference is non-null, so absent data leaves the matching field null instead of
 * failing. Lombok's @Data generates the accessors that read these fields.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia;

import br.com.seltebex.almoxarifado.controller.movimento.saida.SaidaProdutoVO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Data
public class MovimentoTransferenciaRelatorioVO {

    private String tipoMovimentacao;
    private String data;
    private String nomeDepositoOrigem;
    private String nomeCentroCustoOrigem;
    private String nomeDepositoDestino;
    private String nomeResponsavel;
    private String nomeResponsavelEntrega;
    private String descricao;
    private String nomeCentroCustoDestino;
    /**
     * Starts as an empty list so the constructor can append one SaidaProdutoVO per product model,
     * keeping the input order.
     */
    private List<SaidaProdutoVO> produtos = new ArrayList<>();

    /**
     * Neither argument may be null: reading transferencia or looping over produtos would throw a
     * NullPointerException.
     */
    public MovimentoTransferenciaRelatorioVO(MovimentoEntradaModel transferencia, List<SaidaProdutoModel> produtos) {
        if (transferencia.getTipoMovimentacao() != null) {
            this.tipoMovimentacao = transferencia.getTipoMovimentacao().getNome();
        }
        if(transferencia.getDeposito() != null){
            // On the movement, getDeposito is the destination warehouse and getDepositoOrigem the
            // source.
            this.nomeDepositoDestino = transferencia.getDeposito().getNome();
        }
        if(transferencia.getDepositoOrigem() != null){
            this.nomeDepositoOrigem = transferencia.getDepositoOrigem().getNome();
        }
        if(transferencia.getData() != null){
            // A new formatter is built on each call because SimpleDateFormat keeps mutable state
            // and is not safe to share. The pattern gives a zero-padded day/month/four-digit year,
            // such as 05/03 followed by the year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            this.data = dateFormat.format(transferencia.getData());
        }
        if(transferencia.getCentroCustoOrigem() != null){
            this.nomeCentroCustoOrigem = transferencia.getCentroCustoOrigem().getNome();
        }
        if(transferencia.getCentroCusto() != null){
            // As with the warehouses, getCentroCusto is the destination cost centre and
            // getCentroCustoOrigem the source.
            this.nomeCentroCustoDestino = transferencia.getCentroCusto().getNome();
        }
        if(transferencia.getPessoaServidor() != null){
            this.nomeResponsavel = transferencia.getPessoaServidor().getNome();
        }
        if(transferencia.getPessoaEntrega() != null){
            this.nomeResponsavelEntrega = transferencia.getPessoaEntrega().getNome();
        }
        if(transferencia.getDescricao() != null){
            this.descricao = transferencia.getDescricao().getDescricao();
        }
        // An empty list leaves produtos empty, so the report has no product lines.
        for (SaidaProdutoModel produto : produtos){
            this.produtos.add(new SaidaProdutoVO(produto));
        }
    }
}
