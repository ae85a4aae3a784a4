/*
 * Turns a product occurrence model into a view object with its timestamps as text. The copying
 * constructor fills the fields from the model. The no-argument constructor and the Lombok
 * accessors let every field be set one at a time.
 */
package br.com.seltebex.almoxarifado.controller.produto.ocorrencia;

import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoModel;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.UUID;

import lombok.Data;

@Data
public class OcorrenciaProdutoVO {

    private UUID id;

    @SerializedName(value = "codigo", alternate = "CODIGO")
    private Integer codigo;

    @SerializedName(value = "descricao", alternate = "DESCRICAO")
    private String descricao;

    private String dataCriacao;

    private String dataAtualizacao;

    private String usuarioCriador;

    private String usuarioAtualizador;

    public OcorrenciaProdutoVO(OcorrenciaProdutoModel ocorrencia) {
        this.id = ocorrencia.getIdOcorrenciaProduto();
        this.codigo = ocorrencia.getCodigo();
        this.descricao = ocorrencia.getDescricao();
        // Each date gets its own SimpleDateFormat because that class is not thread-safe, and the
        // pattern turns a timestamp into text such as 05/03/2024 14:07:09. A null date from the
        // model would make format throw.
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(ocorrencia.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(ocorrencia.getDataAtualizacao());
    }

    public OcorrenciaProdutoVO() {
    }
}
