/*
 * Builds a flat row for one requested product of a withdrawal request, copying request, product,
 * lot and expiry data, and working out available quantity, served quantity and total value. The
 * four-argument constructor derives these figures from the stock balance and unit price passed in.
 * The one-argument constructor copies only identifying and requested data. Lombok's @Data
 * generates the getters, setters, equals, hashCode and toString.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

@Data
public class SolicitacaoProdutoQuantidadeVO {

    private UUID id;

    private Integer numero;

    private Timestamp data;

    private String nomeProduto;

    private String descricaoProduto;

    private BigDecimal quantidadeDisponivel;

    private BigDecimal quantidadeSolicitada;

    private BigDecimal quantidadeAtendida;

    private Timestamp validade;

    private String lote;

    private BigDecimal valorTotal;

    private SimNao bloqueado;

    private String nomeCentroCustoVinculado;

    private Integer codigo;

    private String nome;

    public SolicitacaoProdutoQuantidadeVO(final SolicitacaoProdutoModel produto,
                                          final BigDecimal quantidadeDisponivel,
                                          final BigDecimal valorUnitario,
                                          final CentroCustoModel centroCustoVinculado) {
        this.id = produto.getIdSolicitacaoProduto();
        this.numero = produto.getSolicitacaoRetirada().getNumero();
        this.data = produto.getSolicitacaoRetirada().getData();
        // Joins code and name, so code 15 with name "Luva" gives "15 - Luva".
        this.nomeProduto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();

        this.bloqueado = produto.getProduto().getBloqueado();

        this.codigo = produto.getProduto().getCodigo();
        this.nome = produto.getProduto().getNome();

        if (produto.getProduto().getDescricao() != null) {
            this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
        } else {
            // A missing description becomes an empty string here, while the one-argument
            // constructor leaves it null.
            this.descricaoProduto = "";
        }

        // The quantity already served is given back to the available stock
        if (produto.getQuantidadeAtendida() == null) {
            this.quantidadeDisponivel = quantidadeDisponivel;
        } else {
            // Stock balance 8 with 2 already served gives 10 available.
            this.quantidadeDisponivel = quantidadeDisponivel.add(produto.getQuantidadeAtendida());
        }

        this.quantidadeSolicitada = produto.getQuantidadeSolicitada();
        if (produto.getQuantidadeAtendida() == null) {
            // With nothing served yet, the served quantity defaults to the smaller of the given
            // balance and the request. Balance 5 with request 8 gives 5, and balance 10 with
            // request 8 gives 8; equal values take the request. A null requested quantity throws
            // here.
            this.quantidadeAtendida = (quantidadeDisponivel.doubleValue() < produto.getQuantidadeSolicitada().doubleValue())
                ? quantidadeDisponivel
                : produto.getQuantidadeSolicitada();
        } else {
            this.quantidadeAtendida = produto.getQuantidadeAtendida();
        }

        this.validade = produto.getValidade();
        this.lote = produto.getLote();

        if (produto.getProduto().getIdProduto() != null) {
            // The total is computed only when the product has an id and stays null otherwise. A
            // unit price of 2.50 times 4 served gives 10.00; valorUnitario must be non-null on
            // this path.
            this.valorTotal = valorUnitario.multiply(this.quantidadeAtendida);
        }

        if (centroCustoVinculado != null) {
            this.nomeCentroCustoVinculado = centroCustoVinculado.getNome();
        } else {
            // A missing linked cost center yields an empty name rather than null.
            this.nomeCentroCustoVinculado = "";
        }
    }

    /**
     * Leaves available and served quantities, total value, codigo, nome and cost center name null.
     */
    public SolicitacaoProdutoQuantidadeVO(final SolicitacaoProdutoModel produto) {
        this.id = produto.getIdSolicitacaoProduto();
        this.numero = produto.getSolicitacaoRetirada().getNumero();
        this.data = produto.getSolicitacaoRetirada().getData();
        this.nomeProduto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();

        if (produto.getProduto().getDescricao() != null) {
            this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
        }

        this.bloqueado = produto.getProduto().getBloqueado();

        this.quantidadeSolicitada = produto.getQuantidadeSolicitada();

        this.validade = produto.getValidade();
        this.lote = produto.getLote();
    }

    /**
     * Leaves every field null; values can then be set through the generated setters.
     */
    public SolicitacaoProdutoQuantidadeVO() {
        super();
    }

}
