/*
 * Carries a product occurrence between the model and a form as plain identifiers. The model-taking
 * constructor flattens related entities to their ids, and the assembling method writes the form
 * values back onto a caller-supplied model.
 */
package br.com.seltebex.almoxarifado.controller.produto;

import br.com.seltebex.almoxarifado.model.produto.ProdutoOcorrenciaModel;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoModel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * Lombok-generated equality and hash code compare all five fields.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class ProdutoOcorrenciaVO {

    private UUID id;
    private UUID idProduto;
    private UUID idOcorrencia;
    private Timestamp dataHoraOcorrencia;
    private String descricao;

    /**
     * A null product or occurrence leaves the matching id null instead of failing.
     */
    public ProdutoOcorrenciaVO(ProdutoOcorrenciaModel ocorrencia) {
        this.id = ocorrencia.getIdProdutoOcorrencia();
        if (ocorrencia.getProduto() != null) {
            this.idProduto = ocorrencia.getProduto().getIdProduto();
        }
        if (ocorrencia.getOcorrencia() != null) {
            this.idOcorrencia = ocorrencia.getOcorrencia().getIdOcorrenciaProduto();
        }
        this.dataHoraOcorrencia = ocorrencia.getDataHoraOcorrencia();
        this.descricao = ocorrencia.getDescricao();
    }

    public ProdutoOcorrenciaVO() {}

    /**
     * Mutates and returns the given model; idProduto is not copied back, so the model keeps its
     * existing product.
     */
    public ProdutoOcorrenciaModel montarProdutoOcorrenciaModelAtravesDoFormulario(ProdutoOcorrenciaModel ocorrencia) {
        ocorrencia.setIdProdutoOcorrencia(this.id);
        if (this.idOcorrencia != null) {
            // Builds a new occurrence model holding only the id.
            OcorrenciaProdutoModel ocorrenciaM = new OcorrenciaProdutoModel();
            ocorrenciaM.setIdOcorrenciaProduto(this.idOcorrencia);
            ocorrencia.setOcorrencia(ocorrenciaM);
        } else {
            ocorrencia.setOcorrencia(null);
        }
        ocorrencia.setDataHoraOcorrencia(this.dataHoraOcorrencia);
        // Trims surrounding whitespace, so "  quebra " is stored as "quebra".
        if (this.descricao != null) {
            ocorrencia.setDescricao(this.descricao.trim());
        } else {
            ocorrencia.setDescricao(null);
        }
        return ocorrencia;

    }
}
