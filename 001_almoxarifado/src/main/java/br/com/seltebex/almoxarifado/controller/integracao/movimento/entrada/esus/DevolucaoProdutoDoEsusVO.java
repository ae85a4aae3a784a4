/*
 * One returned product line, identified by product code, validade and lote, with the quantity to
 * give back.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.esus;

import br.com.seltebex.utils.tratamento.TrataData;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import lombok.Data;

@Data
public class DevolucaoProdutoDoEsusVO {
    @SerializedName(value = "idProduto", alternate = { "IDPRODUTO", "idproduto" })
    private Integer idProduto;

    @SerializedName(value = "quantidade", alternate = { "QUANTIDADE" })
    private BigDecimal quantidade;

    @SerializedName(value = "validade", alternate = { "VALIDADE" })
    private String validade;

    @SerializedName(value = "lote", alternate = { "LOTE" })
    private String lote;

    /**
     * Parses the validade text on every call. The result is compared by exact equality with stored
     * validades, so it must match them precisely.
     */
    public Timestamp getValidadeTimestamp() {
        Date data = TrataData.getDate(validade);
        return new Timestamp(data.getTime());
    }

    /**
     * Normalises a null lote to "", so it matches stored lots that gravar has also turned from
     * null into "".
     */
    public String getLoteNaoNulo() {
        if (lote != null) {
            return lote;
        }
        return "";
    }
}
