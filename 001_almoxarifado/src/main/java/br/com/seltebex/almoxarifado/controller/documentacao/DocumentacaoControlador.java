/*
 * Loads one documentation record by id over a connection opened with the session token, and wraps
 * the result in a view object for the caller.
 */
package br.com.seltebex.almoxarifado.controller.documentacao;

import br.com.seltebex.almoxarifado.model.documentacao.DocumentacaoDAO;
import br.com.seltebex.almoxarifado.model.documentacao.DocumentacaoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;

import java.util.UUID;

public class DocumentacaoControlador {

    private AlmoxarifadoSessaoJwt sessaoJwt;

    public DocumentacaoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    public DocumentacaoVO buscar(UUID idDocumentacao) {
        DocumentacaoModel documentacao = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            documentacao = new DocumentacaoDAO(conexao).buscarDocumentacaoPorIdDocumentacao(idDocumentacao);
        }
        if (documentacao != null) {
            return new DocumentacaoVO(documentacao);
        }
        // An empty view object, not null, is returned when the lookup finds nothing, so callers
        // need no null check.
        return new DocumentacaoVO();
    }
}
