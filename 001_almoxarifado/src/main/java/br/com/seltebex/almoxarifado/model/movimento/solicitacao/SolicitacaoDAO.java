/*
 * Reads and writes requests and their product lines through a Conexao, and computes received and
 * still-available quantities from entry and exit records. Every query is assembled as text in a
 * ConsultaComParametros, with each named placeholder bound by adicionarParametro. It is then run
 * by buscarResultadoUnico, buscar or buscarPaginada. The paged listing builds one FROM/WHERE body
 * and places it under both a COUNT and a SELECT, so the total and the page rows follow the same
 * filters. The save methods choose insert or update by whether the id is still null.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class SolicitacaoDAO {

    /**
     * The DAO's only state; every method runs its query through this connection, which is passed
     * in by the constructor.
     */
    private Conexao conexao;

    public SolicitacaoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Returns one page of the client's requests together with the total count. The requester, cost
     * center and text search filters are optional. When a user id or a non-empty role list is
     * given, it keeps only requests with no cost center or whose cost center is linked to that
     * user or to one of those roles. filtro must not be null, since its busca and ordenacao are
     * read without a check.
     */
    public Pagina<SolicitacaoModel> listarSolicitacaoPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente,
            UUID idCentroCusto, UUID idPessoaSolicitante,Integer numeroPaginaAtual, Integer registrosPorPagina, FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM SolicitacaoModel solicitacao ");
        consulta.concatenar(" WHERE solicitacao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idPessoaSolicitante != null) {
        	consulta.concatenar(" AND solicitacao.pessoaSolicitante.idPessoa = :idPessoaSolicitante ");
        	consulta.adicionarParametro("idPessoaSolicitante", idPessoaSolicitante);
        }

        if (idCentroCusto != null) {
            consulta.concatenar(" AND solicitacao.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        
        // A null or blank search adds nothing. Example: busca "parafuso" becomes "%PARAFUSO%" and
        // is matched against the upper-cased type description, requester name and cost center
        // name, so matching ignores case.
        if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
        	consulta.concatenar(" AND (UPPER(solicitacao.descricaoTipoSolicitacao) LIKE :busca ");
        	consulta.concatenar(" OR UPPER(solicitacao.pessoaSolicitante.nome) LIKE :busca ");
        	consulta.concatenar(" OR UPPER(solicitacao.centroCusto.nome) LIKE :busca )");
        	consulta.adicionarParametro("busca", "%"+filtro.getBusca().toUpperCase()+"%");
        }

        // The access filter applies only if there is a user or a non-empty role list; an empty
        // list counts the same as null.
        if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
            // Trace with both given: AND (centroCusto IS NULL OR ( center IN user subquery OR
            // center IN role subquery )). With only one given, that single subquery stands alone
            // inside the inner parentheses.
            consulta.concatenar("AND (solicitacao.centroCusto IS NULL  ");
            consulta.concatenar("OR ( ");

            if(idUsuario != null) {
                consulta.concatenar(" solicitacao.centroCusto.idCentroCusto IN ( ");
                consulta.concatenar("\tSELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
                consulta.concatenar("\tWHERE centroUsuario.idUsuario = :idUsuario ");
                consulta.concatenar("\tAND centroUsuario.idCliente = :idClienteCentroUsuario ");
                consulta.concatenar(") ");
                // The OR is written only when the role subquery will follow, so the text never
                // ends in a dangling OR.
                if(idsPapeis != null && idsPapeis.size() > 0) {
                    consulta.concatenar(" OR ");
                }
                consulta.adicionarParametro("idUsuario", idUsuario);
                // The client id compared in CentroCustoUsuarioModel comes from
                // ComumControlador.idClienteTabelas for the CENTRO_CUSTO_USUARIO shared table. It
                // is bound as its own parameter instead of reusing idCliente.
                UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
                consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
            }
            
            if(idsPapeis != null && idsPapeis.size() > 0) {

                consulta.concatenar(" solicitacao.centroCusto.idCentroCusto IN ( ");
                consulta.concatenar("\tSELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
                consulta.concatenar("\tWHERE centroPapel.idPapel IN ( :idPapel ) ");
                consulta.concatenar("\tAND centroPapel.idCliente = :idClienteCentroPapel ");
                consulta.concatenar(") ");
                // The whole list is bound to a single IN parameter, so any number of roles uses
                // the same query text.
                consulta.adicionarParametro("idPapel", idsPapeis);

                UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
                consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
            }  
            // Closes both the inner OR group and the outer AND group opened above.
            consulta.concatenar(")) ");
        }
        
        // The count and page queries are both built on the body in consulta, so the total matches
        // the same filters as the page. DISTINCT counts each request once.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT solicitacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT DISTINCT solicitacao ");
        consultaPaginada.concatenar(consulta);
        // The ordering from filtro is appended verbatim, so it must be an ordering expression
        // written against the alias solicitacao.
        consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao() );
        // The page number and size go straight to buscarPaginada; the Pagina pairs these rows with
        // the full count from above.
        List<SolicitacaoModel> listaConsulta = (List<SolicitacaoModel>) conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina<SolicitacaoModel>(listaConsulta, numeroRegistros);
    }

    /**
     * Finds a request by its integer idSolicitacaoIntegracao, limited to the client so that equal
     * integration ids under different clients are not mixed.
     */
    public SolicitacaoModel buscarSolicitacaoProIdSolicitacao(UUID idCliente, Integer idSolicitacaoIntegracao) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT solicitacao ");
        consulta.concatenar(" FROM SolicitacaoModel solicitacao ");
        consulta.concatenar(" WHERE solicitacao.idSolicitacaoIntegracao = :idSolicitacaoIntegracao ");
        consulta.adicionarParametro("idSolicitacaoIntegracao", idSolicitacaoIntegracao);
        consulta.concatenar(" AND solicitacao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        return (SolicitacaoModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Looks up by primary key through Conexao.buscar, unlike the method above, which matches the
     * integration id.
     */
    public SolicitacaoModel buscarSolicitacaoPorIdSolicitacao(UUID idSolicitacao) {
        return conexao.buscar(SolicitacaoModel.class, idSolicitacao);
    }

    /**
     * A null id means the request is not yet persisted, so it is inserted and its UUID generated;
     * otherwise it is updated. The method returns whatever Conexao returns for that operation.
     */
    public SolicitacaoModel gravar(SolicitacaoModel solicitacao) {
        if (solicitacao.getIdSolicitacao() == null) {
            return conexao.inserir(solicitacao);
        }
        return conexao.atualizar(solicitacao);
    }

    public void excluir(SolicitacaoModel model) {
        conexao.excluir(model);
    }

    /**
     * Finds one product line by its request's integration id and its sequencia, within the client.
     */
    public ProdutoSolicitacaoModel buscarProdutoSolicitacaoProIdSolicitacao(UUID idCliente ,Integer idSolicitacaoIntegracao, Integer sequencia) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT produto ");
        consulta.concatenar(" FROM ProdutoSolicitacaoModel produto ");
        consulta.concatenar(" JOIN produto.solicitacao solicitacao ");
        consulta.concatenar(" WHERE solicitacao.idSolicitacaoIntegracao = :idSolicitacaoIntegracao ");
        consulta.adicionarParametro("idSolicitacaoIntegracao", idSolicitacaoIntegracao);
        consulta.concatenar(" AND produto.sequencia = :sequencia ");
        consulta.adicionarParametro("sequencia", sequencia);
        consulta.concatenar(" AND solicitacao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        return (ProdutoSolicitacaoModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Lists all product lines of a request by its UUID, ordered by lote and then item; it
     * overloads the method above by parameter types.
     */
    public List<ProdutoSolicitacaoModel> buscarProdutoSolicitacaoProIdSolicitacao(UUID idSolicitacao) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT produto ");
        consulta.concatenar(" FROM ProdutoSolicitacaoModel produto ");
        consulta.concatenar(" JOIN produto.solicitacao solicitacao ");
        consulta.concatenar(" WHERE solicitacao.idSolicitacao = :idSolicitacao ");
        consulta.concatenar(" ORDER BY produto.lote, produto.item ");
        consulta.adicionarParametro("idSolicitacao", idSolicitacao);
        return conexao.buscar(consulta);
    }

    public ProdutoSolicitacaoModel buscarProdutoSolicitacaoPorIdSolicitacao(UUID idProdutoSolicitacao) {
        return conexao.buscar(ProdutoSolicitacaoModel.class, idProdutoSolicitacao);
    }

    /**
     * Follows the same null-id rule as gravar: insert when the id is null, update otherwise.
     */
    public ProdutoSolicitacaoModel gravarProdutoSolicitacao(ProdutoSolicitacaoModel produtoSolicitacao) {
        if (produtoSolicitacao.getIdProdutoSolicitacao() == null) {
            return conexao.inserir(produtoSolicitacao);
        }
        return conexao.atualizar(produtoSolicitacao);
    }

    public void excluirProdutoSolicitacao(ProdutoSolicitacaoModel model) {
        conexao.excluir(model);
    }

    /**
     * Sums the quantity of entry lines whose idSolicitacao equals the given integer, for one
     * product and client. SUM over no rows yields null, not zero.
     */
    public BigDecimal quantidadeEntradaProdutoSolicitacao(UUID idCliente, Integer idSolicitacao, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT SUM(entradaProduto.quantidade) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" WHERE entradaProduto.idSolicitacao = :idSolicitacao ");
        consulta.concatenar(" AND entradaProduto.movimentoEntrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idSolicitacao", idSolicitacao);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idProduto", idProduto);
        return (BigDecimal) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Subtracts what was used from what was received. The outer SUM totals the matching entry
     * lines, and the subquery totals quantidadeUtilizada of exit links to entries with the same
     * request, product and client. Example: entries of 10 and 5 with exits using 4 give 15 - 4 =
     * 11. COALESCE makes the absence of exits subtract 0, while with no entries the outer SUM is
     * null and so is the result.
     */
    public BigDecimal quantidadeDisponivelProdutoSolicitacao(UUID idCliente, Integer idSolicitacao, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT SUM(entradaProduto.quantidade) - ( ");

        consulta.concatenar(" \tSELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar(" \tFROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\tWHERE saidaEntrada.entrada.idSolicitacao = :idSolicitacao ");
        consulta.concatenar("\tAND saidaEntrada.entrada.movimentoEntrada.idCliente = :idCliente ");
        consulta.concatenar("\tAND saidaEntrada.entrada.produto.idProduto = :idProduto ");

        consulta.concatenar(" ) ");

        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" WHERE entradaProduto.idSolicitacao = :idSolicitacao ");
        consulta.concatenar(" AND entradaProduto.movimentoEntrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idSolicitacao", idSolicitacao);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idProduto", idProduto);
        return (BigDecimal) conexao.buscarResultadoUnico(consulta);
    }
    
    
    /**
     * Counts requests across all clients, with no filter, and returns the number as text.
     */
    public String buscarTotalIntegracao() {
    	ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT solicitacao) ");
        contador.concatenar(" FROM SolicitacaoModel solicitacao ");
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        return numeroRegistros.toString();
    }

}
