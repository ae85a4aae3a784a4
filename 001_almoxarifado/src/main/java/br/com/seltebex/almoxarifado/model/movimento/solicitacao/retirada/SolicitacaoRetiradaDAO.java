/*
 * Builds and runs the persistence queries for withdrawal requests (SolicitacaoRetiradaModel) and
 * their requested items (SolicitacaoProdutoModel) through one Conexao given at construction. The
 * paged listings build a shared FROM/WHERE fragment in a ConsultaComParametros and use it twice:
 * once after SELECT COUNT(DISTINCT ...) for the total, and once after SELECT with an ORDER BY for
 * the page, both returned in a Pagina. Access-control clauses tie cost centers and deposits to the
 * user or their roles, and are added only when a user id or a non-empty role list is given. The
 * other methods save or delete by entity, read the highest number or sequence so far, group
 * selected items for separation orders, and list stock that still has unused entry quantity.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds no state besides the connection; each method that builds a query creates its own
 * ConsultaComParametros, so calls never share query text or parameters.
 */
public class SolicitacaoRetiradaDAO {

	/**
	 * Connection that all queries, inserts, updates and deletes go through; it is assigned once in
	 * the constructor and never replaced here.
	 */
	private Conexao conexao;

	/**
	 * Stores the connection as given; the DAO opens no connection of its own.
	 */
	public SolicitacaoRetiradaDAO(Conexao conexao) {
		this.conexao = conexao;
	}
	
