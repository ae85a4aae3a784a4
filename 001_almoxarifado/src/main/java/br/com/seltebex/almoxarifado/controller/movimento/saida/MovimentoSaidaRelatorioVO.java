/*
 * Builds a print-ready report view of one stock-exit movement, turning model references into
 * names, the date into text and each product model into a SaidaProdutoVO. The three-argument
 * constructor runs the two-argument one first, then stores the linked cost-center name in its own
 * field, leaving the movement's own cost-center name as it was.
 */
package br.com.seltebex.almoxarifado.controller.movimento.saida;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Data
public class MovimentoSaidaRelatorioVO {

    private String tipoMovimentacao;
    private String nomeDeposito;
    private String data;
    private String nomeCentroCusto;
    private String descricao;
    private String nomeConsumidorFinal;
    private String nomeCentroCustoVinculado;
    /**
     * Initialized here so the list is empty, not null, when no products are passed.
     */
    private List<SaidaProdutoVO> produtos = new ArrayList<SaidaProdutoVO>();

    public MovimentoSaidaRelatorioVO(MovimentoSaidaModel saida, List<SaidaProdutoModel> produtos) {
        if (saida.getTipoMovimentacao() != null) {
            this.tipoMovimentacao = saida.getTipoMovimentacao().getNome();
        }
        if (saida.getDeposito() != null) {
            this.nomeDeposito = saida.getDeposito().getNome();
        }
        if (saida.getData() != null) {
            // Gives a two-digit day, two-digit month and four-digit year joined by slashes, using
            // the default time zone; a null date leaves the field null.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            this.data = dateFormat.format(saida.getData());
        }
        if (saida.getCentroCusto() != null) {
            this.nomeCentroCusto = saida.getCentroCusto().getNome();
        }
        if (saida.getDescricao() != null) {
            this.descricao = new String(saida.getDescricao());
        }
        if (saida.getNomeConsumidorFinal() != null) {
            this.nomeConsumidorFinal = new String(saida.getNomeConsumidorFinal());
        }
        // The product list must not be null, or the loop throws; the output keeps its order.
        for (SaidaProdutoModel produto : produtos) {
            this.produtos.add(new SaidaProdutoVO(produto));
        }
    }

    public MovimentoSaidaRelatorioVO(MovimentoSaidaModel saida, List<SaidaProdutoModel> produtos, CentroCustoModel centroCustoVinculado) {
        this(saida, produtos);
        if (centroCustoVinculado != null) {
            this.nomeCentroCustoVinculado = centroCustoVinculado.getNome();
        }
    }
}
