/*
 * Builds a printable view of one withdrawal request. It holds the request date, the requester and
 * cost center names, and each product model wrapped in a SolicitacaoProdutoVO, kept in input
 * order.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoRetiradaModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SolicitacaoRetiradaRelatorioVO {

    private String data;

    private String nomeSolicitante;

    private String nomeCentroCusto;

    private String nomeCentroCustoVinculado;

    /**
     * Starts empty and is filled by the constructor. An empty produtos argument leaves it empty.
     */
    private List<SolicitacaoProdutoVO> produtos = new ArrayList<>();

    public SolicitacaoRetiradaRelatorioVO(SolicitacaoRetiradaModel solicitacao, List<SolicitacaoProdutoModel> produtos, CentroCustoModel centroCustoVinculado) {
        if (solicitacao != null) {
            // Only the day, month and year are kept. The time of day is dropped.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            this.data = dateFormat.format(solicitacao.getData());
            if (solicitacao.getPessoaSolicitante() != null) this.nomeSolicitante = solicitacao.getPessoaSolicitante().getNome();
            if (solicitacao.getCentroCusto() != null) this.nomeCentroCusto = solicitacao.getCentroCusto().getNome();
        }
        // A linked cost center is appended to the main name. For example, "A" with linked "B"
        // gives "A | B (vinculado)".
        if (centroCustoVinculado != null) this.nomeCentroCusto += " | " + centroCustoVinculado.getNome() + " (vinculado)";
        for (SolicitacaoProdutoModel produto : produtos) {
            this.produtos.add(new SolicitacaoProdutoVO(produto));
        }
    }
}
