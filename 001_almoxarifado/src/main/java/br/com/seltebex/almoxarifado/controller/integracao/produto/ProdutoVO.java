/*
 * Carries a product between the integration JSON and the ProdutoModel entity, with Gson reading
 * each field from a camelCase key or its all-caps or all-lowercase alternates. The constructor
 * that takes a model flattens related entities into their codes and wraps the multiplier and
 * occurrence lists in their own VOs. popularProdutoModelAtravesDoFormulario goes the other way: it
 * applies the incoming values onto a clone of an existing product or onto a new one. The grouping
 * codes, siglaUnidade and both lists are only filled from the model and are never written back by
 * that method.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDescricaoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoOcorrenciaModel;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;

@Data
public class ProdutoVO {

    /**
     * Used by popularProdutoModelAtravesDoFormulario only when no original product exists; for an
     * existing product the code comes from the clone.
     */
    @SerializedName(value = "codigo", alternate = "CODIGO")
    private Integer         codigo;

    @SerializedName(value = "nome", alternate = "NOME")
    private String          nome;

    @SerializedName(value = "descricao", alternate = "DESCRICAO")
    private String          descricao;

    /**
     * Alternates let the same field bind whether the sender writes "codigoGrupo", "CODIGOGRUPO" or
     * "codigogrupo".
     */
    @SerializedName(value = "codigoGrupo", alternate = { "CODIGOGRUPO", "codigogrupo" })
    private Integer         codigoGrupo;

    @SerializedName(value = "codigoSubGrupo", alternate = { "CODIGOSUBGRUPO", "codigosubgrupo" })
    private Integer         codigoSubGrupo;

    @SerializedName(value = "codigoClasse", alternate = { "CODIGOCLASSE", "codigoclasse" })
    private Integer         codigoClasse;

    @SerializedName(value = "codigoDerivacao", alternate = { "CODIGODERIVACAO", "codigoderivacao" })
    private Integer         codigoDerivacao;

    @SerializedName(value = "codigoComponente", alternate = { "CODIGOCOMPONENTE", "codigocomponente" })
    private Integer         codigoComponente;

    @SerializedName(value = "codigoObjeto", alternate = { "CODIGOOBJETO", "codigoobjeto" })
    private Integer         codigoObjeto;

    @SerializedName(value = "codigoGtin", alternate = { "CODIGOGTIN", "codigogtin" })
    private String          codigoGtin;

    @SerializedName(value = "estoqueMinimo", alternate = { "ESTOQUEMINIMO", "estoqueminimo" })
    private BigDecimal      estoqueMinimo;

    @SerializedName(value = "estoqueMaximo", alternate = { "ESTOQUEMAXIMO", "estoquemaximo" })
    private BigDecimal      estoqueMaximo;

    @SerializedName(value = "tempoReposicao", alternate = { "TEMPOREPOSICAO", "temporeposicao" })
    private Integer         tempoReposicao;

    @SerializedName(value = "tempoHistorico", alternate = { "TEMPOHISTORICO", "tempohistorico" })
    private Integer         tempoHistorico;

    @SerializedName(value = "percentualSeguranca", alternate = { "PERCENTUALSEGURANCA", "percentualseguranca" })
    private BigDecimal      percentualSeguranca;

    @SerializedName(value = "classificacaoBps", alternate = { "CLASSIFICACAOBPS", "classificacaobps" })
    private String          classificacaoBps;

    @SerializedName(value = "codigoMaterial", alternate = { "CODIGOMATERIAL", "codigomaterial" })
    private String          codigoMaterial;

    @SerializedName(value = "siglaUnidade", alternate = { "SIGLAUNIDADE", "siglaunidade" })
    private String          siglaUnidade;

    /**
     * Stays null when the source list is null or empty, so Gson's default null handling leaves the
     * key out of the output instead of writing an empty array.
     */
    @SerializedName(value = "multiplicadores", alternate = "MULTIPLICADORES")
    private List<MultiplicadorProdutoVO> multiplicadores;

    @SerializedName(value = "ocorrencias", alternate = "OCORRENCIAS")
    private List<ProdutoOcorrenciaVO> ocorrencias;

    /**
     * Builds the model to persist from this VO without changing produtoOriginal directly, because
     * it works on the result of clonar(); idCliente is used only when produtoOriginal is null.
     */
    public ProdutoModel popularProdutoModelAtravesDoFormulario(final ProdutoModel produtoOriginal, final UUID idCliente) {

        // This fresh instance is replaced by the clone whenever an original product is given.
        ProdutoModel produtoNova = new ProdutoModel();

        if (produtoOriginal == null) {
            produtoNova.setCodigo(this.codigo);
            produtoNova.setIdCliente(idCliente);
        } else {
            produtoNova = produtoOriginal.clonar();
        }

        // Set on every call, whether the product is new or existing.
        produtoNova.setImportacaoLicitacao(Boolean.TRUE);

        // Text fields follow three states: null keeps the current value, blank clears it to null,
        // and anything else is trimmed, so "  Parafuso " becomes "Parafuso" and "   " becomes
        // null.
        if (this.nome != null) {
            if (!this.nome.isBlank()) {
                produtoNova.setNome(this.nome.trim());
            } else {
                produtoNova.setNome(null);
            }
        }

        if (this.descricao != null) {
            if (!this.descricao.isBlank()) {
                // Reuses the description entity already on the product and only replaces its text,
                // so that entity's other state is kept.
                if (produtoNova.getDescricao() != null) {
                    produtoNova.getDescricao().setDescricao(this.descricao.trim());
                } else {
                    final ProdutoDescricaoModel prodDescricao = new ProdutoDescricaoModel();
                    prodDescricao.setDescricao(this.descricao.trim());
                    produtoNova.setDescricao(prodDescricao);
                }
            } else {
                // A blank description removes the whole description entity, not just its text.
                produtoNova.setDescricao(null);
            }
        }

        if (this.codigoGtin != null) {
            if (!this.codigoGtin.isBlank()) {
                produtoNova.setCodigoGtin(this.codigoGtin.trim());
            } else {
                produtoNova.setCodigoGtin(null);
            }
        }

        // Numeric fields are copied only when present, so a null in the payload can never clear a
        // stored value.
        if (this.estoqueMinimo != null) {
            produtoNova.setEstoqueMinimo(this.estoqueMinimo);
        }

        if (this.estoqueMaximo != null) {
            produtoNova.setEstoqueMaximo(this.estoqueMaximo);
        }

        if (this.tempoReposicao != null) {
            produtoNova.setTempoReposicao(this.tempoReposicao);
        }

        if (this.tempoHistorico != null) {
            produtoNova.setTempoHistorico(this.tempoHistorico);
        }

        if (this.percentualSeguranca != null) {
            produtoNova.setPercentualSeguranca(this.percentualSeguranca);
        }

        if (this.classificacaoBps != null) {
            if (!this.classificacaoBps.isBlank()) {
                produtoNova.setClassificacaoBps(this.classificacaoBps.trim());
            } else {
                produtoNova.setClassificacaoBps(null);
            }
        }

        if (this.codigoMaterial != null) {
            if (!this.codigoMaterial.isBlank()) {
                produtoNova.setCodigoMaterial(this.codigoMaterial.trim());
            } else {
                produtoNova.setCodigoMaterial(null);
            }
        }

        // Both flags are forced to N on every import, overwriting whatever the original product
        // had.
        produtoNova.setBloqueado(SimNao.N);
        produtoNova.setValidadeObrigatoria(SimNao.N);

        return produtoNova;

    }

    /**
     * Expects a non-null produto, since getCodigo() is called on it before any check; each related
     * entity is reduced to its code only when it exists, otherwise the matching field stays null.
     */
    public ProdutoVO(final ProdutoModel produto, final List<MultiplicadorProdutoModel> multiplicadores, final List<ProdutoOcorrenciaModel> ocorrencias) {

        this.codigo              = produto.getCodigo();
        this.nome                = produto.getNome();

        if (produto.getDescricao() != null) {
            this.descricao = produto.getDescricao().getDescricao();
        }

        if (produto.getGrupo() != null) {
            this.codigoGrupo = produto.getGrupo().getCodigo();
        }

        if (produto.getSubGrupo() != null) {
            this.codigoSubGrupo = produto.getSubGrupo().getCodigo();
        }

        if (produto.getClasse() != null) {
            this.codigoClasse = produto.getClasse().getCodigo();
        }

        if (produto.getDerivacao() != null) {
            this.codigoDerivacao = produto.getDerivacao().getCodigo();
        }

        if (produto.getComponente() != null) {
            this.codigoComponente = produto.getComponente().getCodigo();
        }

        if (produto.getObjeto() != null) {
            this.codigoObjeto = produto.getObjeto().getCodigo();
        }

        // Plain copies, so a null on the model stays null here.
        this.codigoGtin             = produto.getCodigoGtin();
        this.estoqueMinimo          = produto.getEstoqueMinimo();
        this.estoqueMaximo          = produto.getEstoqueMaximo();
        this.tempoReposicao         = produto.getTempoReposicao();
        this.tempoHistorico         = produto.getTempoHistorico();
        this.percentualSeguranca    = produto.getPercentualSeguranca();

        this.classificacaoBps       = produto.getClassificacaoBps();
        this.codigoMaterial         = produto.getCodigoMaterial();

        // Only the unit's sigla is exported, not the unit entity itself.
        if (produto.getUnidade() != null) {
            this.siglaUnidade = produto.getUnidade().getSigla();
        }

        // A null or empty multiplier list leaves the field null rather than creating an empty
        // list; each entry is wrapped in its own VO in the original order.
        if (multiplicadores != null && !multiplicadores.isEmpty()) {
            this.multiplicadores = new ArrayList<>();
            for (final MultiplicadorProdutoModel multiplicador : multiplicadores) {
                this.multiplicadores.add(new MultiplicadorProdutoVO(multiplicador));
            }
        }

        // Occurrences follow the same rule as multiplicadores: the field is set only when the list
        // has at least one entry.
        if (ocorrencias != null && !ocorrencias.isEmpty()) {
            this.ocorrencias = new ArrayList<>();
            for (final ProdutoOcorrenciaModel ocorrencia : ocorrencias) {
                this.ocorrencias.add(new ProdutoOcorrenciaVO(ocorrencia));
            }
        }
    }

    /**
     * Needed because declaring the model-based constructor removes Java's implicit no-argument
     * constructor, which the Lombok-generated setters and deserialization rely on.
     */
    public ProdutoVO() {
    }
}