	/**
	 * Returns one page of the client's withdrawal requests that match the optional filter fields.
	 * When arquivada is null only non-archived requests are listed; any non-null value adds no
	 * archive condition, so archived and non-archived both appear. filtro must be non-null because
	 * its getters are read unconditionally, and filtro.getOrdenacao() is written as text after
	 * ORDER BY, so it must be a valid sort expression over the alias solicitacao or
	 * centroCustoBusca.
	 */
	public Pagina<SolicitacaoRetiradaModel> listarSolicitacaoRetiradaPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis, SimNao arquivada) {
		
		// Holds only the clauses that follow SELECT; the count query and the page query below each
		// put their own SELECT in front of this shared fragment.
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoRetiradaModel solicitacao ");
		// LEFT JOIN keeps requests that have no cost center; the alias is used only by the text
		// search, where a missing name just fails its LIKE.
		consulta.concatenar(" LEFT JOIN solicitacao.centroCusto centroCustoBusca ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idCliente ");
		
		// Null or blank search text adds nothing. Otherwise the text is upper-cased and wrapped in
		// %, so "ab" becomes "%AB%" and matches the request number rendered as text, the
		// requester's name or the cost center's name, each compared in upper case.
		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			consulta.concatenar(" AND (str(solicitacao.numero) LIKE :busca ");
			consulta.concatenar(" OR UPPER(solicitacao.pessoaSolicitante.nome) LIKE :busca ");
			consulta.concatenar(" OR UPPER(centroCustoBusca.nome) LIKE :busca )");
			consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
		}
		
		// The deposit filter goes through the items: a request qualifies when at least one of its
		// SolicitacaoProdutoModel rows points at the deposit, so a request with items in deposits
		// A and B appears under either filter.
		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND solicitacao.idSolicitacaoRetirada IN (");
			consulta.concatenar(" SELECT produto.solicitacaoRetirada.idSolicitacaoRetirada FROM SolicitacaoProdutoModel produto ");
			consulta.concatenar(" WHERE produto.deposito.idDeposito = :idDeposito ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}
		
		// Both date bounds are inclusive and independent; giving only dataInicio leaves the range
		// open at the end, and giving only dataFim leaves it open at the start.
		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND solicitacao.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}
		
		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND solicitacao.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}
		
		// The situation arrives as a name string and is converted by
		// SituacaoSolicitacaoRetirada.getSituacaoPorName before binding, so the query compares
		// enum values rather than text.
		if (filtro.getSituacao() != null && !filtro.getSituacao().isBlank()) {
			consulta.concatenar(" AND solicitacao.situacao = :situacao ");
			consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.getSituacaoPorName(filtro.getSituacao()));
		}
		

		// sem filtro de arquivamento, apenas solicitações não arquivadas são mostradas
		if(arquivada == null) {
			// Any non-null arquivada skips this clause, and that is how archived requests become
			// visible in this listing.
			consulta.concatenar(" AND solicitacao.arquivada = 'N' ");
		}
		
		// se não for o admin ou nenhum papel atribuido, não pode ver as solicitações
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			
			// Opens the access condition: requests with no cost center stay visible, and the rest
			// must match the user or role subqueries inside this OR group. With a user and two
			// roles the text becomes AND (centroCusto IS NULL OR ( userSubquery OR roleSubquery
			// )); with a user and no roles the inner OR is absent.
			consulta.concatenar("AND (solicitacao.centroCusto IS NULL  ");
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o centro de custo pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" solicitacao.centroCusto.idCentroCusto IN ( ");
				// Cost centers linked directly to the user through CentroCustoUsuarioModel,
				// limited to link rows stored under the client id resolved below.
				consulta.concatenar("	SELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
				consulta.concatenar("	WHERE centroUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND centroUsuario.idCliente = :idClienteCentroUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					// Joins the user subquery to the role subquery that follows; it is written
					// only when that role block will also be written, so the group never ends with
					// a stray OR.
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				// The link table is matched on the client id that idClienteTabelas returns for
				// CENTRO_CUSTO_USUARIO rather than on idCliente itself; a new ComumControlador is
				// created just for this lookup.
				UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
				consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				// A cost center matches when any id in idsPapeis has a CentroCustoPapelModel row
				// for it; the whole list is bound to :idPapel for the IN clause.
				consulta.concatenar(" solicitacao.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
				consulta.concatenar("	WHERE centroPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND centroPapel.idCliente = :idClienteCentroPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
				consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
			}
			
			// Closes both the inner OR group and the outer AND group. It stays inside the if, so
			// when neither a user nor roles are given, no parentheses are written and every
			// request of the client passes this step.
			consulta.concatenar(")) ");
		}


		// Parameters are named, so binding idCliente after the text is built is fine; it is bound
		// before the fragment is appended to the count and page queries below.
		consulta.adicionarParametro("idCliente", idCliente);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		// COUNT(DISTINCT) matches the DISTINCT of the page query, so the total is the number of
		// distinct requests the pages can show.
		contador.concatenar(" SELECT COUNT(DISTINCT solicitacao) ");
		contador.concatenar(consulta);
		
		// The count runs as a separate query before the page fetch, so the total and the rows come
		// from two executions.
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador); 

		// Built from the same fragment as the count, so the page and the total always apply
		// identical filters and parameters.
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT DISTINCT solicitacao ");
		consultaPaginada.concatenar(consulta);
		// ordenação
		consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao() );
		
		
		// Page number and page size are passed to buscarPaginada unchanged; their base and limits
		// are whatever Conexao defines.
		List<SolicitacaoRetiradaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		// Pagina pairs the page rows with the full match count, so a caller can work out the
		// number of pages; for example, 45 matches at 20 per page give 3 pages.
		Pagina<SolicitacaoRetiradaModel> retorno = new Pagina<SolicitacaoRetiradaModel>(listaConsulta, numeroRegistros);
		return retorno;
	}
	
	/**
	 * Loads a request by primary key through Conexao and casts the result to the model type.
	 */
	public SolicitacaoRetiradaModel buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(UUID idSolicitacaoRetirada) {
		return (SolicitacaoRetiradaModel) conexao.buscar(SolicitacaoRetiradaModel.class, idSolicitacaoRetirada);
	}
	
	/**
	 * Chooses insert or update by whether the id is still null, so a new request must arrive
	 * without an id; it returns the object Conexao hands back.
	 */
	public SolicitacaoRetiradaModel gravar(SolicitacaoRetiradaModel solicitacao) {
		if (solicitacao.getIdSolicitacaoRetirada() == null) {
			return (SolicitacaoRetiradaModel) conexao.inserir(solicitacao);
		} else {
			return (SolicitacaoRetiradaModel) conexao.atualizar(solicitacao);
		}
	}
	
	/**
	 * Deletes the request entity through Conexao; this method deletes nothing else itself.
	 */
	public void excluir(SolicitacaoRetiradaModel model) {
		conexao.excluir(model);
	}
	
	/**
	 * Highest request number stored for the client, or 0 when it has none because of COALESCE;
	 * numbers 1, 2 and 7 give 7, and a client with no requests gives 0.
	 */
	public Integer retornaUltimoNumeroPorIdCliente(UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE(MAX(solicitacao.numero), 0) ");
		consulta.concatenar(" FROM SolicitacaoRetiradaModel solicitacao ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		return (Integer) conexao.buscarResultadoUnico(consulta); 
	}

	/**
	 * Same pattern per request: the highest item sequencia among its SolicitacaoProdutoModel rows,
	 * or 0 when the request has no items.
	 */
	public Integer retornaUltimoNumeroPorIdSolicitacaoRetirada(UUID idSolicitacaoRetirada) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE(MAX(produto.sequencia), 0) ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" WHERE produto.solicitacaoRetirada.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);
		return (Integer) conexao.buscarResultadoUnico(consulta); 
	}
	
	/**
	 * The request's items in ascending sequencia order; a request with no items yields no rows.
	 */
	public List<SolicitacaoProdutoModel> buscarSolicitacaoProdutoProIdSolicitacaoRetirada(UUID idSolicitacaoRetirada) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar(" SELECT produto ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" WHERE solicitacao.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.concatenar(" ORDER BY produto.sequencia ");
		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);
		
		return (List<SolicitacaoProdutoModel>) conexao.buscar(consulta);
	}
	
	/**
	 * Insert or update chosen by whether the item id is null, mirroring gravar for requests.
	 */
	public SolicitacaoProdutoModel gravarSolicitacaoProduto(SolicitacaoProdutoModel solicitacaoProduto) {
		if (solicitacaoProduto.getIdSolicitacaoProduto() == null) {
			return (SolicitacaoProdutoModel) conexao.inserir(solicitacaoProduto);
		} else {
			return (SolicitacaoProdutoModel) conexao.atualizar(solicitacaoProduto);
		}
	}
	
	/**
	 * Deletes a single item through Conexao; its parent request is left as it is.
	 */
	public void excluirSolicitacaoProduto(SolicitacaoProdutoModel model) {
		conexao.excluir(model);
	}
	
	/**
	 * Pages the items of effectivated (EFETIVADA) requests that are not dispensed and not yet in a
	 * separation order, narrowed by optional deposit, cost center and requester. When a user or
	 * roles are given, both cost-center and deposit access control apply. The client ids for the
	 * four link tables are passed in by the caller instead of being resolved here, and pages run
	 * from the newest request number down, then by item sequence.
	 */
	public Pagina<SolicitacaoProdutoModel> listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitante(Integer pagina, Integer registros, UUID idClienteSolicitacao, UUID idDeposito, UUID idClienteDepositoUsuario, UUID idClienteDepositoPapel, UUID idCentroCusto, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel, UUID idSolicitante, UUID idUsuario, List<UUID> idsPapeis) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idClienteSolicitacao ");
		consulta.concatenar(" AND solicitacao.situacao = :situacao ");
		consulta.concatenar(" AND produto.dispensado = :dispensado ");
		// Keeps only items still free to be put into a separation order; once an item is linked to
		// one it drops out of this listing.
		consulta.concatenar(" AND produto.ordemSeparacao IS NULL ");
		
		// deposito
		if (idDeposito != null) {
			consulta.concatenar(" AND produto.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		
		// centro de custo
		if (idCentroCusto != null) {
			consulta.concatenar(" AND solicitacao.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		
		// solicitante
		if (idSolicitante != null) {
			consulta.concatenar(" AND solicitacao.pessoaSolicitante.idPessoa = :idSolicitante ");
			consulta.adicionarParametro("idSolicitante", idSolicitante);
		}
		
		// se não for o admin ou nenhum papel atribuido, não pode ver as solicitações
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			
			// ACL DO CENTRO DE CUSTO
			
			consulta.concatenar("AND (produto.solicitacaoRetirada.centroCusto IS NULL  ");
			// Cost-center access is checked on the item's parent request: a request with no cost
			// center passes, otherwise its cost center must be linked to the user or to one of the
			// roles.
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o centro de custo pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" produto.solicitacaoRetirada.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
				consulta.concatenar("	WHERE centroUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND centroUsuario.idCliente = :idClienteCentroCustoUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					// Written only when a role subquery follows, so the OR always has a right-hand
					// side.
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				consulta.adicionarParametro("idClienteCentroCustoUsuario", idClienteCentroCustoUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" produto.solicitacaoRetirada.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
				consulta.concatenar("	WHERE centroPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND centroPapel.idCliente = :idClienteCentroCustoPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				consulta.adicionarParametro("idClienteCentroCustoPapel", idClienteCentroCustoPapel);
			}
			
			// Closes the cost-center group; the deposit group below is a second, independent AND
			// condition, so an item must pass both checks.
			consulta.concatenar(")) ");
			
			// ACL DO DEPÓSITO
			consulta.concatenar("AND (produto.deposito IS NULL  ");
			// Deposit access follows the same rule with DepositoUsuarioModel and
			// DepositoPapelModel: items with no deposit pass, others need a deposit linked to the
			// user or a role. An item in deposit B under a permitted cost center is still excluded
			// if the user and roles only reach deposit A.
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o depósito pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" produto.deposito.idDeposito IN ( ");
				consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
				consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				// The names :idUsuario and :idPapel are shared with the cost-center block and
				// receive the same values here, so both subqueries filter on the same user and
				// roles.
				consulta.adicionarParametro("idUsuario", idUsuario);
				consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" produto.deposito.idDeposito IN ( ");
				consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
				consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
			}
			
			consulta.concatenar(")) ");
		}
		

		// Fixed parameters are bound after the dynamic text: dispensado is always SimNao.N and
		// situacao is always EFETIVADA.
		consulta.adicionarParametro("idClienteSolicitacao", idClienteSolicitacao);
		consulta.adicionarParametro("dispensado", SimNao.N);
		consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		// Counts distinct items with the same fragment, so the total matches every row the pages
		// can return.
		contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
		contador.concatenar(consulta);
		
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador); 

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT produto ");
		consultaPaginada.concatenar(consulta);
		// Newest request numbers first, then items in sequence order within each request; items 1
		// and 2 of request 12 come before item 1 of request 11.
		consultaPaginada.concatenar(" ORDER BY solicitacao.numero DESC, produto.sequencia ASC ");
		
		// The page is fetched after the count, using the caller's page number and size unchanged.
		List<SolicitacaoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, pagina, registros);
		Pagina<SolicitacaoProdutoModel> retorno = new Pagina<SolicitacaoProdutoModel>(listaConsulta, numeroRegistros);
		
		return retorno;
	}
	
	/**
	 * Same filters, access rules and counting as the previous listing. The only differences are an
	 * inner join of produto.produto under the alias product and ordering by product.<ordenacao>,
	 * so ordenacao must name a property of the product entity.
	 */
	public Pagina<SolicitacaoProdutoModel> listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitantePorOrdenacao(Integer pagina, Integer registros, UUID idClienteSolicitacao, UUID idDeposito, UUID idClienteDepositoUsuario, UUID idClienteDepositoPapel, UUID idCentroCusto, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel, UUID idSolicitante, UUID idUsuario, List<UUID> idsPapeis, String ordenacao) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
		// Inner join: items whose produto is null are left out of both the count and the page.
		consulta.concatenar(" JOIN produto.produto product ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idClienteSolicitacao ");
		consulta.concatenar(" AND solicitacao.situacao = :situacao ");
		consulta.concatenar(" AND produto.dispensado = :dispensado ");
		consulta.concatenar(" AND produto.ordemSeparacao IS NULL ");
		
		// deposito
		if (idDeposito != null) {
			consulta.concatenar(" AND produto.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		
		// centro de custo
		if (idCentroCusto != null) {
			consulta.concatenar(" AND solicitacao.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		
		// solicitante
		if (idSolicitante != null) {
			consulta.concatenar(" AND solicitacao.pessoaSolicitante.idPessoa = :idSolicitante ");
			consulta.adicionarParametro("idSolicitante", idSolicitante);
		}
		
		// se não for o admin ou nenhum papel atribuido, não pode ver as solicitações
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			
			// ACL DO CENTRO DE CUSTO
			
			consulta.concatenar("AND (produto.solicitacaoRetirada.centroCusto IS NULL  ");
			// Same cost-center rule as in the previous listing, checked on the item's parent
			// request.
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o centro de custo pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" produto.solicitacaoRetirada.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
				consulta.concatenar("	WHERE centroUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND centroUsuario.idCliente = :idClienteCentroCustoUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				consulta.adicionarParametro("idClienteCentroCustoUsuario", idClienteCentroCustoUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" produto.solicitacaoRetirada.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
				consulta.concatenar("	WHERE centroPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND centroPapel.idCliente = :idClienteCentroCustoPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				consulta.adicionarParametro("idClienteCentroCustoPapel", idClienteCentroCustoPapel);
			}
			
			consulta.concatenar(")) ");
			
			// ACL DO DEPÓSITO
			consulta.concatenar("AND (produto.deposito IS NULL  ");
			// Same deposit rule as in the previous listing; an item must also pass the cost-center
			// group above.
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o depósito pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" produto.deposito.idDeposito IN ( ");
				consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
				consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" produto.deposito.idDeposito IN ( ");
				consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
				consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
			}
			
			consulta.concatenar(")) ");
		}
		

		// Fixed values bound last, as in the other availability listings.
		consulta.adicionarParametro("idClienteSolicitacao", idClienteSolicitacao);
		consulta.adicionarParametro("dispensado", SimNao.N);
		consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
		contador.concatenar(consulta);
		
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador); 

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT produto ");
		consultaPaginada.concatenar(consulta);
		// ordenacao is written into the query text after "product." rather than bound, so it must
		// be a property name of the product, optionally followed by ASC or DESC.
		consultaPaginada.concatenar(" ORDER BY product."+ordenacao);
		
		List<SolicitacaoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, pagina, registros);
		Pagina<SolicitacaoProdutoModel> retorno = new Pagina<SolicitacaoProdutoModel>(listaConsulta, numeroRegistros);
		
		return retorno;
	}
	
	
	/**
	 * Returns the distinct (deposit, cost center, requester) combinations found among the given
	 * item ids of the client's effectivated requests, one GrupoSolicitacaoProduto per combination.
	 * The inner joins mean an item with no deposit, or whose request lacks a cost center or
	 * requester, yields no group. For example, two items in deposit A, cost center X, person P and
	 * one in deposit B, X, P give two groups.
	 */
	public List<GrupoSolicitacaoProduto> listarGrupoSolicitacaoProdutoProIdClienteEListaIdSolicitacaoProduto(UUID idCliente, List<UUID> idSolicitacaoProdutos)  {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar(" SELECT DISTINCT deposito, centroCusto, pessoaSolicitante ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.deposito deposito ");
		consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" JOIN solicitacao.pessoaSolicitante pessoaSolicitante ");
		consulta.concatenar(" JOIN solicitacao.centroCusto centroCusto ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idCliente ");
		// The whole id list is bound for the IN; ids that belong to another client or to a request
		// that is not EFETIVADA are ignored even when present in the list.
		consulta.concatenar(" AND produto.idSolicitacaoProduto IN  :idSolicitacaoProdutos  ");
		consulta.concatenar(" AND solicitacao.situacao = :situacao ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idSolicitacaoProdutos", idSolicitacaoProdutos);
		consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
		
		// A SELECT of several entities returns each row as Object[] in SELECT order, so index 0 is
		// the deposit, 1 the cost center and 2 the requester.
		List<Object[]> lista = (List<Object[]>) conexao.buscar(consulta);
		List<GrupoSolicitacaoProduto> retorno = new ArrayList<>();
		
		for (Object[] item : lista) {
			GrupoSolicitacaoProduto grupo = new GrupoSolicitacaoProduto();
			grupo.setDeposito((DepositoModel) item[0]);
			grupo.setCentroCusto((CentroCustoModel) item[1]);
			grupo.setPessoaSolicitante((PessoaModel) item[2]);
					
			retorno.add(grupo);
		}
				
		return retorno;
	}
	
	/**
	 * Fetches the items from idSolicitacaoProdutos that belong to one group returned by the method
	 * above, with the same situation and client limits. Calling it once per group splits the
	 * selection into those groups.
	 */
	public List<SolicitacaoProdutoModel> listarSolicitacaoProdutoPorGrupoEListaIdSolicitacaoProduto(UUID idCliente, GrupoSolicitacaoProduto grupo, List<UUID> idSolicitacaoProdutos) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar(" SELECT DISTINCT produto ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.deposito deposito ");
		consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" JOIN solicitacao.pessoaSolicitante pessoaSolicitante ");
		consulta.concatenar(" JOIN solicitacao.centroCusto centroCusto ");
		consulta.concatenar(" WHERE deposito.idDeposito = :idDeposito  ");
		consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto  ");
		consulta.concatenar(" AND pessoaSolicitante.idPessoa = :idPessoa  ");
		consulta.concatenar(" AND produto.idSolicitacaoProduto IN ( :idSolicitacaoProdutos ) ");
		consulta.concatenar(" AND solicitacao.situacao = :situacao ");
		consulta.concatenar(" AND solicitacao.idCliente = :idCliente ");
		
		// The group's deposit, cost center and requester are dereferenced directly, so all three
		// must be non-null.
		consulta.adicionarParametro("idDeposito", grupo.getDeposito().getIdDeposito());
		consulta.adicionarParametro("idCentroCusto", grupo.getCentroCusto().getIdCentroCusto());
		consulta.adicionarParametro("idPessoa", grupo.getPessoaSolicitante().getIdPessoa());
		consulta.adicionarParametro("idSolicitacaoProdutos", idSolicitacaoProdutos);
		consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
		consulta.adicionarParametro("idCliente", idCliente);
				
		List<SolicitacaoProdutoModel> listaConsulta = conexao.buscar(consulta);
		
		return listaConsulta;
	}
	
	/**
	 * Loads one item by primary key through Conexao.
	 */
	public SolicitacaoProdutoModel buscarSolicitacaoProdutoProIdSolicitacaoProduto(UUID idSolicitacaoProduto) {
		return (SolicitacaoProdutoModel) conexao.buscar(SolicitacaoProdutoModel.class, idSolicitacaoProduto);
	}
	
	/**
	 * Items linked to the given separation order, with no explicit ordering; an order with no
	 * items yields no rows.
	 */
	public List<SolicitacaoProdutoModel> buscarSolicitacaoProdutoProIdOrdemSeparacao(UUID idOrdemSeparacao) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar(" SELECT produto ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.ordemSeparacao ordem ");
		consulta.concatenar(" WHERE ordem.idOrdemSeparacao = :idOrdemSeparacao ");
		
		consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);
				
		List<SolicitacaoProdutoModel> listaConsulta = conexao.buscar(consulta);
		
		return listaConsulta;
	}
	
	/**
	 * True when at least one item of the request is already tied to a separation order; it loads
	 * those items and tests whether the list is empty.
	 */
	public boolean contemProdutosEmOrdemDeSeparacao(UUID idSolicitacaoRetirada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar(" SELECT produto ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacaoRetirada ");
		consulta.concatenar(" WHERE solicitacaoRetirada.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.concatenar(" AND produto.ordemSeparacao IS NOT NULL ");
		
		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);
				
		List<SolicitacaoProdutoModel> listaConsulta = conexao.buscar(consulta);
		
		return !listaConsulta.isEmpty();
	}
	
	/**
	 * Lists stock available for new requests: each distinct (product, expiry, batch) from
	 * effectivated entries into the deposit whose cost center is empty or equals idCentroCusto,
	 * where the quantity entered exceeds what exits have used and the product is not blocked. Each
	 * row becomes a new SolicitacaoProdutoModel built from those three values, which is not
	 * persisted here.
	 */
	public List<SolicitacaoProdutoModel> listarProdutosPorIdClienteEIdDepositoEIdCentroCusto(UUID idCliente, UUID idDeposito, UUID idCentroCusto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar("SELECT DISTINCT produto, entradaProduto.validade, entradaProduto.loteProduto ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		// An entry with no cost center is available to any cost center; with idCentroCusto null
		// only such entries match, because an equality test against null is never true in the
		// query.
		consulta.concatenar("AND (entrada.centroCusto IS NULL ");
		consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ) ");
		// The subquery sums quantidadeUtilizada over every exit drawn from the entry, and COALESCE
		// turns "no exits" into 0. With quantity 10, exits using 4 and 6 sum to 10, which is not
		// greater, so the entry is excluded; with only the 4 used, it stays.
		consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");		
		consulta.concatenar(" WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");		
		consulta.concatenar("AND produto.bloqueado = :bloqueado ");		


		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		consulta.adicionarParametro("bloqueado", SimNao.N);
		// efetivado is bound as boolean true, unlike the SimNao flags used for the other
		// conditions.
		consulta.adicionarParametro("efetivado", true);

		List<Object[]> lista = (List<Object[]>) conexao.buscar(consulta);
		List<SolicitacaoProdutoModel> retorno = new ArrayList<>();
		
		// Rows arrive as Object[] {product, validade, loteProduto}; a product appears once per
		// distinct expiry and batch pair, so several results may share one product.
		for (Object[] item : lista) {
			ProdutoModel produto = (ProdutoModel) item[0];
			Timestamp validade = (Timestamp) item[1];
			
			// The batch becomes text through toString when present and stays null otherwise, since
			// the model constructor takes a String.
			String lote = item[2] != null ? item[2].toString() : null;
			
			retorno.add(new SolicitacaoProdutoModel(produto, validade, lote));
		}
		
		return retorno;
	}

	
	/**
	 * Same query shape as the general request listing, but the archive rule is reversed: only
	 * archived ('S') requests are listed unless arquivada is N, in which case only non-archived
	 * ones are. Null or any other value selects archived requests.
	 */
	public Pagina<SolicitacaoRetiradaModel> listarSolicitacaoRetiradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEApenasArquivadas(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis, SimNao arquivada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoRetiradaModel solicitacao ");
		consulta.concatenar(" LEFT JOIN solicitacao.centroCusto centroCustoBusca ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idCliente ");
		
		// Same upper-cased %text% search over number, requester name and cost-center name as in
		// the general listing.
		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			consulta.concatenar(" AND (str(solicitacao.numero) LIKE :busca ");
			consulta.concatenar(" OR UPPER(solicitacao.pessoaSolicitante.nome) LIKE :busca ");
			consulta.concatenar(" OR UPPER(centroCustoBusca.nome) LIKE :busca )");
			consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
		}
		
		// Same rule as the general listing: a request qualifies when any of its items uses the
		// deposit.
		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND solicitacao.idSolicitacaoRetirada IN (");
			consulta.concatenar(" SELECT produto.solicitacaoRetirada.idSolicitacaoRetirada FROM SolicitacaoProdutoModel produto ");
			consulta.concatenar(" WHERE produto.deposito.idDeposito = :idDeposito ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}
		
		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND solicitacao.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}
		
		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND solicitacao.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}
		
		if (filtro.getSituacao() != null && !filtro.getSituacao().isBlank()) {
			consulta.concatenar(" AND solicitacao.situacao = :situacao ");
			consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.getSituacaoPorName(filtro.getSituacao()));
		}
		
		// apenas solicitações arquivadas são mostradas, salvo quando informado 'N'
		if(arquivada != null && "N".equals(arquivada.toString())) {
			consulta.concatenar(" AND solicitacao.arquivada = 'N' ");
		} else {
			// Also reached when arquivada is null, so leaving the flag out lists archived
			// requests, the opposite default of the general listing.
			consulta.concatenar(" AND solicitacao.arquivada = 'S' ");
		}
		
		// se não for o admin ou nenhum papel atribuido, não pode ver as solicitações
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			
			// Same cost-center access rule as the general listing, with link-table client ids
			// resolved through ComumControlador.
			consulta.concatenar("AND (solicitacao.centroCusto IS NULL  ");
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o centro de custo pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" solicitacao.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
				consulta.concatenar("	WHERE centroUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND centroUsuario.idCliente = :idClienteCentroUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
				consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" solicitacao.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
				consulta.concatenar("	WHERE centroPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND centroPapel.idCliente = :idClienteCentroPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
				consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
			}
			
			consulta.concatenar(")) ");
		}


		// Bound before the fragment is reused by the count and the page queries.
		consulta.adicionarParametro("idCliente", idCliente);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT solicitacao) ");
		contador.concatenar(consulta);
		
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador); 

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		// DISTINCT here matches COUNT(DISTINCT) in the count query, keeping the total consistent
		// with the rows.
		consultaPaginada.concatenar(" SELECT DISTINCT solicitacao ");
		consultaPaginada.concatenar(consulta);
		// ordenação
		consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao() );
		
		
		List<SolicitacaoRetiradaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		Pagina<SolicitacaoRetiradaModel> retorno = new Pagina<SolicitacaoRetiradaModel>(listaConsulta, numeroRegistros);
		return retorno;
	}
	
	/**
	 * Same as the general listing except for archive handling: with todasSolicitacoes S a
	 * condition accepting N or S is added, and with any other value, null included, no archive
	 * condition is added. Unlike the general listing, null does not restrict the result to
	 * non-archived requests.
	 */
	public Pagina<SolicitacaoRetiradaModel> listarSolicitacaoRetiradaPaginadoPorIdClienteEPaginaERegistroPorPaginaETodasSolicitacoes(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis, SimNao todasSolicitacoes) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoRetiradaModel solicitacao ");
		consulta.concatenar(" LEFT JOIN solicitacao.centroCusto centroCustoBusca ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idCliente ");
		
		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			consulta.concatenar(" AND (str(solicitacao.numero) LIKE :busca ");
			consulta.concatenar(" OR UPPER(solicitacao.pessoaSolicitante.nome) LIKE :busca ");
			consulta.concatenar(" OR UPPER(centroCustoBusca.nome) LIKE :busca )");
			consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
		}
		
		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND solicitacao.idSolicitacaoRetirada IN (");
			consulta.concatenar(" SELECT produto.solicitacaoRetirada.idSolicitacaoRetirada FROM SolicitacaoProdutoModel produto ");
			consulta.concatenar(" WHERE produto.deposito.idDeposito = :idDeposito ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}
		
		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND solicitacao.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}
		
		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND solicitacao.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}
		
		if (filtro.getSituacao() != null && !filtro.getSituacao().isBlank()) {
			consulta.concatenar(" AND solicitacao.situacao = :situacao ");
			consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.getSituacaoPorName(filtro.getSituacao()));
		}
		
		// se clicou em todas solicitações, pode buscar solicitações arquivadas ou não
		if(todasSolicitacoes != null && "S".equals(todasSolicitacoes.toString())) {
			// Rows whose arquivada is neither 'N' nor 'S' fail this condition; that is the only
			// way it changes the result.
			consulta.concatenar(" AND (solicitacao.arquivada = 'N' OR solicitacao.arquivada = 'S') ");
		}
		
		
		// se não for o admin ou nenhum papel atribuido, não pode ver as solicitações
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			
			// Same cost-center access rule as the other request listings: no cost center passes,
			// otherwise a user or role link is required.
			consulta.concatenar("AND (solicitacao.centroCusto IS NULL  ");
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o centro de custo pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" solicitacao.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
				consulta.concatenar("	WHERE centroUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND centroUsuario.idCliente = :idClienteCentroUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
				consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" solicitacao.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
				consulta.concatenar("	WHERE centroPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND centroPapel.idCliente = :idClienteCentroPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
				consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
			}
			
			consulta.concatenar(")) ");
		}


		// Bound before both derived queries are built from the fragment.
		consulta.adicionarParametro("idCliente", idCliente);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT solicitacao) ");
		contador.concatenar(consulta);
		
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador); 

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT DISTINCT solicitacao ");
		consultaPaginada.concatenar(consulta);
		// ordenação
		consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao() );
		
		
		List<SolicitacaoRetiradaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		Pagina<SolicitacaoRetiradaModel> retorno = new Pagina<SolicitacaoRetiradaModel>(listaConsulta, numeroRegistros);
		return retorno;
	}
	
	/**
	 * Returns, unpaged and sorted by date, the client's requests for a printout, with optional
	 * cost center, date range and situation filters. arquivadas S keeps only archived requests;
	 * any other value adds no archive filter, so both kinds are listed.
	 */
	public List<SolicitacaoRetiradaModel> listarAsSolicitacoesParaImpressaoTelaSolicitacaoRetirada(UUID idCliente, UUID idCentroCusto, UUID idClienteCentroCusto, Timestamp dataInicio, Timestamp dataFim, String situacao, SimNao arquivadas, SimNao todasSituacoes) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoRetiradaModel solicitacao ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		if (idCentroCusto != null) {
			consulta.concatenar("AND solicitacao.centroCusto.idCentroCusto = :idCentroCusto ");
			// The cost center must match both by id and by its own idCliente, which the caller
			// supplies separately from the request's client id.
			consulta.concatenar("AND solicitacao.centroCusto.idCliente = :idClienteCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
			consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
		}
		if (dataInicio != null) {
			consulta.concatenar("AND solicitacao.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		if (dataFim != null) {
			consulta.concatenar("AND solicitacao.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		if (situacao != null && !situacao.isBlank()) {
			consulta.concatenar("AND solicitacao.situacao = :situacao ");
			// The situation name is converted to the enum value, as in the paged listings.
			consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.getSituacaoPorName(situacao));
		}
		if (arquivadas != null && "S".equals(arquivadas.toString())) {
			consulta.concatenar("AND solicitacao.arquivada = :arquivada ");
			consulta.adicionarParametro("arquivada", arquivadas);
		}
		// todasSituacoes S accepts either archive flag; combined with arquivadas S the result
		// still holds only archived requests, since both conditions are ANDed.
		if (todasSituacoes != null && "S".equals(todasSituacoes.toString())) {
			consulta.concatenar(" AND (solicitacao.arquivada = 'N' OR solicitacao.arquivada = 'S') ");
		}
		
		// Ascending by date; requests with the same date have no defined relative order.
		consulta.concatenar(" ORDER BY solicitacao.data ");
		
		List<SolicitacaoRetiradaModel> lista = (List<SolicitacaoRetiradaModel>) conexao.buscar(consulta);
		
		return lista;
	}
	

	/**
	 * Lists one request's items sorted by a property of the joined product. ordenacao is written
	 * after "produto." as query text, so it must be a product property name. The inner join drops
	 * items that have no product.
	 */
	public List<SolicitacaoProdutoModel> buscarSolicitacaoProdutoPorIdSolicitacaoRetiradaOrdenado(String ordenacao, UUID idSolicitacaoRetirada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produtoSolicitado ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produtoSolicitado ");
		consulta.concatenar(" JOIN produtoSolicitado.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" JOIN produtoSolicitado.produto produto ");
				
		consulta.concatenar(" WHERE solicitacao.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.concatenar(" ORDER BY produto."+ordenacao);
		

		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);

		
		return (List<SolicitacaoProdutoModel>) conexao.buscar(consulta);
	}

	/**
	 * ordenacao is written after "produtoSolicitado.", so it names a property of the item itself;
	 * the product join is not used for sorting and only drops items that have no product.
	 */
	public List<SolicitacaoProdutoModel> buscarSolicitacaoLotePorIdSolicitacaoRetiradaOrdenado(String ordenacao, UUID idSolicitacaoRetirada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produtoSolicitado ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produtoSolicitado ");
		consulta.concatenar(" JOIN produtoSolicitado.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" JOIN produtoSolicitado.produto produto ");
				
		consulta.concatenar(" WHERE solicitacao.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.concatenar(" ORDER BY produtoSolicitado."+ordenacao);
		
		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);

		
		return (List<SolicitacaoProdutoModel>) conexao.buscar(consulta);
	}

	/**
	 * Same query as the previous method; only the ordenacao the caller passes decides which item
	 * property sorts the list.
	 */
	public List<SolicitacaoProdutoModel> buscarSolicitacaoValidadePorIdSolicitacaoRetiradaOrdenado(String ordenacao, UUID idSolicitacaoRetirada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produtoSolicitado ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produtoSolicitado ");
		consulta.concatenar(" JOIN produtoSolicitado.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" JOIN produtoSolicitado.produto produto ");
				
		consulta.concatenar(" WHERE solicitacao.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.concatenar(" ORDER BY produtoSolicitado."+ordenacao);
		
		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);

		
		return (List<SolicitacaoProdutoModel>) conexao.buscar(consulta);
	}
	
	/**
	 * Sorted by a property of the item's deposit; the inner join on deposito leaves out items that
	 * have no deposit.
	 */
	public List<SolicitacaoProdutoModel> buscarSolicitacaoDepositoPorIdSolicitacaoRetiradaOrdenado(String ordenacao, UUID idSolicitacaoRetirada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produtoSolicitado ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produtoSolicitado ");
		consulta.concatenar(" JOIN produtoSolicitado.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" JOIN produtoSolicitado.deposito deposito ");
				
		consulta.concatenar(" WHERE solicitacao.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.concatenar(" ORDER BY deposito."+ordenacao);
		
		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);

		
		return (List<SolicitacaoProdutoModel>) conexao.buscar(consulta);
	}
	
	/**
	 * Sorted by an item property with only the request join, so items lacking a product or a
	 * deposit are kept.
	 */
	public List<SolicitacaoProdutoModel> buscarSolicitacaoSolicitadoPorIdSolicitacaoRetiradaOrdenado(String ordenacao, UUID idSolicitacaoRetirada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produtoSolicitado ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produtoSolicitado ");
		consulta.concatenar(" JOIN produtoSolicitado.solicitacaoRetirada solicitacao ");
				
		consulta.concatenar(" WHERE solicitacao.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.concatenar(" ORDER BY produtoSolicitado."+ordenacao);
		
		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);

		
		return (List<SolicitacaoProdutoModel>) conexao.buscar(consulta);
	}
	
	/**
	 * Same query text as the previous method; the results differ only by the ordenacao the caller
	 * passes.
	 */
	public List<SolicitacaoProdutoModel> buscarSolicitacaoAtendidasPorIdSolicitacaoRetiradaOrdenado(String ordenacao, UUID idSolicitacaoRetirada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produtoSolicitado ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel produtoSolicitado ");
		consulta.concatenar(" JOIN produtoSolicitado.solicitacaoRetirada solicitacao ");
				
		consulta.concatenar(" WHERE solicitacao.idSolicitacaoRetirada = :idSolicitacaoRetirada ");
		consulta.concatenar(" ORDER BY produtoSolicitado."+ordenacao);
		
		consulta.adicionarParametro("idSolicitacaoRetirada", idSolicitacaoRetirada);

		
		return (List<SolicitacaoProdutoModel>) conexao.buscar(consulta);
	}
	
	/**
	 * Same filtering, access control and counting as the product-ordered availability listing,
	 * with ordenacao moved to the first parameter; pages are sorted by product.<ordenacao>, and
	 * the inner join on produto.produto leaves out items without a product.
	 */
	public Pagina<SolicitacaoProdutoModel> listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenacaoPadrao(String ordenacao, Integer pagina, Integer registros, UUID idClienteSolicitacao, UUID idDeposito, UUID idClienteDepositoUsuario, UUID idClienteDepositoPapel, UUID idCentroCusto, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel, UUID idSolicitante, UUID idUsuario, List<UUID> idsPapeis) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" JOIN produto.produto product ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idClienteSolicitacao ");
		consulta.concatenar(" AND solicitacao.situacao = :situacao ");
		consulta.concatenar(" AND produto.dispensado = :dispensado ");
		consulta.concatenar(" AND produto.ordemSeparacao IS NULL ");
		
		// deposito
		if (idDeposito != null) {
			consulta.concatenar(" AND produto.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		
		// centro de custo
		if (idCentroCusto != null) {
			consulta.concatenar(" AND solicitacao.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		
		// solicitante
		if (idSolicitante != null) {
			consulta.concatenar(" AND solicitacao.pessoaSolicitante.idPessoa = :idSolicitante ");
			consulta.adicionarParametro("idSolicitante", idSolicitante);
		}
		
		// se não for o admin ou nenhum papel atribuido, não pode ver as solicitações
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			
			// ACL DO CENTRO DE CUSTO
			
			consulta.concatenar("AND (produto.solicitacaoRetirada.centroCusto IS NULL  ");
			// Cost-center group on the parent request; it closes before the deposit group, and the
			// two conditions are ANDed.
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o centro de custo pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" produto.solicitacaoRetirada.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
				consulta.concatenar("	WHERE centroUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND centroUsuario.idCliente = :idClienteCentroCustoUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				consulta.adicionarParametro("idClienteCentroCustoUsuario", idClienteCentroCustoUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" produto.solicitacaoRetirada.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
				consulta.concatenar("	WHERE centroPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND centroPapel.idCliente = :idClienteCentroCustoPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				consulta.adicionarParametro("idClienteCentroCustoPapel", idClienteCentroCustoPapel);
			}
			
			consulta.concatenar(")) ");
			
			// ACL DO DEPÓSITO
			consulta.concatenar("AND (produto.deposito IS NULL  ");
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o depósito pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" produto.deposito.idDeposito IN ( ");
				consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
				consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" produto.deposito.idDeposito IN ( ");
				consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
				consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
			}
			
			consulta.concatenar(")) ");
		}
		

		// Fixed values bound after the dynamic text: not dispensed and EFETIVADA.
		consulta.adicionarParametro("idClienteSolicitacao", idClienteSolicitacao);
		consulta.adicionarParametro("dispensado", SimNao.N);
		consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
		contador.concatenar(consulta);
		
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador); 

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT produto ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY product."+ordenacao);
		
		List<SolicitacaoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, pagina, registros);
		Pagina<SolicitacaoProdutoModel> retorno = new Pagina<SolicitacaoProdutoModel>(listaConsulta, numeroRegistros);
		
		return retorno;
	}
	
	/**
	 * Same availability filters and access control, but with no product join, so items without a
	 * product are kept, and pages are sorted by a property of the item itself.
	 */
	public Pagina<SolicitacaoProdutoModel> listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenacao(String ordenacao, Integer pagina, Integer registros, UUID idClienteSolicitacao, UUID idDeposito, UUID idClienteDepositoUsuario, UUID idClienteDepositoPapel, UUID idCentroCusto, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel, UUID idSolicitante, UUID idUsuario, List<UUID> idsPapeis) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
		consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
		consulta.concatenar(" WHERE solicitacao.idCliente = :idClienteSolicitacao ");
		consulta.concatenar(" AND solicitacao.situacao = :situacao ");
		consulta.concatenar(" AND produto.dispensado = :dispensado ");
		consulta.concatenar(" AND produto.ordemSeparacao IS NULL ");
		
		// deposito
		if (idDeposito != null) {
			consulta.concatenar(" AND produto.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		
		// centro de custo
		if (idCentroCusto != null) {
			consulta.concatenar(" AND solicitacao.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		
		// solicitante
		if (idSolicitante != null) {
			consulta.concatenar(" AND solicitacao.pessoaSolicitante.idPessoa = :idSolicitante ");
			consulta.adicionarParametro("idSolicitante", idSolicitante);
		}
		
		// se não for o admin ou nenhum papel atribuido, não pode ver as solicitações
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			
			// ACL DO CENTRO DE CUSTO
			
			consulta.concatenar("AND (produto.solicitacaoRetirada.centroCusto IS NULL  ");
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o centro de custo pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" produto.solicitacaoRetirada.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
				consulta.concatenar("	WHERE centroUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND centroUsuario.idCliente = :idClienteCentroCustoUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				consulta.adicionarParametro("idClienteCentroCustoUsuario", idClienteCentroCustoUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" produto.solicitacaoRetirada.centroCusto.idCentroCusto IN ( ");
				consulta.concatenar("	SELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
				consulta.concatenar("	WHERE centroPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND centroPapel.idCliente = :idClienteCentroCustoPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				consulta.adicionarParametro("idClienteCentroCustoPapel", idClienteCentroCustoPapel);
			}
			
			consulta.concatenar(")) ");
			
			// ACL DO DEPÓSITO
			consulta.concatenar("AND (produto.deposito IS NULL  ");
			consulta.concatenar("OR ( ");
			
			if (idUsuario != null) {
				 // ou que o depósito pertença ao usuário ou foi atribuído aos papéis que ele possui
				consulta.concatenar(" produto.deposito.idDeposito IN ( ");
				consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
				consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
				consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
				consulta.concatenar(") ");
				
				// se tem outro papel, colocar OR no sql!!!
				if (idsPapeis != null && idsPapeis.size() > 0) {
					consulta.concatenar(" OR ");
				}
				
				consulta.adicionarParametro("idUsuario", idUsuario);
				consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
			}
			
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" produto.deposito.idDeposito IN ( ");
				consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
				consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
				consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
				consulta.concatenar(") ");
				
				consulta.adicionarParametro("idPapel", idsPapeis);
				consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
			}
			
			consulta.concatenar(")) ");
		}
		

		consulta.adicionarParametro("idClienteSolicitacao", idClienteSolicitacao);
		consulta.adicionarParametro("dispensado", SimNao.N);
		consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
		contador.concatenar(consulta);
		
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador); 

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT produto ");
		consultaPaginada.concatenar(consulta);
		// Here "produto" is the SolicitacaoProdutoModel alias, not the product entity, so
		// ordenacao must name an item property such as sequencia.
		consultaPaginada.concatenar(" ORDER BY produto."+ordenacao);
		
		List<SolicitacaoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, pagina, registros);
		Pagina<SolicitacaoProdutoModel> retorno = new Pagina<SolicitacaoProdutoModel>(listaConsulta, numeroRegistros);
		
		return retorno;
	}

}
