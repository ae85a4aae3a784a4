/*
 * Flattens an EntradaProdutoModel into a value object for a consultation response by copying
 * fields from its movement and product and walking the product's expense-object type chain. The
 * constructor reads everything once, so later changes to the source model do not update the
 * fields. Lombok @Data supplies the accessors, equals/hashCode and toString.
 */
package br.com.seltebex.almoxarifado.controller.integracao.consultasimam;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ItemRetornoEntradaConsultaVO {

    private SimNao flEntidadeRepassador;
    private String nrDocRepassador;
    private Integer idTpCategObjetoDesp;
    private Integer idTpObjetoDesp;
    private Integer idTipoEntrada;
    private String dtEntrada;
    private String nrCpf;
    private BigDecimal nrQuantidade;
    private Integer cdControleLeiAto;
    private Integer nrConvenioOrigem;
    private Integer nrAnoConvenioOrigem;
    private String objetoConvenioOrigem;
    private String notaExplicativa;
    private Integer numeroLcto;

    /**
     * Only the repassadora person, servidor person and leiAto are null-checked, so a null
     * movement, product, object, type, category or movement-type link throws NullPointerException.
     */
    public ItemRetornoEntradaConsultaVO(EntradaProdutoModel entrada) {
        this.flEntidadeRepassador = entrada.getMovimentoEntrada().getFlEntidadeRepassador();
        // Without a repassadora person, nrDocRepassador stays null.
        if (entrada.getMovimentoEntrada().getPessoaRepassadora() != null) {
            this.nrDocRepassador = entrada.getMovimentoEntrada().getPessoaRepassadora().getCpfCnpj();
        }

        this.idTpCategObjetoDesp =  entrada.getProduto().getObjeto().getTipo().getCategoria().getIdCategoriaObjetoDespesa();
        this.idTpObjetoDesp = entrada.getProduto().getObjeto().getTipo().getIdTipoObjetoDespesa();
        this.idTipoEntrada = entrada.getMovimentoEntrada().getTipoMovimentacao().getTipoEntrada().getIdTipoEntradaCombustivel();

        // The movement date becomes text in the fixed "yyyy-MM-dd HH:mm:ss" pattern instead of a
        // date object.
        this.dtEntrada = TrataData.getDate(entrada.getMovimentoEntrada().getData(), "yyyy-MM-dd HH:mm:ss");
        // Without a servidor person, nrCpf stays null.
        if (entrada.getMovimentoEntrada().getPessoaServidor() != null) {
            this.nrCpf = entrada.getMovimentoEntrada().getPessoaServidor().getCpfCnpj();
        }
        this.nrQuantidade = entrada.getQuantidade();

        if (entrada.getMovimentoEntrada().getLeiAto() != null) {
            // leiAto is stored as text and parsed to an integer, so "12" becomes 12, while
            // non-numeric text throws NumberFormatException.
            this.cdControleLeiAto = Integer.parseInt(entrada.getMovimentoEntrada().getLeiAto());
        }
        this.nrConvenioOrigem = entrada.getMovimentoEntrada().getNumeroConvenio();
        this.nrAnoConvenioOrigem = entrada.getMovimentoEntrada().getAnoConvenio();
        this.objetoConvenioOrigem = entrada.getMovimentoEntrada().getObjetoConvenio();
        this.notaExplicativa = entrada.getMovimentoEntrada().getNotaExplicativa();
        this.numeroLcto = entrada.getMovimentoEntrada().getNumeroLcto();

    }
}
