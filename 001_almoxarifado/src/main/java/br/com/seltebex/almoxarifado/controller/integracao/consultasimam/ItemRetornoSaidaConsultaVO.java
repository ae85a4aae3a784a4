/*
 * Flattens one product exit record and its parent exit movement into a value object of codes,
 * strings and numbers, used as an item of the exits list in the consultation response. The
 * constructor copies every field at once from the model's object graph, and Lombok @Data supplies
 * the accessors.
 */
package br.com.seltebex.almoxarifado.controller.integracao.consultasimam;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ItemRetornoSaidaConsultaVO {
    private SimNao flEntidadeRecebedor;
    private String nrDocRecebedor;
    private Integer idTpCategObjetoDesp;
    private Integer idTpObjetoDesp;
    private Integer idTipoSaida;
    private String dtSaida;
    private String nrCpf;
    private BigDecimal nrQuantidade;
    private Integer cdControleLeiAto;
    private Integer nrConvenioOrigem;
    private Integer nrAnoConvenioOrigem;
    private String objetoConvenioOrigem;
    private String notaExplicativa;
    private Integer numeroLcto;

    /**
     * The movement, the product's object type and category chain, and the movement type chain are
     * dereferenced without checks, so they must be non-null; only the receiving person, the server
     * person and the law act are guarded, and their fields stay null when absent.
     */
    public ItemRetornoSaidaConsultaVO(SaidaProdutoModel saidaProdutoModel) {
        this.flEntidadeRecebedor = saidaProdutoModel.getMovimentoSaida().getFlEntidadeRepassador();
        if (saidaProdutoModel.getMovimentoSaida().getPessoaRecebedora() != null)
            this.nrDocRecebedor = saidaProdutoModel.getMovimentoSaida().getPessoaRecebedora().getCpfCnpj();
        this.idTpCategObjetoDesp = saidaProdutoModel.getProduto().getObjeto().getTipo().getCategoria().getIdCategoriaObjetoDespesa();
        this.idTpObjetoDesp = saidaProdutoModel.getProduto().getObjeto().getTipo().getIdTipoObjetoDespesa();
        this.idTipoSaida = saidaProdutoModel.getMovimentoSaida().getTipoMovimentacao().getTipoSaida().getIdTipoSaidaCombustivel();
        // The date becomes text in the year-month-day 24-hour pattern, so only that textual form
        // reaches the response.
        this.dtSaida = TrataData.getDate(saidaProdutoModel.getMovimentoSaida().getData(), "yyyy-MM-dd HH:mm:ss");
        if (saidaProdutoModel.getMovimentoSaida().getPessoaServidor() != null)
            this.nrCpf = saidaProdutoModel.getMovimentoSaida().getPessoaServidor().getCpfCnpj();
        this.nrQuantidade = saidaProdutoModel.getQuantidade();
        // The law act is held as text and parsed here, so a non-numeric value such as "12A" makes
        // parseInt throw NumberFormatException and no object is built.
        if (saidaProdutoModel.getMovimentoSaida().getLeiAto() != null)
            this.cdControleLeiAto = Integer.parseInt(saidaProdutoModel.getMovimentoSaida().getLeiAto());
        this.nrConvenioOrigem = saidaProdutoModel.getMovimentoSaida().getNumeroConvenio();
        this.nrAnoConvenioOrigem = saidaProdutoModel.getMovimentoSaida().getAnoConvenio();
        this.objetoConvenioOrigem = saidaProdutoModel.getMovimentoSaida().getObjetoConvenio();
        this.notaExplicativa = saidaProdutoModel.getMovimentoSaida().getNotaExplicativa();
        this.numeroLcto = saidaProdutoModel.getMovimentoSaida().getNumeroLcto();
    }
}
