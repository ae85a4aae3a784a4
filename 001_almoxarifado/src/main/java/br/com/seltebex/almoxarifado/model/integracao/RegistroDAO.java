/*
 * Queries and clears RegistroTransmissaoModel rows that track sending a product, supplier or
 * outgoing movement to an external system named by an Integracoes value. Every method builds the
 * same JPQL shape, filtered by client, by the id of the linked record, by status and by system
 * name. They differ only in the association they follow and in what they do with the rows: the
 * three verificar methods report whether any SUCESSO row exists, and the three apagar methods
 * delete every ERRO row found. The shared Conexao is the only state.
 */
package br.com.seltebex.almoxarifado.model.integracao;

import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.List;
import java.util.UUID;

public class RegistroDAO {

    /**
     * Supplied by the caller and used for every query and delete; no transaction is begun or
     * committed in this class.
     */
    private Conexao conexao;

    public RegistroDAO(final Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Returns true when one or more SUCESSO rows match. With client A, product P and system S, two
     * matching success rows give a list of size 2 and so true, while rows for P under another
     * system or another client leave it false. ERRO rows never count, so an earlier failure does
     * not hide a later success.
     */
    public boolean verificarSeProdutoFoiIntegradoComSucesso(final UUID idCliente, final UUID idProduto, final Integracoes sistema) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT registroTransmissao ");
        consulta.concatenar("FROM RegistroTransmissaoModel registroTransmissao ");
        consulta.concatenar("WHERE registroTransmissao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // The path produto.idProduto navigates the association to the product entity, so the query
        // joins it instead of comparing a plain column.
        consulta.concatenar("AND registroTransmissao.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.concatenar("AND registroTransmissao.status = :status ");
        consulta.adicionarParametro("status", RegistroTransmissaoStatus.SUCESSO);
        consulta.concatenar("AND registroTransmissao.nome = :sistema ");
        consulta.adicionarParametro("sistema", sistema);
        // The whole list is loaded only to test its size; a record with no transmission at all
        // gives an empty list and false.
        return conexao.buscar(consulta).size() > 0;
    }

    public boolean verificarSeFornecedorFoiIntegradoComSucesso(final UUID idCliente, final UUID idFornecedor, final Integracoes sistema) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT registroTransmissao ");
        consulta.concatenar("FROM RegistroTransmissaoModel registroTransmissao ");
        consulta.concatenar("WHERE registroTransmissao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // Same check as for products, reached through the fornecedor association instead.
        consulta.concatenar("AND registroTransmissao.fornecedor.idFornecedor = :idFornecedor ");
        consulta.adicionarParametro("idFornecedor", idFornecedor);
        consulta.concatenar("AND registroTransmissao.status = :status ");
        consulta.adicionarParametro("status", RegistroTransmissaoStatus.SUCESSO);
        consulta.concatenar("AND registroTransmissao.nome = :sistema ");
        consulta.adicionarParametro("sistema", sistema);
        return conexao.buscar(consulta).size() > 0;
    }

    public boolean verificarSeSaidaFoiIntegradoComSucesso(final UUID idCliente, final UUID idMovimentoSaida, final Integracoes sistema) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT registroTransmissao ");
        consulta.concatenar("FROM RegistroTransmissaoModel registroTransmissao ");
        consulta.concatenar("WHERE registroTransmissao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // Outgoing movements are matched through the saida association by idMovimentoSaida.
        consulta.concatenar("AND registroTransmissao.saida.idMovimentoSaida = :idMovimentoSaida ");
        consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
        consulta.concatenar("AND registroTransmissao.status = :status ");
        consulta.adicionarParametro("status", RegistroTransmissaoStatus.SUCESSO);
        consulta.concatenar("AND registroTransmissao.nome = :sistema ");
        consulta.adicionarParametro("sistema", sistema);
        return conexao.buscar(consulta).size() > 0;
    }

    /**
     * Loads every ERRO row for the client, product and system and deletes them one at a time.
     * SUCESSO rows stay, so verificarSeProdutoFoiIntegradoComSucesso still sees earlier successes
     * afterwards. With no matching errors the loop does nothing.
     */
    public void apagarErrosProduto(final UUID idCliente, final UUID idProduto, final Integracoes sistema) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT registroTransmissao ");
        consulta.concatenar("FROM RegistroTransmissaoModel registroTransmissao ");
        consulta.concatenar("WHERE registroTransmissao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND registroTransmissao.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.concatenar("AND registroTransmissao.status = :status ");
        consulta.adicionarParametro("status", RegistroTransmissaoStatus.ERRO);
        consulta.concatenar("AND registroTransmissao.nome = :sistema ");
        consulta.adicionarParametro("sistema", sistema);
        List<RegistroTransmissaoModel> erros = conexao.buscar(consulta);

        // Rows are removed one by one as loaded entities through excluir, not by a single delete
        // query.
        for (RegistroTransmissaoModel erro : erros) {
            conexao.excluir(erro);
        }
    }

    /**
     * Same clean-up for supplier errors, following the fornecedor association.
     */
    public void apagarErrosFornecedor(final UUID idCliente, final UUID idFornecedor, final Integracoes sistema) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT registroTransmissao ");
        consulta.concatenar("FROM RegistroTransmissaoModel registroTransmissao ");
        consulta.concatenar("WHERE registroTransmissao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND registroTransmissao.fornecedor.idFornecedor = :idFornecedor ");
        consulta.adicionarParametro("idFornecedor", idFornecedor);
        consulta.concatenar("AND registroTransmissao.status = :status ");
        consulta.adicionarParametro("status", RegistroTransmissaoStatus.ERRO);
        consulta.concatenar("AND registroTransmissao.nome = :sistema ");
        consulta.adicionarParametro("sistema", sistema);
        List<RegistroTransmissaoModel> erros = conexao.buscar(consulta);

        for (RegistroTransmissaoModel erro : erros) {
            conexao.excluir(erro);
        }
    }

    /**
     * Matches rows through the saida association by idMovimentoSaida, the same records
     * verificarSeSaidaFoiIntegradoComSucesso checks, and deletes the ERRO ones.
     */
    public void apagarErrosTransferencia(final UUID idCliente, final UUID idMovimentoSaida, final Integracoes sistema) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT registroTransmissao ");
        consulta.concatenar("FROM RegistroTransmissaoModel registroTransmissao ");
        consulta.concatenar("WHERE registroTransmissao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND registroTransmissao.saida.idMovimentoSaida = :idMovimentoSaida ");
        consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
        consulta.concatenar("AND registroTransmissao.status = :status ");
        consulta.adicionarParametro("status", RegistroTransmissaoStatus.ERRO);
        consulta.concatenar("AND registroTransmissao.nome = :sistema ");
        consulta.adicionarParametro("sistema", sistema);
        List<RegistroTransmissaoModel> erros = conexao.buscar(consulta);

        for (RegistroTransmissaoModel erro : erros) {
            conexao.excluir(erro);
        }
    }

}
