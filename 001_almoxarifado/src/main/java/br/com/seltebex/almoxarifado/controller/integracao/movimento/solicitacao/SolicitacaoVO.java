/*
 * Maps a requisition between its integration JSON form and SolicitacaoModel in both directions.
 * Gson fills the fields from incoming JSON, and popularMovimentoEntradaModelAtravesDoFormulario
 * then merges them onto a model. The second constructor builds the flat form from a model plus its
 * product list. The merge copies only the seven scalar fields from codEntidade through data;
 * pessoaSolicitante, codLocal and produtos are filled only by the constructor.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao;

import br.com.seltebex.almoxarifado.model.movimento.solicitacao.ProdutoSolicitacaoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoModel;

import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SolicitacaoVO {
    /**
     * The alternate names let Gson accept several spellings of a key, so "codEntidade",
     * "CODENTIDADE" and "codentidade" all fill this field; the same pattern repeats below.
     */
    @SerializedName(value = "codEntidade", alternate = {"CODENTIDADE", "codentidade"})
    private Integer codEntidade;
    @SerializedName(value = "exercicio", alternate = "EXERCICIO")
    private Integer exercicio;
    @SerializedName(value = "idSolicitacao", alternate = {"IDSOLICITACAO", "idsolicitacao"})
    private Integer idSolicitacao;
    @SerializedName(value = "codSolicitacao", alternate = {"CODSOLICITACAO", "codsolicitacao"})
    private Integer codSolicitacao;
    @SerializedName(value = "tipoSolicitacao", alternate = {"TIPOSOLICITACAO", "tiposolicitacao"})
    private Integer tipoSolicitacao;
    @SerializedName(value = "descricaoTipoSolicitacao", alternate = {"DESCRICAOTIPOSOLICITACAO", "descricaotiposolicitacao"})
    private String descricaoTipoSolicitacao;
    @SerializedName(value = "data", alternate = "DATA")
    private Timestamp data;
    @SerializedName(value = "pessoaSolicitante", alternate = {"PESSOASOLICITANTE", "pessoasolicitante"})
    private Integer pessoaSolicitante;
    @SerializedName(value = "codLocal", alternate = {"CODLOCAL", "codlocal"})
    private Integer codLocal;
    @SerializedName(value = "produtos", alternate = "PRODUTOS")
    private List<ProdutoSolicitacaoVO> produtos;

    /**
     * With no original, a new model is created and takes idCliente; with an original, its clone is
     * used and idCliente is ignored. Fields left null in this object keep the model's values, so a
     * payload carrying only codSolicitacao changes just that field.
     */
    public SolicitacaoModel popularMovimentoEntradaModelAtravesDoFormulario(SolicitacaoModel solicitacaoOriginal, UUID idCliente) {
        SolicitacaoModel solicitacaoNova = new SolicitacaoModel();
        if (solicitacaoOriginal == null) {
            solicitacaoNova.setIdCliente(idCliente);
        } else {
            solicitacaoNova = solicitacaoOriginal.clonar();
        }

        if (codEntidade != null) {
            solicitacaoNova.setCodigoEntidade(codEntidade);
        }

        if (exercicio != null) {
            solicitacaoNova.setExercicio(exercicio);
        }

        if (idSolicitacao != null) {
            // The incoming idSolicitacao goes into the model's integration id, not its own
            // identifier.
            solicitacaoNova.setIdSolicitacaoIntegracao(idSolicitacao);
        }

        if (codSolicitacao != null) {
            solicitacaoNova.setCodigoSolicitacao(codSolicitacao);
        }

        if (tipoSolicitacao != null) {
            solicitacaoNova.setTipoSolicitacao(tipoSolicitacao);
        }

        if (descricaoTipoSolicitacao != null) {
            // Only the description is trimmed, so "  Consumo " is stored as "Consumo".
            solicitacaoNova.setDescricaoTipoSolicitacao(descricaoTipoSolicitacao.trim());
        }

        if (data != null) {
            solicitacaoNova.setData(data);
        }

        return solicitacaoNova;
    }

    /**
     * solicitacao must not be null because its getters are called directly. The related person and
     * cost centre are reduced to their codes, so codLocal carries the cost centre code.
     */
    public SolicitacaoVO(SolicitacaoModel solicitacao, List<ProdutoSolicitacaoModel> produtos) {
        this.codEntidade = solicitacao.getCodigoEntidade();
        this.exercicio = solicitacao.getExercicio();
        this.idSolicitacao = solicitacao.getIdSolicitacaoIntegracao();
        this.codSolicitacao = solicitacao.getCodigoSolicitacao();
        this.tipoSolicitacao = solicitacao.getTipoSolicitacao();
        this.descricaoTipoSolicitacao = solicitacao.getDescricaoTipoSolicitacao();
        this.data = solicitacao.getData();

        if (solicitacao.getPessoaSolicitante() != null) {
            this.pessoaSolicitante = solicitacao.getPessoaSolicitante().getCodigo();
        }

        if (solicitacao.getCentroCusto() != null) {
            this.codLocal = solicitacao.getCentroCusto().getCodigo();
        }

        // A null or empty product list leaves produtos null rather than an empty list.
        if (produtos != null && produtos.size() > 0) {
            this.produtos = new ArrayList<>();
            for (ProdutoSolicitacaoModel produto : produtos) {
                this.produtos.add(new ProdutoSolicitacaoVO(produto));
            }
        }
    }
}
