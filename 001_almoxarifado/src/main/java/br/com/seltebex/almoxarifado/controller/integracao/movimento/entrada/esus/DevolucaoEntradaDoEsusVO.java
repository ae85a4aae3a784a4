/*
 * One devolução: idEntrada is matched against the number of an e-SUS transfer saída, and produtos
 * holds the returned lines. Gson also accepts the listed upper- and lowercase keys.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.esus;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class DevolucaoEntradaDoEsusVO {
    @SerializedName(value = "idEntrada", alternate = { "IDENTRADA", "identrada" })
    private Integer idEntrada;

    @SerializedName(value = "produtos", alternate = { "PRODUTOS" })
    private List<DevolucaoProdutoDoEsusVO> produtos;
}
