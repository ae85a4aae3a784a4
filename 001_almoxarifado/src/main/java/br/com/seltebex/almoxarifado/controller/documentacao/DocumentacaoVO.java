/*
 * One documentation entry as the screen reads it: title, body, link, position and the id of its
 * parent entry (null at the top level). The no-argument constructor gives the empty entry returned
 * when the id is not found.
 */
package br.com.seltebex.almoxarifado.controller.documentacao;

import br.com.seltebex.almoxarifado.model.documentacao.DocumentacaoModel;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DocumentacaoVO {

    private UUID id;
    private UUID idDocumentacaoPai;
    private String titulo;
    private String corpo;
    private String url;
    private Integer ordem;

    public DocumentacaoVO(final DocumentacaoModel documentacao) {
        this.id = documentacao.getIdDocumentacao();
        if (documentacao.getDocumentacaoPai() != null) {
            this.idDocumentacaoPai = documentacao.getDocumentacaoPai().getIdDocumentacao();
        }
        this.titulo = documentacao.getTitulo();
        this.corpo = documentacao.getCorpo();
        this.url = documentacao.getUrl();
        this.ordem = documentacao.getOrdem();
    }

}
