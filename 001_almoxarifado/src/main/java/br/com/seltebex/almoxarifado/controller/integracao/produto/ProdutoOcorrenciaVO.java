/*
 * Converts a product occurrence between JSON and ProdutoOcorrenciaModel. Gson reads the keys in
 * camel, upper or lower case. The model constructor copies a model into this VO, and
 * popularProdutoOcorrenciaModelAtravesDoFormulario builds a model back from the VO's fields.
 * Lombok @Data supplies the accessors.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoOcorrenciaModel;

import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;

/**
 * Representação da entidade ProdutoOcorrencia.
 *
 */
@Data
public class ProdutoOcorrenciaVO{

    @SerializedName(value = "codigo", alternate = "CODIGO")
    private Integer codigo;

    @SerializedName(value = "codigoTipoOcorrencia", alternate = {"CODIGOTIPOOCORRENCIA", "codigotipoocorrencia"})
    private Integer codigoTipoOcorrencia;

    @SerializedName(value = "dataHoraOcorrencia", alternate = {"DATAHORAOCORRENCIA", "datahoraocorrencia"})
    private Timestamp dataHoraOcorrencia;

    @SerializedName(value = "descricao", alternate = "DESCRICAO")
    private String descricao;

    /**
     * Popula o ProdutoOcorrenciaModel de acordo com os dados que vem do formulário da tela.
     * @param ocorrenciaOriginal - ocorrencia para gravar, caso o produto já tenha ocorrencia
     * @return produtoOcorrenciaModel
     */
    public ProdutoOcorrenciaModel popularProdutoOcorrenciaModelAtravesDoFormulario(ProdutoOcorrenciaModel ocorrenciaOriginal, UUID idProduto, UUID idClienteProdutoOcorrencia){
        ProdutoOcorrenciaModel ocorrenciaNova = new ProdutoOcorrenciaModel();

        // With no original, the model takes codigo, the client id and a ProdutoModel holding only
        // idProduto. With an original, all three come from the clone, and codigo and both passed
        // ids are ignored.
        if(ocorrenciaOriginal == null) {
            ocorrenciaNova.setCodigo(codigo);
            ProdutoModel produto = new ProdutoModel();
            produto.setIdProduto(idProduto);
            ocorrenciaNova.setProduto(produto);
            ocorrenciaNova.setIdCliente(idClienteProdutoOcorrencia);
        }else{
            // Works on the result of clonar() rather than on ocorrenciaOriginal itself.
            ocorrenciaNova = ocorrenciaOriginal.clonar();
        }
        
        // A null field keeps the value already in the model, so only the fields that were sent
        // overwrite it. For example, a null descricao keeps the clone's description.
        if(this.dataHoraOcorrencia != null){
            ocorrenciaNova.setDataHoraOcorrencia(this.dataHoraOcorrencia);
        }
        
        if(this.descricao != null){
            // Surrounding spaces are dropped, so "  abc " is stored as "abc".
            ocorrenciaNova.setDescricao(this.descricao.trim());
        }

        return ocorrenciaNova;
    }


    /**
     * Construtor baseado no model
     * @param ocorrencia
     */
    public ProdutoOcorrenciaVO(ProdutoOcorrenciaModel ocorrencia){
        this.codigo = ocorrencia.getCodigo();
        // A model with no occurrence type leaves codigoTipoOcorrencia null instead of throwing.
        if(ocorrencia.getOcorrencia() != null) {
            this.codigoTipoOcorrencia = ocorrencia.getOcorrencia().getCodigo();
        }
        this.dataHoraOcorrencia = ocorrencia.getDataHoraOcorrencia();
        this.descricao = ocorrencia.getDescricao();
    }

    public ProdutoOcorrenciaVO(){}
}
