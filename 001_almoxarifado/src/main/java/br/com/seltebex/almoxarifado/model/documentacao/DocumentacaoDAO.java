/*
 * Reads documentation entries that form a tree, where each entry may point to a parent entry.
 * Lookup by id goes straight to the connection. The two queries build JPQL text with named
 * parameters on a ConsultaComParametros and pass it to the connection. Children come back sorted
 * by ordem.
 */
package br.com.seltebex.almoxarifado.model.documentacao;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.List;
import java.util.UUID;

public class DocumentacaoDAO {

    private Conexao conexao;

    public DocumentacaoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    public DocumentacaoModel buscarDocumentacaoPorIdDocumentacao(UUID idDocumentacao) {
        return conexao.buscar(DocumentacaoModel.class, idDocumentacao);
    }

    /**
     * Fetches only the first matching child, so the result is true if at least one entry has this
     * id as its parent, without loading or counting the rest.
     */
    public boolean existeFilhoParaIdDocumentacao(UUID idDocumentacao) {
        var consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT doc ");
        consulta.concatenar("FROM DocumentacaoModel doc ");
        consulta.concatenar("JOIN doc.documentacaoPai docPai ");
        consulta.concatenar("WHERE docPai.idDocumentacao = :idDocumentacao ");
        consulta.adicionarParametro("idDocumentacao", idDocumentacao);

        return conexao.buscarPrimeiroResultado(consulta) != null;
    }

    public List<DocumentacaoModel> listarDocumentacaoPorIdDocumentacaoPai(UUID idDocumentacaoPai) {
        var consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT doc ");
        consulta.concatenar("FROM DocumentacaoModel doc ");

        // Comparing with a null parameter would match no rows, so a null id selects the top level
        // with IS NULL instead of the parent join.
        if (idDocumentacaoPai != null) {
            consulta.concatenar("JOIN doc.documentacaoPai docPai ");
            consulta.concatenar("WHERE docPai.idDocumentacao = :idDocumentacao ");
            consulta.adicionarParametro("idDocumentacao", idDocumentacaoPai);
        } else {
            consulta.concatenar("WHERE doc.documentacaoPai IS NULL ");
        }

        consulta.concatenar("ORDER BY doc.ordem ");

        return conexao.buscar(consulta);
    }

}
