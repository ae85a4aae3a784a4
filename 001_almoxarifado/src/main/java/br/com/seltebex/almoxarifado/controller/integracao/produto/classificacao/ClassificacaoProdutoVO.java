/*
 * Converts product classification data between Gson-mapped JSON and ClassificacaoProdutoModel in
 * both directions. Building a model starts from a fresh object or a clone of an existing one, then
 * copies in only the form values that are not null. Building this object from a model copies its
 * fields and finds the group and subgroup codes by walking up the parent chain.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao;

import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode
@NoArgsConstructor
public class ClassificacaoProdutoVO {

    /**
     * Each field also reads uppercase or all-lowercase JSON keys through its alternate names, but
     * writing always uses the value name.
     */
    @SerializedName(value = "codigo", alternate = "CODIGO")
    private Integer codigo;
    @SerializedName(value = "nome", alternate = "NOME")
    private String nome;
    @SerializedName(value = "tipo", alternate = "TIPO")
    private TipoClassificacao tipo;
    @SerializedName(value = "tempoReposicao", alternate = {"TEMPOREPOSICAO", "temporeposicao"})
    private Integer tempoReposicao;
    @SerializedName(value = "tempoHistorico", alternate = {"TEMPOHISTORICO", "tempohistorico"})
    private Integer tempoHistorico;
    @SerializedName(value = "percentualSeguranca", alternate = {"PERCENTUALSEGURANCA", "percentualseguranca"})
    private BigDecimal percentualSeguranca;
    @SerializedName(value = "categoria", alternate = "CATEGORIA")
    private CategoriaClassificacao categoria;
    @SerializedName(value = "codigoSubGrupo", alternate = {"CODIGOSUBGRUPO", "codigosubgrupo"})
    private Integer codigoSubGrupo;
    @SerializedName(value = "codigoGrupo", alternate = {"CODIGOGRUPO", "codigogrupo"})
    private Integer codigoGrupo;

    /**
     * With no original, codigo, client, tipo and categoria come from this form; otherwise they
     * come from clonar and the form's values for them are ignored. Nome and the three numeric
     * fields overwrite only when non-null, so a partial form keeps the existing values.
     */
    public ClassificacaoProdutoModel popularClassificacaoProdutoModelAtravesDoFormulario(
            ClassificacaoProdutoModel classificacaoOriginal,
            UUID idCliente
    ) {
        var classificacaoNova = new ClassificacaoProdutoModel();
        if (classificacaoOriginal == null) {
            classificacaoNova.setCodigo(this.codigo);
            classificacaoNova.setIdCliente(idCliente);
            classificacaoNova.setTipo(this.tipo);
            classificacaoNova.setCategoria(this.categoria);
        } else {
            classificacaoNova = classificacaoOriginal.clonar();
        }
        var nomeFormulario = this.nome;
        if (nomeFormulario != null) {
            // Surrounding spaces are dropped, so " Papel " is stored as "Papel".
            classificacaoNova.setNome(nomeFormulario.trim());
        }

        var tempoReposicaoFormulario = this.tempoReposicao;
        if (tempoReposicaoFormulario != null) {
            classificacaoNova.setTempoReposicao(tempoReposicaoFormulario);
        }

        var tempoHistoricoFormulario = this.tempoHistorico;
        if (tempoHistoricoFormulario != null) {
            classificacaoNova.setTempoHistorico(tempoHistoricoFormulario);
        }

        var percentualSegurancaFormulario = this.percentualSeguranca;
        if (percentualSegurancaFormulario != null) {
            classificacaoNova.setPercentualSeguranca(percentualSegurancaFormulario);
        }

        return classificacaoNova;
    }

    /**
     * tipo must not be null, because the equals calls below run on it.
     */
    public ClassificacaoProdutoVO(ClassificacaoProdutoModel classificacao) {
        this.tipo = classificacao.getTipo();
        this.codigo = classificacao.getCodigo();
        this.nome = classificacao.getNome();
        this.tempoReposicao = classificacao.getTempoReposicao();
        this.tempoHistorico = classificacao.getTempoHistorico();
        this.percentualSeguranca = classificacao.getPercentualSeguranca();
        this.categoria = classificacao.getCategoria();

        // For a CLASSE, the parent is its subgroup and the grandparent is its group, and either
        // code stays null when that level is missing.
        if (this.tipo.equals(TipoClassificacao.CLASSE)) {
            if (classificacao.getClassificacaoPai() != null) {
                var pai = classificacao.getClassificacaoPai();
                this.codigoSubGrupo = pai.getCodigo();
                if (pai.getClassificacaoPai() != null) {
                    this.codigoGrupo = pai.getClassificacaoPai().getCodigo();
                }
            }
        } else if (this.tipo.equals(TipoClassificacao.SUBGRUPO)) {
            // A SUBGRUPO must have a parent, and that parent gives the group code; other types
            // leave both codes null.
            this.codigoGrupo = classificacao.getClassificacaoPai().getCodigo();
        }
    }
}
