/*
 * Carries one product line of a stock outflow between the screen form and the persistence model.
 * The model constructor turns linked entities into ids and display text.
 * montarSaidaProdutoModelPeloFormulario reverses this: it writes the fields back onto a given
 * model and rebuilds each link as a new object holding only its id. The constructor taking an
 * EntradaProdutoVO copies an entry line into a new outflow line for a caller-supplied movement.
 */
package br.com.seltebex.almoxarifado.controller.movimento.saida;

import br.com.seltebex.almoxarifado.controller.movimento.entrada.EntradaProdutoVO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Data
public class SaidaProdutoVO {

    private UUID id;
    private UUID idMovimentoSaida;
    private Integer sequencia;
    private UUID idProduto;
    private String nomeProduto;
    private String descricaoProduto;
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    private String marca;
    private String modelo;
    private BigDecimal quantidadeMultiplicador;
    private UUID idMultiplicador;
    /**
     * None of the constructors fills this from source data, and the model mapping never writes it
     * back.
     */
    private BigDecimal quantidadeDisponivel;
    private Timestamp validade;
    private String descricaoMultiplicador;
    private String lote;

    public SaidaProdutoVO(SaidaProdutoModel produto) {
        this.id = produto.getIdSaidaProduto();
        if (produto.getMovimentoSaida() != null) {
            this.idMovimentoSaida = produto.getMovimentoSaida().getIdMovimentoSaida();
        }
        this.sequencia = produto.getSequencia();
        if (produto.getProduto() != null) {
            this.idProduto = produto.getProduto().getIdProduto();
            // Joins the product code and name for display, e.g. code 10 and name Caneta give "10 -
            // Caneta".
            this.nomeProduto = produto.getProduto().getCodigo()+" - "+produto.getProduto().getNome();
            // The description is a nested object, so it is read only when present; otherwise
            // descricaoProduto stays null.
            if (produto.getProduto().getDescricao() != null) {
                this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
            }
        }
        this.quantidade = produto.getQuantidade();
        this.quantidadeMultiplicador = produto.getQuantidadeMultiplicador();
        this.valorUnitario = produto.getValorUnitario();
        this.valorTotal = produto.getValorTotal();
        this.marca = produto.getMarca();
        this.modelo = produto.getModelo();
        if (produto.getMultiplicador() != null) {
            this.idMultiplicador = produto.getMultiplicador().getIdMultiplicadorProduto();
            this.descricaoMultiplicador = produto.getMultiplicador().getDescricao();
        }
        this.validade = produto.getValidade();
        this.lote = produto.getLote();
    }

    /**
     * Declared explicitly because the other constructors suppress the implicit default; it leaves
     * every field null.
     */
    public SaidaProdutoVO() {

    }

    /**
     * Overwrites every mapped field on the passed model, writing null where the VO field is null,
     * and returns that same instance. nomeProduto, descricaoProduto, descricaoMultiplicador and
     * quantidadeDisponivel are display-only and are not copied back.
     */
    public SaidaProdutoModel montarSaidaProdutoModelPeloFormulario(SaidaProdutoModel produto) {
        produto.setIdSaidaProduto(this.id);
        if (this.idMovimentoSaida != null) {
            // The new MovimentoSaidaModel gets only its id, so the line is linked to the movement
            // by key without copying the movement's data.
            MovimentoSaidaModel saida = new MovimentoSaidaModel();
            saida.setIdMovimentoSaida(this.idMovimentoSaida);
            produto.setMovimentoSaida(saida);
        } else {
            produto.setMovimentoSaida(null);
        }
        produto.setSequencia(this.sequencia);
        if (this.idProduto != null) {
            ProdutoModel prod = new ProdutoModel();
            prod.setIdProduto(this.idProduto);
            produto.setProduto(prod);
        } else {
            produto.setProduto(null);
        }
        produto.setQuantidadeMultiplicador(this.quantidadeMultiplicador);
        produto.setQuantidade(this.quantidade);
        produto.setValorUnitario(this.valorUnitario);
        produto.setValorTotal(this.valorTotal);
        // Brand and model are trimmed, so " X1 " is stored as "X1"; a string of only spaces
        // becomes empty, not null.
        if (this.marca != null) {
            produto.setMarca(this.marca.trim());
        } else {
            produto.setMarca(null);
        }
        if (this.modelo != null) {
            produto.setModelo(this.modelo.trim());
        } else {
            produto.setModelo(null);
        }
        if (this.idMultiplicador != null) {
            MultiplicadorProdutoModel multiplicador = new MultiplicadorProdutoModel();
            multiplicador.setIdMultiplicadorProduto(this.idMultiplicador);
            produto.setMultiplicador(multiplicador);
        } else {
            produto.setMultiplicador(null);
        }
        if (this.validade != null) {
            // The returned Date is wrapped back into a Timestamp through its epoch milliseconds.
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.validade);
            produto.setValidade(new Timestamp(dt.getTime()));
        } else {
            produto.setValidade(null);
        }
        // A lot of "0" is treated as no lot and stored as null, while values like "A12" or "" are
        // kept unchanged and untrimmed.
        if (this.lote != null && !this.lote.equals("0")) {
            produto.setLote(this.lote);
        } else {
            produto.setLote(null);
        }
        return produto;
    }

    /**
     * The id is null, so the result represents a new outflow line. The lot comes from
     * getLoteProduto on the entry, and quantidadeDisponivel is left null for the caller to fill.
     */
    public SaidaProdutoVO(EntradaProdutoVO entradaProdutoVO, UUID idMovimentoSaida) {
        this.id = null;
        this.idMovimentoSaida = idMovimentoSaida;
        this.sequencia = entradaProdutoVO.getSequencia();
        this.idProduto = entradaProdutoVO.getIdProduto();
        this.nomeProduto = entradaProdutoVO.getNomeProduto();
        this.descricaoProduto = entradaProdutoVO.getDescricaoProduto();
        this.quantidade = entradaProdutoVO.getQuantidade();
        this.valorUnitario = entradaProdutoVO.getValorUnitario();
        this.valorTotal = entradaProdutoVO.getValorTotal();
        this.marca = entradaProdutoVO.getMarca();
        this.modelo = entradaProdutoVO.getModelo();
        this.quantidadeMultiplicador = entradaProdutoVO.getQuantidadeMultiplicador();
        this.idMultiplicador = entradaProdutoVO.getIdMultiplicador();
        this.quantidadeDisponivel = null;
        this.validade = entradaProdutoVO.getValidade();
        this.descricaoMultiplicador = entradaProdutoVO.getDescricaoMultiplicador();
        this.lote = entradaProdutoVO.getLoteProduto();
    }
}
