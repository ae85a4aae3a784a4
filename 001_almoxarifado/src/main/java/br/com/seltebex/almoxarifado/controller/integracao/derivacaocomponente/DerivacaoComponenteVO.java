/*
 * Gson-mapped data for one derivation/component in import requests and lookup responses. It
 * converts in both directions with DerivacaoComponenteModel: popular… builds a model to save, and
 * the model constructor builds the response form. Lombok @Data generates the accessors the
 * controller uses.
 */
package br.com.seltebex.almoxarifado.controller.integracao.derivacaocomponente;

import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import lombok.Data;

@Data
public class DerivacaoComponenteVO {

    /**
     * Each field accepts the lower-case key or the listed alternate spellings in the incoming
     * JSON.
     */
    @SerializedName(value = "codigo", alternate = {"CODIGO"})
    private Integer codigo;
    @SerializedName(value = "sigla", alternate = {"SIGLA"})
    private String sigla;
    @SerializedName(value = "nome", alternate = {"NOME"})
    private String nome;
    @SerializedName(value = "codigoPai", alternate = {"CODIGOPAI", "codigopai"})
    private Integer codigoPai;

    /**
     * The model passed in is not modified. For an existing record, codigo and client id come from
     * the copy made by clonar and this object's codigo is not applied. A null sigla or nome keeps
     * the stored value, and sent values are trimmed.
     */
    public DerivacaoComponenteModel popularDerivacaoComponenteModelAtravesDoFormulario(
            DerivacaoComponenteModel derivacaoOriginal, UUID idCliente) {
        DerivacaoComponenteModel derivacaoNova = new DerivacaoComponenteModel();

        if (derivacaoOriginal == null) {
            derivacaoNova.setCodigo(codigo);
            derivacaoNova.setIdCliente(idCliente);
        } else {
            derivacaoNova = derivacaoOriginal.clonar();
        }
        if (sigla != null) {
            derivacaoNova.setSigla(sigla.trim());
        }
        if (nome != null) {
            derivacaoNova.setNome(nome.trim());
        }
        return derivacaoNova;
    }

    public DerivacaoComponenteVO(DerivacaoComponenteModel derivacao) {
        this.codigo = derivacao.getCodigo();
        this.sigla = derivacao.getSigla();
        this.nome = derivacao.getNome();
        // codigoPai is taken from the parent's codigo and stays null for a root, matching the
        // import rule that a null codigoPai marks a root.
        if (derivacao.getDerivacaoPai() != null) {
            this.codigoPai = derivacao.getDerivacaoPai().getCodigo();
        }
    }

    public DerivacaoComponenteVO() {
    }
}
