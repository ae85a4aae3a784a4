/*
 * JSON shape of one unit, used both for incoming imports and for lookup replies, where each field
 * also accepts an all-caps key.
 */
package br.com.seltebex.almoxarifado.controller.integracao.unidade;

import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import lombok.Data;

@Data
public class UnidadeVO {

    @SerializedName(value = "codigo", alternate = "CODIGO")
    private Integer codigo;

    @SerializedName(value = "sigla", alternate = "SIGLA")
    private String sigla;

    @SerializedName(value = "nome", alternate = "NOME")
    private String nome;

    @SerializedName(value = "idUnidadeMedidaTce", alternate = { "IDUNIDADEMEDIDATCE", "idunidademedidatce" })
    private Integer idUnidadeMedidaTce;

    /**
     * Starts from a fresh model with the sent codigo and client id when no unit exists, otherwise
     * from a clone of the existing one. Sigla and nome are trimmed and applied only when sent, so
     * a null field keeps the stored value.
     */
    public UnidadeModel popularUnidadeModelAtravesDoFormulario(UnidadeModel unidadeOriginal, UUID idCliente) {
        UnidadeModel unidadeNova = new UnidadeModel();
        if (unidadeOriginal == null) {
            unidadeNova.setCodigo(codigo);
            unidadeNova.setIdCliente(idCliente);
        } else {
            unidadeNova = unidadeOriginal.clonar();
        }

        if (sigla != null) {
            unidadeNova.setSigla(sigla.trim());
        }
        if (nome != null) {
            unidadeNova.setNome(nome.trim());
        }
        return unidadeNova;
    }

    /**
     * Copies a stored unit for the lookup reply, taking the TCE id from its measurement unit.
     */
    public UnidadeVO(UnidadeModel unidade) {
        this.codigo = unidade.getCodigo();
        this.sigla = unidade.getSigla();
        this.nome = unidade.getNome();
        this.idUnidadeMedidaTce = unidade.getUnidadeMedida().getIdUnidadeMedida();
    }

    public UnidadeVO() {
    }
}
