/*
 * Flattens one RelatorioTransparencia row into a transparency detail. The product's derivation and
 * component, and the cost centre, each become an ID plus a "code - name" label. Lot, validity,
 * quantity and values are copied unchanged. When an optional relation is null, both its ID and
 * label fields stay null. Lombok @Data generates accessors and equality.
 */
package br.com.seltebex.almoxarifado.controller.integracao.transparencia;

import br.com.seltebex.almoxarifado.model.movimento.entrada.RelatorioTransparencia;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;

/**
 * Detalhe do relatório de transparência.
 */
@Data
public class DetalheTransparenciaVO {
    
    /** ID da derivação. */
    private UUID idDerivacao;
    /** Código e nome da derivação. */
    private String nomeDerivacao;
    /** ID do componente. */
    private UUID idComponente;
    /** Código e nome do componente. */
    private String nomeComponente;  
    /** ID do centro de custo. */
    private UUID idCentroCusto;
    /** Código e nome do centro de custo. */
    private String nomeCentroCusto;
    /** Lote do produto. */
    private String lote;
    /** Validade do produto. */
    private Timestamp validade;
    /** Quantidade. */
    private BigDecimal quantidade;
    /** Valor total. */
    private BigDecimal valorTotal;
    /** Valor unitario. */
    private BigDecimal valorUnitario;

    /**
     * Construtor.
     * 
     * @param item Item do relatório de transparência.
     */
    public DetalheTransparenciaVO(final RelatorioTransparencia item) {
        // The item and its product must be non-null; only derivacao, componente and centroCusto
        // are checked for null.
        if (item.getProduto().getDerivacao() != null) {
            this.idDerivacao = item.getProduto().getDerivacao()
                .getIdDerivacaoComponente();
            // The label joins code and name with " - ", so code 12 and name "Azul" give "12 -
            // Azul"; a null code or name appears as "null" through string concatenation.
            this.nomeDerivacao = item.getProduto().getDerivacao().getCodigo() 
                + " - " + item.getProduto().getDerivacao().getNome();
        }
        if (item.getProduto().getComponente() != null) {
            this.idComponente = item.getProduto().getComponente()
                .getIdDerivacaoComponente();
            this.nomeComponente = item.getProduto().getComponente().getCodigo() 
                + " - " + item.getProduto().getComponente().getNome();
        }
        if (item.getCentroCusto() != null) {
            this.idCentroCusto = item.getCentroCusto()
                .getIdCentroCusto();
            this.nomeCentroCusto = item.getCentroCusto().getCodigo() + " - " 
                + item.getCentroCusto().getNome();
        }
        // Values are copied without conversion or rounding; valorUnitario is taken as given, not
        // computed from valorTotal and quantidade.
        this.lote = item.getLoteProduto();
        this.validade = item.getValidade();
        this.quantidade = item.getQuantidade();
        this.valorTotal = item.getValorTotal();
        this.valorUnitario = item.getValorUnitario();
    }
}
