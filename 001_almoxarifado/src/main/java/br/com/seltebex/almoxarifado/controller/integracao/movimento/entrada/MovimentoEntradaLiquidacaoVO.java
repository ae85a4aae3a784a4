/*
 * Carries one entry-movement record between JSON and Java through Gson, and each field accepts its
 * camel-case key or the listed upper- and lower-case variants on input. Lombok's @Data generates
 * the getters, setters, equals, hashCode and toString, so the class has no logic beyond its two
 * constructors.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class MovimentoEntradaLiquidacaoVO {

    /**
     * Gson accepts any listed name when reading but writes only the value name, so "NUMERO" parses
     * while "Numero" does not.
     */
    @SerializedName(value = "numero", alternate = {"NUMERO"})
    private Integer numero;

    @SerializedName(value = "nrLcto", alternate = {"NRLCTO", "nrlcto"})
    private Integer nrLcto;

    /**
     * The JSON key differs from the field name: tipoMovimentoEntrada in JSON maps to tipoMovimento
     * here, and the Lombok getter is getTipoMovimento.
     */
    @SerializedName(value = "tipoMovimentoEntrada", alternate = {"TIPOMOVIMENTOENTRADA", "tipomovimentoentrada"})
    private String tipoMovimento;

    @SerializedName(value = "codDeposito", alternate = {"CODDEPOSITO", "coddeposito"})
    private Integer codDeposito;

    @SerializedName(value = "nomeDeposito", alternate = {"NOMEDEPOSITO", "nomedeposito"})
    private String nomeDeposito;

    @SerializedName(value = "quantidade", alternate = {"QUANTIDADE"})
    private BigDecimal quantidade;

    @SerializedName(value = "vlrUnitario", alternate = {"VLRUNITARIO", "vlrunitario"})
    private BigDecimal vlrUnitario;

    /**
     * Stored as given; nothing here checks that vlrTotal equals quantidade times vlrUnitario.
     */
    @SerializedName(value = "vlrTotal", alternate = {"VLRTOTAL", "vlrtotal"})
    private BigDecimal vlrTotal;

    /**
     * Assigns all eight fields as passed, and any argument may be null.
     */
    public MovimentoEntradaLiquidacaoVO(final Integer numero, final Integer nrLcto, final String tipoMovimento, final Integer codDeposito, final String nomeDeposito, final BigDecimal quantidade, final BigDecimal vlrUnitario, final BigDecimal vlrTotal) {
        this.numero = numero;
        this.nrLcto = nrLcto;
        this.tipoMovimento = tipoMovimento;
        this.codDeposito = codDeposito;
        this.nomeDeposito = nomeDeposito;
        this.quantidade = quantidade;
        this.vlrUnitario = vlrUnitario;
        this.vlrTotal = vlrTotal;
    }

    /**
     * Gson uses a no-argument constructor when one exists, so every field stays null until a
     * parsed value is set.
     */
    public MovimentoEntradaLiquidacaoVO() {
    }
}
