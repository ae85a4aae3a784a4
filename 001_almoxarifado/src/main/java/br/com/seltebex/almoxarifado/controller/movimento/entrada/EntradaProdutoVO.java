/*
 * Carries one product line of a stock entry movement between the form and the persistence model.
 * The constructor flattens related entities in an EntradaProdutoModel into plain ids and display
 * text. montarEntradaProdutoModelPeloFormulario writes the fields back onto a given or new model,
 * rebuilding each relation as an object that holds only its id. The product name and description,
 * the multiplier description and the supplier id are filled by the constructor but never written
 * back, so a round trip keeps only what the form can edit.
 */
package br.com.seltebex.almoxarifado.controller.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;
import lombok.ToString;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Data @ToString
public class EntradaProdutoVO {

    private UUID id;
    private UUID idMovimentoEntrada;
    private Integer sequencia;
    private UUID idProduto;
    /**
     * Display text made of the product code, " - " and the name: code 123 and name Parafuso give
     * "123 - Parafuso".
     */
    private String nomeProduto;
    private String descricaoProduto;
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    private Timestamp validade;
    private String loteProduto;
    private String marca;
    private String modelo;
    private UUID idFornecedor;
    private BigDecimal quantidadeMultiplicador;
    private UUID idMultiplicador;
    private String descricaoMultiplicador;
    private BigDecimal quantidadeTransferencia;
    /**
     * Flag for showing the transfer quantity; the constructor never leaves it null and the
     * write-back turns anything but S into N.
     */
    private SimNao exibirQuantidadeTransferencia;

    // convertendo de Model para VO
    public EntradaProdutoVO(EntradaProdutoModel produto) {
        this.id = produto.getIdEntradaProduto();
        // Each related entity is checked for null, so a line without a movement, product, supplier
        // or multiplier keeps the matching id null instead of throwing.
        if (produto.getMovimentoEntrada() != null) {
            this.idMovimentoEntrada = produto.getMovimentoEntrada().getIdMovimentoEntrada();
        }
        this.sequencia = produto.getSequencia();
        if (produto.getProduto() != null) {
            this.idProduto = produto.getProduto().getIdProduto();
            this.nomeProduto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();
            // The description is a nested object, and its text is read only when that object is
            // present.
            if (produto.getProduto().getDescricao() != null) {
                this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
            }
        }
        this.quantidade = produto.getQuantidade();
        this.quantidadeMultiplicador = produto.getQuantidadeMultiplicador();
        this.valorUnitario = produto.getValorUnitario();
        this.valorTotal = produto.getValorTotal();
        this.validade = produto.getValidade();
        this.loteProduto = produto.getLoteProduto();
        this.marca = produto.getMarca();
        this.modelo = produto.getModelo();
        if (produto.getFornecedor() != null) {
            this.idFornecedor = produto.getFornecedor().getIdFornecedor();
        }
        if (produto.getMultiplicador() != null) {
            this.idMultiplicador = produto.getMultiplicador().getIdMultiplicadorProduto();
            this.descricaoMultiplicador = produto.getMultiplicador().getDescricao();
        }
        this.quantidadeTransferencia = produto.getQuantidadeTransferencia();
        // A missing flag on the model becomes N, so the VO always holds S or N after this
        // constructor.
        if (produto.getExibirQuantidadeTransferencia() != null) {
            this.exibirQuantidadeTransferencia = produto.getExibirQuantidadeTransferencia();
        } else {
            this.exibirQuantidadeTransferencia = SimNao.N;
        }
    }

    // Construtor padrão vazio
    public EntradaProdutoVO() {
    }

    /**
     * Copies the VO onto the given model, or onto a fresh one when null is passed, and returns it;
     * the supplier of a passed model is left untouched because no setter for it is called here.
     */
    public EntradaProdutoModel montarEntradaProdutoModelPeloFormulario(EntradaProdutoModel produto) {
        if (produto == null) {
            produto = new EntradaProdutoModel();
        }
        produto.setIdEntradaProduto(this.id);
        // Relations are rebuilt as new instances holding only the id, so their other fields are
        // empty; a null id clears the relation rather than keeping the model's previous one.
        if (this.idMovimentoEntrada != null) {
            MovimentoEntradaModel entrada = new MovimentoEntradaModel();
            entrada.setIdMovimentoEntrada(this.idMovimentoEntrada);
            produto.setMovimentoEntrada(entrada);
        } else {
            produto.setMovimentoEntrada(null);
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
        // The expiry date goes through TrataData.ajustaHoraParaZeroHoras and is wrapped back into
        // a Timestamp from the resulting milliseconds.
        if (this.validade != null) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.validade);
            produto.setValidade(new Timestamp(dt.getTime()));
        } else {
            produto.setValidade(null);
        }
        // Free-text fields are trimmed, so "  L01 " is stored as "L01", while null stays null.
        if (this.loteProduto != null) {
            produto.setLoteProduto(this.loteProduto.trim());
        } else {
            produto.setLoteProduto(null);
        }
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
        produto.setQuantidadeTransferencia(this.quantidadeTransferencia);
        // Only S is kept as given; N and null both become N, matching the default the constructor
        // applies.
        if (this.exibirQuantidadeTransferencia == SimNao.S) {
            produto.setExibirQuantidadeTransferencia(this.exibirQuantidadeTransferencia);
        } else {
            produto.setExibirQuantidadeTransferencia(SimNao.N);
        }
        return produto;
    }
}
