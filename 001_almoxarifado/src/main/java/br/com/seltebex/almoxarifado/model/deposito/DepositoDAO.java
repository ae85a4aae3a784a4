/*
 * Reads and writes DepositoModel records, their links to users (DepositoUsuarioModel) and roles
 * (DepositoPapelModel), and per-deposit stock rows (EstoqueDepositoModel). Each query is assembled
 * as text plus named parameters in a ConsultaComParametros and run through the shared Conexao.
 * Paged listings build one FROM/WHERE fragment, then prefix it once with COUNT(DISTINCT ...) for
 * the total and once with SELECT ... ORDER BY for the page, so both apply the same filters.
 * Visibility by user or role is appended by montarFiltroPermissao only when a user id or a
 * non-empty role list is given. Two native SQL queries compare child-deposit stock balances
 * against their configured maximum, limited to products the parent deposit still holds.
 */
package br.com.seltebex.almoxarifado.model.deposito;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SituacaoSolicitacaoRetirada;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Each query method creates its own ConsultaComParametros, so calls share no query state. The only
 * fields are the connection and the configuration read in the constructor.
 */
public class DepositoDAO {

	/**
	 * Supplied by the caller and used for every read and write. This class never opens, commits or
	 * closes it, so transaction handling belongs to whoever created the Conexao.
	 */
	private Conexao conexao;
	/**
	 * Loaded once per instance. The address-based paged listing reads it to pick its database
	 * branch.
	 */
	private ConfiguracaoDTO parametros;
	/**
	 * Accepts one or more comma-separated sort keys. Each key starts with a letter or underscore,
	 * continues with letters, digits, underscores or dots, and may be followed by ASC or DESC in
	 * any case. For example "deposito.nome desc, deposito.codigo" matches, while "deposito.nome;
	 * x" or "LOWER(nome)" does not, because semicolons, parentheses and other characters are
	 * outside the pattern.
	 */
	private static final Pattern PADRAO_ORDENACAO = Pattern.compile(
			"^\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:ASC|DESC))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:ASC|DESC))?)*\\s*$");
	

	/**
	 * The configuration is re-read from the properties on every construction, so each new DAO sees
	 * the current settings. Nothing is cached across instances.
	 */
	public DepositoDAO(Conexao conexao) {
		this.conexao = conexao;
		this.parametros = new ConfiguracaoFactory().lerConfigProperties();
	}
	
	/**
	 * The shared fragment begins at FROM so it can be prefixed twice, by the counter and by the
	 * page query. An empty or blank busca and a null ativo each leave their filter out, so with
	 * both absent every deposit of the client is counted and paged.
	 */
	public Pagina<DepositoModel> listarDepositoPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca, SimNao ativo) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		
		if (busca != null && !busca.isBlank()) {
			// Case-insensitive substring match on nome. Both sides are upper-cased: busca "ab"
			// binds "%AB%", which matches a nome such as "Laboratório" stored as "LABORATÓRIO".
			consulta.concatenar(" AND UPPER(deposito.nome) LIKE :busca ");
			consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
		}
		
		if (ativo != null) {
			consulta.concatenar(" AND deposito.ativo = :ativo");
			consulta.adicionarParametro("ativo", ativo);
		}
		
		// Parameters are bound by name, so adding idCliente after the optional conditions still
		// matches the :idCliente placeholder written earlier.
		consulta.adicionarParametro("idCliente", idCliente);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		// Appending consulta brings its text and named parameters into contador, which runs on its
		// own. COUNT(DISTINCT deposito) gives the total rows over all pages, not just the current
		// page.
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT deposito ");
		consultaPaginada.concatenar(consulta);
		// The sort text is inserted into the query literally, not bound as a parameter, so it goes
		// through validarOrdenacao first. The count query has already run by this point, so an
		// invalid ordenacao throws only after the total has been fetched.
		consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));
		
		// buscarPaginada receives the page number and page size as given. The Pagina pairs this
		// page's rows with the total counted above.
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		
		return new Pagina<DepositoModel>(listaConsulta, numeroRegistros);
	}
	
	public DepositoModel buscarDepositoPorIdDeposito(UUID idDeposito) {
		// Primary-key lookup of a single DepositoModel by its id.
		return conexao.buscar(DepositoModel.class, idDeposito);
	}
	
	/**
	 * A null idDeposito marks a new record, which goes to inserir; any other id goes to atualizar.
	 * The method returns whatever Conexao returns, not the argument itself.
	 */
	public DepositoModel gravar(DepositoModel deposito) {
		
		if (deposito.getIdDeposito() == null) {
			return conexao.inserir(deposito);
		}
		
		return conexao.atualizar(deposito);
	}

	public void excluir(DepositoModel model) {
		conexao.excluir(model);		
	}

	/**
	 * Returns all active deposits of a client, without paging. Optionally it leaves out one
	 * idDeposito, filters by nome substring and by the virtual flag, and restricts to deposits the
	 * user or roles may see. A null virtual includes both values.
	 */
	public List<DepositoModel> listarDepositosPorIdClienteESemIdDeposito(UUID idClienteDeposito, UUID idDeposito ,UUID idUsuario, List<UUID> idsPapeis, String nome, SimNao virtual, UUID idClienteUsuario, UUID idClientePapel) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT deposito ");
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idClienteDeposito);
		consulta.concatenar(" AND deposito.ativo = :ativo ");
		// ativo is bound as the SimNao.S constant, so only active deposits are returned whatever
		// the other filters say.
		consulta.adicionarParametro("ativo", SimNao.S);
		if (idDeposito != null) {
			consulta.concatenar(" AND deposito.idDeposito <> :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		
		if (nome != null && !nome.isBlank()) {
			consulta.concatenar(" AND UPPER(deposito.nome) LIKE :nome ");
			consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
		}
		if (virtual != null) {
			consulta.concatenar(" AND deposito.virtual = :virtual ");
			consulta.adicionarParametro("virtual", virtual);
		}
		
		// The guard keeps montarFiltroPermissao from being called with neither a user nor a role.
		// In that case it would emit an empty "AND ( )" group. When the guard fails, no visibility
		// restriction is applied.
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size()>0 )) {
			consulta.concatenar(montarFiltroPermissao(idUsuario,idsPapeis,idClienteUsuario,idClientePapel));
		}
		
		// The list is always sorted by nome. No caller-supplied ordering exists here.
		consulta.concatenar(" ORDER BY deposito.nome ");
		
		return conexao.buscar(consulta);
	}

	/**
	 * Finds deposits named on SolicitacaoProdutoModel items whose SolicitacaoRetirada is EFETIVADA
	 * and that have no ordemSeparacao yet. DISTINCT collapses the repeats that arise when several
	 * items point at the same deposit. The result is returned as id/nome options.
	 */
	public List<OpcaoParaSelect> listarDepositosComSolicitacaoRetiradaDisponivel(UUID idClienteDeposito, UUID idUsuario, List<UUID> idsPapeis, String nome, UUID idClienteUsuario, UUID idClientePapel) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT deposito ");
		consulta.concatenar(" FROM SolicitacaoProdutoModel solicitacaoProduto ");
		consulta.concatenar(" JOIN solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
		consulta.concatenar(" JOIN solicitacaoProduto.deposito deposito");
		consulta.concatenar(" WHERE solicitacaoRetirada.idCliente = :idCliente ");
		consulta.concatenar(" AND solicitacaoProduto.ordemSeparacao IS NULL ");
		consulta.concatenar(" AND solicitacaoRetirada.situacao = :situacao ");
		
		if (nome != null && !nome.isBlank()) {
			// This fragment starts with "AND" and no leading space. It relies on the previous
			// fragment ending in a space, so any edit to the preceding line must keep that
			// trailing space.
			consulta.concatenar("AND UPPER(deposito.nome) LIKE :nome ");
			consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
		}
		
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size()>0 )) {
			consulta.concatenar(montarFiltroPermissao(idUsuario,idsPapeis,idClienteUsuario,idClientePapel));
		}
		
		consulta.concatenar(" ORDER BY deposito.nome ");
		// idCliente and situacao are bound after the text is complete. Because binding is by name,
		// the position of this call does not matter.
		consulta.adicionarParametro("idCliente", idClienteDeposito);
		consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
		
		List<DepositoModel> depositos = conexao.buscar(consulta);
		
		// Each DepositoModel becomes an OpcaoParaSelect carrying idDeposito and nome only. The
		// order from the query's ORDER BY is kept.
		return depositos.stream().map(deposito -> new OpcaoParaSelect(deposito.getIdDeposito(), deposito.getNome())).collect(Collectors.toList());
	}

	/**
	 * Starts from DepositoEnderecoModel and joins its deposito, so only active deposits with at
	 * least one endereco appear. A deposit with three enderecos yields three joined rows.
	 * COUNT(DISTINCT deposito) and SELECT DISTINCT both collapse these to one, so the total and
	 * the page count deposits, not enderecos.
	 */
	public Pagina<DepositoModel> listarDepositoComEnderecosPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idClienteDeposito, UUID idUsuario, List<UUID> idsPapeis,  Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca, UUID idClienteUsuario, UUID idClientePapel) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM DepositoEnderecoModel endereco ");
		consulta.concatenar(" JOIN endereco.deposito deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		consulta.concatenar(" AND deposito.ativo = :ativo ");	
		
		// Same upper-cased substring match on the deposit nome as the other listings, bound as
		// "%TEXT%".
		if (busca != null && !busca.isBlank()) {
			consulta.concatenar(" AND UPPER(deposito.nome) LIKE :busca ");
			consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
		}
		
		// Visibility is narrowed only when a user id or a non-empty role list is present.
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size()>0 )) {
			consulta.concatenar(montarFiltroPermissao(idUsuario,idsPapeis,idClienteUsuario,idClientePapel));
		}		
		
		consulta.adicionarParametro("idCliente", idClienteDeposito);
		consulta.adicionarParametro("ativo", SimNao.S);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		// The PostgreSQL and Oracle branches build identical text: SELECT DISTINCT over the shared
		// fragment, then the validated sort.
		if(parametros.ehPostgresql()) {
			consultaPaginada.concatenar(" SELECT DISTINCT deposito ");
			consultaPaginada.concatenar(consulta);
			consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));
			
		} else if(parametros.ehOracle()) {
		    consultaPaginada.concatenar(" SELECT DISTINCT deposito ");
		    consultaPaginada.concatenar(consulta);
			consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));
			
		}
		
				
		// The page and the total come from the same fragment and parameters, so paging metadata
		// matches the filtered list.
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		
		return new Pagina<DepositoModel>(listaConsulta, numeroRegistros);
	}

	/**
	 * A null ordenacao passes through unchanged. Any non-null text must match PADRAO_ORDENACAO
	 * completely, otherwise an IllegalArgumentException carrying the rejected text is thrown. The
	 * returned text is appended directly after ORDER BY by the callers.
	 */
	private String validarOrdenacao(String ordenacao) {
		if (ordenacao != null && !PADRAO_ORDENACAO.matcher(ordenacao).matches()) {
			throw new IllegalArgumentException("Ordenação inválida: " + ordenacao);
		}
		return ordenacao;
	}

	/**
	 * Builds a parenthesised OR of up to two membership tests on deposito.idDeposito, so the host
	 * query must use the alias "deposito" and already have a WHERE clause. With a user and two
	 * roles the text reads "AND ( deposito.idDeposito IN (user links for idClienteUsuario) OR
	 * deposito.idDeposito IN (role links for idClientePapel) )". It binds idUsuario,
	 * idClienteUsuario, the role list as idPapel, and idClientePapel.
	 */
	private ConsultaComParametros montarFiltroPermissao(UUID idUsuario, List<UUID> idsPapeis, UUID idClienteUsuario, UUID idClientePapel) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar("AND ( ");
		
		if (idUsuario != null) {
			// User access is granted through DepositoUsuarioModel rows for this user, scoped to
			// idClienteUsuario. That client can differ from the one the deposits are filtered by.
			consulta.concatenar(" deposito.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
			consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteUsuario ");
			consulta.concatenar(") ");
			// OR is written only when a role clause will follow. A user-only call therefore yields
			// a single IN test inside the parentheses, and the group stays well formed.
			if (idsPapeis != null && idsPapeis.size()>0 ) {
				consulta.concatenar(" OR ");
			}
			consulta.adicionarParametro("idUsuario", idUsuario);
			consulta.adicionarParametro("idClienteUsuario", idClienteUsuario);
		}
		
		// Role access is granted through DepositoPapelModel rows for any of the given roles,
		// scoped to idClientePapel. A deposit linked to any one role qualifies.
		if (idsPapeis != null && idsPapeis.size()>0 ) {	
			consulta.concatenar(" deposito.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
			consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("	AND depositoPapel.idCliente = :idClientePapel ");
			consulta.concatenar(") ");
			// The whole role list is bound as one collection parameter for the IN ( :idPapel )
			// test.
			consulta.adicionarParametro("idPapel", idsPapeis);
			consulta.adicionarParametro("idClientePapel", idClientePapel);
		}
		
		// Closing parenthesis for the "AND ( " opened above. Without it, the OR would mix with the
		// host query's other AND conditions.
		consulta.concatenar(") ");
		
		return consulta;
	}

	/**
	 * Returns the largest codigo among the client's deposits. COALESCE makes a client with no
	 * deposits yield 0 rather than null. The value is returned as a Number and not narrowed to a
	 * specific type.
	 */
	public Number buscarUltimoCodigoPorIdCliente(UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(MAX(deposito.codigo),0) ");
		consulta.concatenar("FROM DepositoModel deposito ");
		// idCliente is unqualified here. It resolves to the single entity in the FROM clause,
		// DepositoModel.
		consulta.concatenar("WHERE idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		
		return (Number) conexao.buscarResultadoUnico(consulta);
	}

	
	/**
	 * Looks up the client's deposit with the given codigo through buscarResultadoUnico, and casts
	 * the single result to DepositoModel.
	 */
	public DepositoModel buscarDepositoPorIdClienteECodigo(UUID idCliente, Integer codigo) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar("SELECT deposito ");
		consulta.concatenar("FROM DepositoModel deposito ");
		consulta.concatenar("WHERE idCliente = :idCliente ");
		consulta.concatenar("AND codigo = :codigo ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("codigo", codigo);
		
		return (DepositoModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Fetches the link between a user and a deposit within a client. The unqualified idCliente and
	 * idUsuario belong to DepositoUsuarioModel, and deposito.idDeposito navigates its association
	 * to the deposit.
	 */
	public DepositoUsuarioModel buscarDepositoUsuarioPorIdUsuarioEIdDepositoEIdCliente(UUID idUsuario, UUID idDeposito, UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT usuario ");
		consulta.concatenar("FROM DepositoUsuarioModel usuario ");
		consulta.concatenar("WHERE idCliente = :idCliente ");
		consulta.concatenar("AND idUsuario = :idUsuario ");
		consulta.concatenar("AND deposito.idDeposito = :idDeposito ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idUsuario", idUsuario);
		consulta.adicionarParametro("idDeposito", idDeposito);
		
		return (DepositoUsuarioModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Same insert-or-update rule as gravar: a null idDepositoUsuario inserts, anything else
	 * updates.
	 */
	public DepositoUsuarioModel gravarDepositoUsuario(DepositoUsuarioModel depositoUsuario) {
		if (depositoUsuario.getIdDepositoUsuario() == null) {
			return conexao.inserir(depositoUsuario);
		}
		
		return conexao.atualizar(depositoUsuario);
	}

	public void excluirDepositoUsuario(DepositoUsuarioModel model) {
		// Removes one user-to-deposit link.
		conexao.excluir(model);
	}

	public DepositoUsuarioModel buscarDepositoUsuarioPorIdDepositoUsuario(UUID idDepositoUsuario) {
		// Primary-key lookup of a user link.
		return conexao.buscar(DepositoUsuarioModel.class, idDepositoUsuario);
	}

	/**
	 * Fetches the link between a role and a deposit within a client. It follows the same pattern
	 * as the user link, with idPapel in place of idUsuario.
	 */
	public DepositoPapelModel buscarDepositoPapelPorIdPapelEIdDepositoEIdCliente(UUID idPapel, UUID idDeposito, UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT papel ");
		consulta.concatenar("FROM DepositoPapelModel papel ");
		consulta.concatenar("WHERE idCliente = :idCliente ");
		consulta.concatenar("AND idPapel = :idPapel ");
		consulta.concatenar("AND deposito.idDeposito = :idDeposito ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idPapel", idPapel);
		consulta.adicionarParametro("idDeposito", idDeposito);
		
		return (DepositoPapelModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * A null idDepositoPapel inserts a new role link. Otherwise the existing one is updated.
	 */
	public DepositoPapelModel gravarDepositoPapel(DepositoPapelModel depositoPapel) {
		if (depositoPapel.getIdDepositoPapel() == null) {
			return conexao.inserir(depositoPapel);
		}
		
		return conexao.atualizar(depositoPapel);
	}

	public void excluirDepositoPapel(DepositoPapelModel model) {
		// Removes one role-to-deposit link.
		conexao.excluir(model);		
	}

	public DepositoPapelModel buscarDepositoPapelPorIdDepositoPapel(UUID idDepositoPapel) {
		// Primary-key lookup of a role link.
		return conexao.buscar(DepositoPapelModel.class, idDepositoPapel);
	}

	public EstoqueDepositoModel buscarEstoqueDepositoPorIdEstoqueDeposito(UUID idEstoqueDeposito) {
		// Primary-key lookup of a stock row.
		return conexao.buscar(EstoqueDepositoModel.class, idEstoqueDeposito);
	}

	/**
	 * A null idEstoqueDeposito inserts a new stock row. Otherwise the existing row is updated.
	 */
	public EstoqueDepositoModel gravarEstoqueDeposito(EstoqueDepositoModel estoqueDeposito) {
		if (estoqueDeposito.getIdEstoqueDeposito() == null) {
			return conexao.inserir(estoqueDeposito);
		}
		return conexao.atualizar(estoqueDeposito);
	}

	public void excluirEstoqueDeposito(EstoqueDepositoModel model) {
		// Removes one stock row.
		conexao.excluir(model);		
	}

	/**
	 * Paged stock rows of one deposit within a client. They can be filtered by product code or
	 * name, and the caller supplies the sort.
	 */
	public Pagina<EstoqueDepositoModel> listarEstoqueDepositoPaginadoPorIdDepositoEPaginaERegistroPorPagina(UUID idCliente, UUID idDeposito, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		consulta.concatenar(" WHERE estoque.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND estoque.deposito.idDeposito = :idDeposito ");
		consulta.adicionarParametro("idDeposito", idDeposito);
		
		if (busca != null && !busca.isBlank()) {
			// The product codigo is turned into text with str() and compared exactly, while the
			// name is matched as a substring. With busca "12", codigo 12 matches but 123 does not
			// through the code test, though a name containing "12" still matches. The outer
			// parentheses keep the OR inside the AND chain.
			consulta.concatenar(" AND (UPPER(str(estoque.produto.codigo)) = :buscaCodigo ");
			consulta.concatenar(" OR UPPER(estoque.produto.nome) LIKE :buscaLike )");
			consulta.adicionarParametro("buscaLike", "%" + busca.toUpperCase() + "%");
			consulta.adicionarParametro("buscaCodigo", busca.toUpperCase());
		}
		
		ConsultaComParametros contador = new ConsultaComParametros();
		// Counts distinct stock rows with the same filters, so the total agrees with the pages.
		contador.concatenar(" SELECT COUNT(DISTINCT estoque) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT estoque ");
		consultaPaginada.concatenar(consulta);
		// The caller's sort passes validarOrdenacao. Only the alias "estoque" exists in this
		// query, so valid keys must refer to it.
		consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));
		
		List<EstoqueDepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		
		return new Pagina<EstoqueDepositoModel>(listaConsulta, numeroRegistros);
	}

	/**
	 * Lists deposits holding any product with a balance as of dataConsulta, with no product or
	 * visibility restriction.
	 */
	public List<OpcaoParaSelect> listarDepositosComProdutoDisponivel(UUID idCliente, Timestamp dataConsulta) {
		return this.listarDepositosComProdutoDisponivel(idCliente, null, null, null, null, null, dataConsulta);
	}
	
	/**
	 * Lists deposits with a current balance of one product, with no date bound and no visibility
	 * restriction.
	 */
	public List<OpcaoParaSelect> listarDepositosComProdutoDisponivel(UUID idCliente, UUID idProduto) {
		return this.listarDepositosComProdutoDisponivel(idCliente, idProduto, null, null, null, null, null);
	}
	
	/**
	 * Same as the product overload, but restricted to deposits the given user or roles can see.
	 */
	public List<OpcaoParaSelect> listarDepositosComProdutoDisponivel(UUID idCliente, UUID idProduto, UUID idUsuario, List<UUID> idsPapeis, UUID idClienteUsuario, UUID idClientePapel) {
		return this.listarDepositosComProdutoDisponivel(idCliente, idProduto, idUsuario, idsPapeis, idClienteUsuario, idClientePapel, null);
	}
	
	/**
	 * A deposit qualifies when at least one of its entry lines for the client, optionally for one
	 * product and entered up to dataConsulta, still has quantity greater than the sum of
	 * quantidadeUtilizada recorded against that line. For example, an entry of 10 with uses of 4
	 * and 6 gives 10 > 10, which is false. With only the use of 4 it gives 10 > 4, so the deposit
	 * is listed.
	 */
	private List<OpcaoParaSelect> listarDepositosComProdutoDisponivel(UUID idCliente, UUID idProduto, UUID idUsuario, List<UUID> idsPapeis, UUID idClienteUsuario, UUID idClientePapel, Timestamp dataConsulta) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT deposito ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada");
		consulta.concatenar(" JOIN entrada.deposito deposito");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		
		if (idProduto != null) {
			consulta.concatenar(" AND entradaProduto.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		
		if (dataConsulta != null) {
			// The same timestamp bounds the entries here and the exits inside the subquery, under
			// two parameter names, dataEntrada and dataSaida. Both sides of the balance are then
			// measured at the same moment.
			consulta.concatenar(" AND entrada.data <= :dataEntrada ");
			consulta.adicionarParametro("dataEntrada", dataConsulta);
		}
		
		// The correlated subquery sums the quantity used from this one entry line. COALESCE turns
		// "no use yet" into 0, so an untouched entry with any positive quantity qualifies.
		consulta.concatenar(" AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("								  FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("								  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		
		if (dataConsulta != null) {
			// When a date is given, only exits whose movimentoSaida data is on or before it reduce
			// the balance. Later exits are ignored.
			consulta.concatenar(" AND saidaEntrada.saida.movimentoSaida.data <= :dataSaida ");
			consulta.adicionarParametro("dataSaida", dataConsulta);
		}
		
		// Closes the correlated subquery opened at the quantity comparison. The permission clause
		// must come after it so that it applies to the outer deposito.
		consulta.concatenar(" ) ");
		
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size()>0 )) {
			consulta.concatenar(montarFiltroPermissao(idUsuario,idsPapeis,idClienteUsuario,idClientePapel));
		}
		
		consulta.concatenar(" ORDER BY deposito.nome ");
		
		List<DepositoModel> depositos = conexao.buscar(consulta);
		
		// The ativo check runs in Java after the query, so inactive deposits are fetched but
		// dropped here. Only those with ativo S reach the result.
		Predicate<DepositoModel> filtroDeposito = d -> d.getAtivo().equals(SimNao.S);
		
		// Labels join codigo and nome, for example codigo 7 and nome "Central" give "7 - Central".
		// The query's order by nome is kept.
		return depositos.stream()
						 .filter(filtroDeposito)
						 .map(deposito -> new OpcaoParaSelect(deposito.getIdDeposito(), deposito.getCodigo() + " - " + deposito.getNome())).collect(Collectors.toList());
	}

	/**
	 * Paged list of a client's active deposits with optional nome and virtual filters and the
	 * visibility restriction. It always orders by nome, with the total counted over the same
	 * fragment.
	 */
	public Pagina<DepositoModel> listarDepositosPorIdClienteESemIdDeposito(UUID idClienteDeposito, UUID idDeposito ,UUID idUsuario, List<UUID> idsPapeis, String nome, SimNao virtual, UUID idClienteUsuario, UUID idClientePapel, Integer numeroPaginaAtual, Integer registrosPorPagina) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idClienteDeposito);
		consulta.concatenar(" AND deposito.ativo = :ativo ");
		consulta.adicionarParametro("ativo", SimNao.S);
		
		if (nome != null && !nome.isBlank()) {
			consulta.concatenar(" AND UPPER(deposito.nome) LIKE :nome ");
			consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
		}
		if (virtual != null) {
			consulta.concatenar(" AND deposito.virtual = :virtual ");
			consulta.adicionarParametro("virtual", virtual);
		}
		
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size()>0 )) {
			consulta.concatenar(montarFiltroPermissao(idUsuario,idsPapeis,idClienteUsuario,idClientePapel));
		}
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT deposito ");
		consultaPaginada.concatenar(consulta);
		// The sort is fixed here and no caller text is involved, so validarOrdenacao is not
		// needed.
		consultaPaginada.concatenar(" ORDER BY deposito.nome ");		
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<DepositoModel>(listaConsulta, numeroRegistros);
	}

	/**
	 * Paged form of the withdrawal-request listing. COUNT(DISTINCT deposito) and SELECT DISTINCT
	 * keep the total and each page expressed in deposits, even when many request items share one.
	 */
	public Pagina<OpcaoParaSelect> listarDepositosComSolicitacaoRetiradaDisponivel(UUID idClienteDeposito, UUID idUsuario, List<UUID> idsPapeis, String nome, UUID idClienteUsuario, UUID idClientePapel, Integer numeroPaginaAtual, Integer registrosPorPagina) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM SolicitacaoProdutoModel solicitacaoProduto ");
		consulta.concatenar(" JOIN solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
		consulta.concatenar(" JOIN solicitacaoProduto.deposito deposito");
		consulta.concatenar(" WHERE solicitacaoRetirada.idCliente = :idCliente ");
		consulta.concatenar(" AND solicitacaoProduto.ordemSeparacao IS NULL ");
		consulta.concatenar(" AND solicitacaoRetirada.situacao = :situacao ");
		
		if (nome != null && !nome.isBlank()) {
			consulta.concatenar("AND UPPER(deposito.nome) LIKE :nome ");
			consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
		}
		
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size()>0 )) {
			consulta.concatenar(montarFiltroPermissao(idUsuario,idsPapeis,idClienteUsuario,idClientePapel));
		}
		
		consulta.adicionarParametro("idCliente", idClienteDeposito);
		consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT DISTINCT deposito ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY deposito.nome ");		
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
	
		// The page's DepositoModel rows are mapped to id/nome options, and the count from the
		// distinct query is kept as the total.
		return new Pagina<OpcaoParaSelect>(listaConsulta.stream().map(deposito -> new OpcaoParaSelect(deposito.getIdDeposito(), deposito.getNome())).collect(Collectors.toList()), numeroRegistros);
	}

	/**
	 * Paged options of the client's deposits whose principal column holds the literal 'S'. One
	 * idDeposito can be left out, and the nome and visibility filters are optional.
	 */
	public Pagina<OpcaoParaSelect> listarDepositosSemDepositoPrincipal(UUID idClienteDeposito, UUID idUsuario, List<UUID> idsPapeis, UUID idDeposito, String nome, UUID idClienteUsuario, UUID idClientePapel, Integer numeroPaginaAtual, Integer registrosPorPagina) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idClienteDeposito);
		// The flag is written as a literal 'S' in the text instead of a bound SimNao parameter, so
		// it relies on the column storing that exact character.
		consulta.concatenar(" AND deposito.principal = 'S' ");
		if (idDeposito != null) {
			consulta.concatenar("AND deposito.idDeposito <> :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		
		if (nome != null && !nome.isBlank()) {
			consulta.concatenar("AND UPPER(deposito.nome) LIKE :nome ");
			consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
		}
		
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size()>0 )) {
			consulta.concatenar(montarFiltroPermissao(idUsuario,idsPapeis,idClienteUsuario,idClientePapel));
		}
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		// DISTINCT mirrors the COUNT(DISTINCT deposito) above, so the total and the page count the
		// same things.
		consultaPaginada.concatenar(" SELECT DISTINCT deposito ");
		
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY deposito.nome ");
		
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		
		return new Pagina<OpcaoParaSelect>(listaConsulta.stream().map(deposito -> new OpcaoParaSelect(deposito.getIdDeposito(), deposito.getNome())).collect(Collectors.toList()), numeroRegistros);
	}

	/**
	 * Returns true when at least one deposit has this one as depositoPai. It loads the matching
	 * children and checks whether the list is non-empty, so the query runs in full even though
	 * only that check is used.
	 */
	public boolean depositoJaHePai(UUID idDeposito) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT deposito ");
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.depositoPai.idDeposito = :idDeposito ");
		consulta.adicionarParametro("idDeposito", idDeposito);
		
		List<DepositoModel> depositos = conexao.buscar(consulta);
		
		return depositos.size() > 0;
	}

	/**
	 * Delegates with a null filter, which returns every child of the parent with no classification
	 * restriction.
	 */
	public List<DepositoModel> depositosFilhos(UUID idDepositoPai){
		return this.depositosFilhosComFiltroClassificacao(idDepositoPai, null);
	}
	
	/**
	 * Lists the children of a parent deposit. When the filter sets any of grupo, subgrupo, classes
	 * or produto, only children with a stock row for a product meeting all the given criteria
	 * remain. A null filter, or one with none of these four set, returns all children.
	 */
	public List<DepositoModel> depositosFilhosComFiltroClassificacao(UUID idDepositoPrincipal, FiltroBuscaModel filtro) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT deposito ");
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.depositoPai.idDeposito = :idDeposito ");
		
		if (filtro != null && (filtro.getIdGrupo() != null || filtro.getIdSubgrupo() != null || filtro.getClasses() != null || filtro.getIdProduto() != null)){
			
			consulta.concatenar(" AND deposito.idDeposito IN ( ");
			consulta.concatenar(" SELECT estoque.deposito.idDeposito ");
			consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
			// The IS NOT NULL test gives the subquery a fixed first condition, so every optional
			// criterion below can start with AND.
			consulta.concatenar(" WHERE estoque.produto.idProduto IS NOT NULL ");
			
			if (filtro.getIdGrupo() != null) {
				consulta.concatenar("AND estoque.produto.grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
			}
			
			if (filtro.getIdSubgrupo() != null) {
				consulta.concatenar("AND estoque.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
			}
			
			if (filtro.getClasses() != null) {
				// classes is a collection bound to IN, so a product in any of the listed classes
				// matches.
				consulta.concatenar("AND estoque.produto.classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses());
			}
			
			if (filtro.getIdProduto() != null) {
				consulta.concatenar("AND estoque.produto.idProduto = :idProduto ");
				consulta.adicionarParametro("idProduto", filtro.getIdProduto());
			}					
			
			consulta.concatenar(" ) ");
		} 
		
		// Bound last, but by name, so it fills the :idDeposito placeholder in the opening WHERE.
		consulta.adicionarParametro("idDeposito", idDepositoPrincipal);
		
		return conexao.buscar(consulta);
	}

	/**
	 * Stock rows of one deposit, each narrowed only by the filter fields that are set. A null
	 * filter returns all rows of the deposit.
	 */
	public List<EstoqueDepositoModel> listarEstoqueDepositoPorIdDeposito(UUID idDeposito, FiltroBuscaModel filtro) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT estoque ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		consulta.concatenar(" WHERE estoque.deposito.idDeposito = :idDeposito ");
		
		if (filtro != null && filtro.getIdGrupo() != null) {
			consulta.concatenar(" AND estoque.produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
		}
		
		if (filtro != null && filtro.getIdSubgrupo() != null) {
			consulta.concatenar(" AND estoque.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
			consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
		}
		
		if (filtro != null && filtro.getClasses() != null) {
			consulta.concatenar(" AND estoque.produto.classe.idClassificacaoProduto IN (:idClasse) ");
			consulta.adicionarParametro("idClasse", filtro.getClasses());
		}
		
		if (filtro != null && filtro.getIdProduto() != null) {
			consulta.concatenar(" AND estoque.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", filtro.getIdProduto());
		}					
		
		consulta.adicionarParametro("idDeposito", idDeposito);
		
		return conexao.buscar(consulta);
	}

	/**
	 * Counts every DepositoModel with no client condition, so the figure covers all clients. It is
	 * returned as a decimal string.
	 */
	public String buscarTotalIntegracao() {
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(" FROM DepositoModel deposito ");
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		return numeroRegistros.toString();
	}

	/**
	 * Paged list of the client's active deposits that are not principal and have no parent, with
	 * an optional nome search and the caller's validated sort.
	 */
	public Pagina<DepositoModel> listarDepositoSemPrincipalPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		// Active and principal are written as literals 'S' and 'N' here, unlike the methods that
		// bind SimNao.S.
		consulta.concatenar(" AND deposito.ativo = 'S' ");
		consulta.concatenar(" AND deposito.principal = 'N' ");
		consulta.concatenar(" AND deposito.depositoPai IS NULL ");

		
		if (busca != null && !busca.isBlank()) {
			consulta.concatenar(" AND UPPER(deposito.nome) LIKE :busca ");
			consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
		}
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT deposito ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));
		
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		
		return new Pagina<DepositoModel>(listaConsulta, numeroRegistros);
	}

	/**
	 * Paged list of the active, non-principal children of the given parent within a client, with
	 * an optional nome search and the caller's validated sort.
	 */
	public Pagina<DepositoModel> listarDepositoPorIdDepositoPrincipalPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, UUID idDeposito, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND deposito.depositoPai.idDeposito = :idDeposito ");
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.concatenar(" AND deposito.ativo = 'S' ");
		consulta.concatenar(" AND deposito.principal = 'N' ");
		

		if (busca != null && !busca.isBlank()) {
			consulta.concatenar(" AND UPPER(deposito.nome) LIKE :busca ");
			consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
		}
		
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		
		consultaPaginada.concatenar(" SELECT deposito ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));
		
		
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		
		return new Pagina<DepositoModel>(listaConsulta, numeroRegistros);
	}

	/**
	 * Fetches the stock row for one client, deposit and product as a single result.
	 */
	public EstoqueDepositoModel buscarEstoqueDepositoPorIdClienteIdDepositoIdProduto(UUID idCliente, UUID idDeposito, UUID idProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT estoque ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		consulta.concatenar(" WHERE estoque.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND estoque.deposito.idDeposito = :idDeposito ");
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.concatenar(" AND estoque.produto.idProduto = :idProduto ");
		consulta.adicionarParametro("idProduto", idProduto);
		
		return (EstoqueDepositoModel) conexao.buscarResultadoUnico(consulta);
	}

	public EstoqueDepositoModel buscarEstoqueDepositoPorIdDepositoPrincipalIdProduto(UUID idCliente, UUID idDepositoPai, UUID idProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT estoque ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		consulta.concatenar(" JOIN estoque.produto produto ");
		consulta.concatenar(" WHERE produto.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND estoque.idDepositoPai = :idDepositoPai ");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		consulta.adicionarParametro("idProduto", idProduto);
		
		return null;
	}

	/**
	 * Lists the children of a parent that have a stock row for the product. Each matching stock
	 * row contributes its deposit, and no DISTINCT is applied.
	 */
	public List<DepositoModel> buscarDepositosFilhosComEstoqueProdutoPorIdProdutoIdDepositoPrincipal(UUID idDepositoPai, UUID idProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT deposito ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		consulta.concatenar(" JOIN estoque.deposito deposito ");
		consulta.concatenar(" WHERE deposito.depositoPai.idDeposito = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);
		
		consulta.concatenar(" AND estoque.produto.idProduto = :idProduto");
		consulta.adicionarParametro("idProduto", idProduto);
		
		return conexao.buscar(consulta);
	}

	/**
	 * Matches on the stock row's own idDepositoPai field rather than navigating through its
	 * deposit. It returns the first row found, or null when none exists. With several matches,
	 * which one comes first depends on the database, since there is no ORDER BY.
	 */
	public EstoqueDepositoModel buscarUmaOcorrenciaDeEstoqueDepositoPorIdDepositoPrincipalIdProduto(UUID idDepositoPai, UUID idProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT estoque ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		
		consulta.concatenar(" WHERE estoque.idDepositoPai = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);
		
		consulta.concatenar(" AND estoque.produto.idProduto = :idProduto");
		consulta.adicionarParametro("idProduto", idProduto);
		
		List<EstoqueDepositoModel> estoquesDeposito = conexao.buscar(consulta);
		
		return estoquesDeposito.isEmpty() ? null : estoquesDeposito.get(0);
	}

	/**
	 * Single stock row for a parent, a child and a product, matched through the stock row's
	 * idDepositoPai and its deposito.
	 */
	public EstoqueDepositoModel buscarEstoqueDepositoPorIdDepositoPrincipalIdDepositoFilhoIdProduto(UUID idDepositoPai, UUID idDepositoFilho, UUID idProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT estoque ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		
		consulta.concatenar(" WHERE estoque.idDepositoPai = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);
		
		consulta.concatenar(" AND estoque.deposito.idDeposito = :idDepositoFilho");
		consulta.adicionarParametro("idDepositoFilho", idDepositoFilho);
		
		consulta.concatenar(" AND estoque.produto.idProduto = :idProduto");
		consulta.adicionarParametro("idProduto", idProduto);
		
		return (EstoqueDepositoModel) conexao.buscarResultadoUnico(consulta);		
	}

	/**
	 * All stock rows of one child under the given parent, matched through the row's own
	 * idDepositoPai.
	 */
	public List<EstoqueDepositoModel> buscarEstoqueDepositoPorIdDepositoPrincipalIdDepositoFilho(UUID idDepositoPai, UUID idDepositoFilho) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT estoque ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		
		consulta.concatenar(" WHERE estoque.idDepositoPai = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);
		
		consulta.concatenar(" AND estoque.deposito.idDeposito = :idDepositoFilho");
		consulta.adicionarParametro("idDepositoFilho", idDepositoFilho);
		
		return conexao.buscar(consulta);		
	}

	/**
	 * All stock rows of one product across the children of a parent, matched through
	 * idDepositoPai.
	 */
	public List<EstoqueDepositoModel> buscarEstoqueDepositoPorIdDepositoPrincipalIdProduto(UUID idDepositoPai, UUID idProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT estoque ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		
		consulta.concatenar(" WHERE estoque.idDepositoPai = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);
		
		consulta.concatenar(" AND estoque.produto.idProduto = :idProduto");
		consulta.adicionarParametro("idProduto", idProduto);
		
		return conexao.buscar(consulta);		
		
	}

	/**
	 * Projects five scalar columns with DISTINCT. Children whose rows for a product carry
	 * identical minimum, maximum, safety percentage and average collapse into one element, while
	 * any differing value gives a separate element. Each row becomes a new EstoqueDepositoModel
	 * holding only a product id and those four numbers, none of which is loaded through Conexao.
	 */
	public List<EstoqueDepositoModel> buscarEstoqueDepositoPorIdDepositoPrincipal(UUID idDepositoPai) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT estoque.produto.idProduto, estoque.estoqueMinimo, estoque.estoqueMaximo, estoque.percentualSeguranca, estoque.estoqueMedio ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		
		consulta.concatenar(" WHERE estoque.idDepositoPai = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);
		
		List<EstoqueDepositoModel> estoques = new ArrayList<EstoqueDepositoModel>();
		
		List<Object[]> lista = conexao.buscar(consulta);
		
		for (Object[] item : lista) {
			// Values are rebuilt from their toString form. Whatever UUID or numeric type the query
			// returns, the result fields are always UUID and BigDecimal, and null columns stay
			// null.
			UUID idProduto = item[0] != null ? UUID.fromString(item[0].toString()) : null;
			BigDecimal estoqueMinimo = item[1] != null ? new BigDecimal(item[1].toString()) : null;
			BigDecimal estoqueMaximo = item[2] != null ? new BigDecimal(item[2].toString()) : null;
			BigDecimal percentualSeguranca = item[3] != null ? new BigDecimal(item[3].toString()) : null;
			BigDecimal estoqueMedio = item[4] != null ? new BigDecimal(item[4].toString()) : null;
			
			ProdutoModel produto = new ProdutoModel();
			produto.setIdProduto(idProduto);
			
			EstoqueDepositoModel estoque = new EstoqueDepositoModel();
			estoque.setProduto(produto);
			estoque.setEstoqueMinimo(estoqueMinimo);
			estoque.setEstoqueMaximo(estoqueMaximo);
			estoque.setPercentualSeguranca(percentualSeguranca);
			estoque.setEstoqueMedio(estoqueMedio);
			
			estoques.add(estoque);
		}
		
		return estoques;		
	}

	/**
	 * Returns the children of a parent that received a MovimentoEntradaModel tied to the given
	 * MovimentoSaida, where that entry has product lines matching the filter's classification. It
	 * can be narrowed to one child and is ordered by codigo. filtro is read without a null check,
	 * so callers must pass one.
	 */
	public List<DepositoModel> buscarDepositosFilhosEmTransferenciaAutomaticaPorIdDepositoPrincipalIdMovimentoSaida(UUID idDepositoPai, UUID idMovimentoSaida, FiltroBuscaModel filtro) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT deposito ");
		consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
		consulta.concatenar(" JOIN entrada.deposito deposito ");
		consulta.concatenar(" WHERE entrada.movimentoSaida.idMovimentoSaida = :idMovimentoSaida");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);

		consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
		consulta.concatenar(" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
		consulta.concatenar(" WHERE entProd.produto.idProduto IS NOT NULL ");
		
		// When no grupo, subgrupo or classes are set, the subquery is closed right away, so any
		// entry with a product qualifies. Otherwise each set criterion is added before the close.
		// Both branches end with the parenthesis that the later conditions depend on.
		if (filtro.getIdGrupo() == null && filtro.getIdSubgrupo() == null && filtro.getClasses() == null) {		
			consulta.concatenar(" ) ");
		}else {
			
			if (filtro.getIdGrupo() != null) {
				consulta.concatenar("AND entProd.produto.grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
			}
			
			if (filtro.getIdSubgrupo() != null) {
				consulta.concatenar("AND entProd.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
			}
			
			if (filtro.getClasses() != null) {
				consulta.concatenar("AND entProd.produto.classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses());
			}
			
			consulta.concatenar(" ) ");
					
			
			
		}
		
		consulta.concatenar(" AND deposito.depositoPai.idDeposito = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);		
		
		// An optional single child id narrows the result further.
		if (filtro.getIdDepositoFilho() != null) {
			consulta.concatenar(" AND deposito.idDeposito = :idDepositoFilho");
			consulta.adicionarParametro("idDepositoFilho", filtro.getIdDepositoFilho());
		}
		
		consulta.concatenar(" ORDER BY deposito.codigo ");
		
		
		return conexao.buscar(consulta);
	}

	/**
	 * Paged options for the children of one parent within a client. One idDeposito can be left
	 * out, the nome and visibility filters are optional, and results are ordered by nome with
	 * distinct counting.
	 */
	public Pagina<OpcaoParaSelect> listarDepositosFilhos(UUID idClienteDeposito, UUID idUsuario, List<UUID> idsPapeis, UUID idDepositoPai, UUID idDeposito, String nome,UUID idClienteUsuario, UUID idClientePapel, Integer numeroPaginaAtual, Integer registrosPorPagina) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idClienteDeposito);		
		consulta.concatenar(" AND deposito.depositoPai.idDeposito = :idDepositoPai ");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);		
		if (idDeposito != null) {
			consulta.concatenar("AND deposito.idDeposito <> :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		if (nome != null && !nome.isBlank()) {
			consulta.concatenar("AND UPPER(deposito.nome) LIKE :nome ");
			consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
		}
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size()>0 )) {
			consulta.concatenar(montarFiltroPermissao(idUsuario,idsPapeis,idClienteUsuario,idClientePapel));
		}
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT DISTINCT deposito ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY deposito.nome ");		
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<OpcaoParaSelect>(listaConsulta.stream().map(deposito -> new OpcaoParaSelect(deposito.getIdDeposito(), deposito.getNome())).collect(Collectors.toList()), numeroRegistros);
	}

	/**
	 * All children of a parent within a client, with no status or stock conditions.
	 */
	public List<DepositoModel> buscarDepositosFilhosPorIdDepositoPrincipalIdCliente(UUID idDepositoPai, UUID idCliente) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT deposito ");
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente");
		consulta.adicionarParametro("idCliente", idCliente);	
		consulta.concatenar(" AND deposito.depositoPai.idDeposito = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);
		
		
		return conexao.buscar(consulta);
	}

	/**
	 * Stock rows of every child of a parent, found by navigating estoque.deposito.depositoPai
	 * rather than the row's idDepositoPai field. Grupo, subgrupo and classes narrow the result
	 * when set.
	 */
	public List<EstoqueDepositoModel> listarEstoqueDepositoPorIdDepositoPai(UUID idDepositoPai, FiltroBuscaModel filtro) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT estoque ");
		consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
		consulta.concatenar(" WHERE estoque.deposito.depositoPai.idDeposito = :idDepositoPai ");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);

		if (filtro != null && filtro.getIdGrupo() != null) {
			consulta.concatenar(" AND estoque.produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
		}
		
		if (filtro != null && filtro.getIdSubgrupo() != null) {
			consulta.concatenar(" AND estoque.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
			consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
		}

		if (filtro != null && filtro.getClasses() != null) {
			consulta.concatenar(" AND estoque.produto.classe.idClassificacaoProduto IN (:idClasse) ");
			consulta.adicionarParametro("idClasse", filtro.getClasses());
		}

		return conexao.buscar(consulta);
	}

	/**
	 * Native SQL listing children of a parent that are below their stock maximum for some product
	 * the parent still has. Per product, the parent's balance is its entries minus used exits, and
	 * only products with a positive balance remain. Per child and product, the child's balance is
	 * computed the same way. A child is returned when it has a stock row for such a product and
	 * its balance minus estoquemaximo is negative.
	 */
	public List<DepositoModel> listarDepositoFilhosAptosParaTransferenciaAutomatica(UUID idCliente, UUID idDepositoPai, FiltroBuscaModel filtro) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("	SELECT DISTINCT(depositofilho.iddeposito), depositofilho.nome ");
		consulta.concatenar("	FROM deposito depositofilho ");
		consulta.concatenar("	JOIN estoquedeposito ON estoquedeposito.iddeposito = depositofilho.iddeposito ");
		consulta.concatenar("	JOIN produto ON produto.idproduto = estoquedeposito.idproduto ");
		consulta.concatenar("	JOIN ");
		// Parent balance per product: MAX over the grouped difference between total entered and
		// total used. Products without exits get 0 for usage through the LEFT JOIN and COALESCE.
		consulta.concatenar("		(SELECT depositopai.iddeposito AS iddeposito, produto.idproduto AS idproduto, produto.nome, ");
		consulta.concatenar("		MAX(COALESCE(quantidadeentradadepositopai.quantidadeentrada, 0) - COALESCE(saidaprodutodepositopai.quantidadeutilizada, 0)) AS estoque ");
		consulta.concatenar("		FROM produto ");
		consulta.concatenar("		JOIN ");
		consulta.concatenar("			(SELECT  depositopai.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("			COALESCE(SUM(entradaproduto.quantidade), 0) AS quantidadeentrada ");
		consulta.concatenar("			FROM entradaproduto ");
		consulta.concatenar("			JOIN movimentoentrada ON movimentoentrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar("			JOIN deposito depositopai ON depositopai.iddeposito = movimentoentrada.iddeposito ");
		consulta.concatenar("			JOIN produto ON produto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("			WHERE movimentoentrada.idcliente = :idCliente ");
		consulta.concatenar("			AND depositopai.iddeposito = :idDepositoPai ");
		// With a cost center, only parent entries of that centro de custo count. Without one, only
		// entries whose idcentrocusto IS NULL count, not all entries.
		if (filtro != null && filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" 		AND movimentoentrada.idcentrocusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto().toString());

		} else {
			consulta.concatenar(" 		AND movimentoentrada.idcentrocusto IS NULL ");
		}
		// Only effective parent entries (efetivado = 1) add to the parent balance.
		consulta.concatenar("			AND movimentoentrada.efetivado = 1 ");
		// Entry lines stored at an endereco flagged bloqueado 'S' are excluded. The same exclusion
		// is repeated in the parent and child entry and exit subqueries, so blocked stock counts
		// as neither entered nor used.
		consulta.concatenar("			AND entradaproduto.identradaproduto NOT IN ( ");
		consulta.concatenar("				SELECT enderecoentradaproduto.identradaproduto FROM enderecoentradaproduto enderecoentradaproduto ");
		consulta.concatenar("				JOIN enderecoproduto ON enderecoproduto.idenderecoproduto = enderecoentradaproduto.idenderecoproduto AND enderecoproduto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("				JOIN depositoendereco ON depositoendereco.iddepositoendereco = enderecoproduto.iddepositoendereco ");
		consulta.concatenar("				WHERE enderecoentradaproduto.identradaproduto = entradaproduto.identradaproduto ");
		consulta.concatenar("				AND depositoendereco.bloqueado = 'S') ");
		consulta.concatenar("			GROUP BY depositopai.iddeposito, produto.idproduto) quantidadeentradadepositopai ");
		consulta.concatenar("			ON quantidadeentradadepositopai.idproduto = produto.idproduto ");
		consulta.concatenar("		JOIN deposito depositopai ON depositopai.iddeposito = quantidadeentradadepositopai.iddeposito ");
		consulta.concatenar("		LEFT JOIN ");
		consulta.concatenar("			(SELECT depositopai.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("			COALESCE(SUM(saidaprodutoentrada.quantidadeutilizada), 0) AS quantidadeutilizada ");
		consulta.concatenar("			FROM saidaprodutoentrada ");
		consulta.concatenar("			JOIN saidaproduto ON saidaproduto.idsaidaproduto = saidaprodutoentrada.idsaidaproduto ");
		consulta.concatenar("			JOIN movimentosaida ON movimentosaida.idmovimentosaida = saidaproduto.idmovimentosaida ");
		consulta.concatenar("			JOIN entradaproduto ON entradaproduto.identradaproduto = saidaprodutoentrada.identradaproduto ");
		consulta.concatenar("			JOIN movimentoentrada ON movimentoentrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar("			JOIN deposito depositopai ON depositopai.iddeposito = movimentosaida.iddeposito ");
		consulta.concatenar("			JOIN produto ON produto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("			WHERE movimentosaida.idcliente = :idCliente ");
		consulta.concatenar("			AND depositopai.iddeposito = :idDepositoPai ");
		// Parent exits are narrowed by cost center only when one is given. When none is given,
		// exits from every cost center reduce the balance.
		if (filtro != null && filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" 		AND movimentosaida.idcentrocusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto().toString());
		}
		consulta.concatenar("			AND entradaproduto.identradaproduto NOT IN ( ");
		consulta.concatenar("				SELECT enderecoentradaproduto.identradaproduto FROM enderecoentradaproduto enderecoentradaproduto ");
		consulta.concatenar("				JOIN enderecoproduto ON enderecoproduto.idenderecoproduto = enderecoentradaproduto.idenderecoproduto AND enderecoproduto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("				JOIN depositoendereco ON depositoendereco.iddepositoendereco = enderecoproduto.iddepositoendereco ");
		consulta.concatenar("				WHERE enderecoentradaproduto.identradaproduto = entradaproduto.identradaproduto ");		
		consulta.concatenar("				AND depositoendereco.bloqueado = 'S') ");
		consulta.concatenar("			GROUP BY depositopai.iddeposito, produto.idproduto) saidaprodutodepositopai ");
		consulta.concatenar("			ON saidaprodutodepositopai.idproduto = produto.idproduto ");
		consulta.concatenar("			AND depositopai.iddeposito = saidaprodutodepositopai.iddeposito ");
		consulta.concatenar("		WHERE depositopai.idcliente = :idCliente ");
		consulta.concatenar("		AND depositopai.iddeposito = :idDepositoPai ");
		// Products whose parent balance is zero or negative are dropped here. The inner join below
		// then keeps child stock rows only for products the parent can supply.
		consulta.concatenar("		AND COALESCE(quantidadeentradadepositopai.quantidadeentrada, 0) - COALESCE(saidaprodutodepositopai.quantidadeutilizada, 0) > 0 ");
		consulta.concatenar("		GROUP BY depositopai.iddeposito, produto.idproduto, produto.nome ");
		consulta.concatenar("		ORDER BY produto.nome) ");
		// The parent balance is matched to each child through the child's iddepositopai, and to
		// each product by id.
		consulta.concatenar("	produtocomsaldodepositopai ON produtocomsaldodepositopai.idproduto = produto.idproduto AND produtocomsaldodepositopai.iddeposito = depositofilho.iddepositopai	 ");
		consulta.concatenar("	LEFT JOIN ");
		// Child balance per product, built like the parent's but with no cost-center or efetivado
		// condition. It is LEFT JOINed, so a child with no movements has a null balance that
		// COALESCE treats as 0.
		consulta.concatenar("		(SELECT depositofilho.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("		MAX(COALESCE(quantidadeentradadepositofilho.quantidadeentrada, 0) - COALESCE(saidaprodutodepositofilho.quantidadeutilizada, 0)) AS estoque ");
		consulta.concatenar("		FROM produto ");
		consulta.concatenar("		JOIN ");
		consulta.concatenar("			(SELECT depositofilho.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("			COALESCE(SUM(entradaproduto.quantidade), 0) AS quantidadeentrada ");
		consulta.concatenar("			FROM entradaproduto ");
		consulta.concatenar("			JOIN movimentoentrada ON movimentoentrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar("			JOIN deposito depositofilho ON depositofilho.iddeposito = movimentoentrada.iddeposito ");
		consulta.concatenar("			JOIN produto ON produto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("			WHERE movimentoentrada.idcliente = :idCliente ");
		consulta.concatenar("			AND depositofilho.iddepositopai = :idDepositoPai ");
		consulta.concatenar("			AND entradaproduto.identradaproduto NOT IN ( ");
		consulta.concatenar("				SELECT enderecoentradaproduto.identradaproduto FROM enderecoentradaproduto enderecoentradaproduto ");
		consulta.concatenar("				JOIN enderecoproduto ON enderecoproduto.idenderecoproduto = enderecoentradaproduto.idenderecoproduto AND enderecoproduto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("				JOIN depositoendereco ON depositoendereco.iddepositoendereco = enderecoproduto.iddepositoendereco ");
		consulta.concatenar("				WHERE enderecoentradaproduto.identradaproduto = entradaproduto.identradaproduto ");
		consulta.concatenar("				AND depositoendereco.bloqueado = 'S') ");
		consulta.concatenar("			GROUP BY depositofilho.iddeposito, produto.idproduto) quantidadeentradadepositofilho ");
		consulta.concatenar("			ON quantidadeentradadepositofilho.idproduto = produto.idproduto ");
		consulta.concatenar("		JOIN deposito depositofilho ON depositofilho.iddeposito = quantidadeentradadepositofilho.iddeposito ");
		consulta.concatenar("		LEFT JOIN ");
		consulta.concatenar("			(SELECT depositofilho.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("			COALESCE(SUM(saidaprodutoentrada.quantidadeutilizada), 0) AS quantidadeutilizada ");
		consulta.concatenar("			FROM saidaprodutoentrada ");
		consulta.concatenar("			JOIN saidaproduto ON saidaproduto.idsaidaproduto = saidaprodutoentrada.idsaidaproduto ");
		consulta.concatenar("			JOIN movimentosaida ON movimentosaida.idmovimentosaida = saidaproduto.idmovimentosaida ");
		consulta.concatenar("			JOIN entradaproduto ON entradaproduto.identradaproduto = saidaprodutoentrada.identradaproduto ");
		consulta.concatenar("			JOIN movimentoentrada ON movimentoentrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar("			JOIN deposito depositofilho ON depositofilho.iddeposito = movimentosaida.iddeposito ");
		consulta.concatenar("			JOIN produto ON produto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("			WHERE movimentosaida.idcliente = :idCliente ");
		consulta.concatenar("			AND depositofilho.iddepositopai = :idDepositoPai ");
		consulta.concatenar("			AND entradaproduto.identradaproduto NOT IN ( ");
		consulta.concatenar("				SELECT enderecoentradaproduto.identradaproduto FROM enderecoentradaproduto enderecoentradaproduto ");
		consulta.concatenar("				JOIN enderecoproduto ON enderecoproduto.idenderecoproduto = enderecoentradaproduto.idenderecoproduto AND enderecoproduto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("				JOIN depositoendereco ON depositoendereco.iddepositoendereco = enderecoproduto.iddepositoendereco ");
		consulta.concatenar("				WHERE enderecoentradaproduto.identradaproduto = entradaproduto.identradaproduto ");
		consulta.concatenar("				AND depositoendereco.bloqueado = 'S') ");
		consulta.concatenar("			GROUP BY depositofilho.iddeposito, produto.idproduto) saidaprodutodepositofilho ");
		consulta.concatenar("			ON saidaprodutodepositofilho.idproduto = produto.idproduto ");
		consulta.concatenar("			AND depositofilho.iddeposito = saidaprodutodepositofilho.iddeposito ");
		consulta.concatenar("		WHERE depositofilho.idcliente = :idCliente ");
		consulta.concatenar("		AND depositofilho.iddepositopai = :idDepositoPai ");
		consulta.concatenar("		GROUP BY depositofilho.iddeposito, produto.idproduto ");
		consulta.concatenar("		ORDER BY produto.nome ");
		consulta.concatenar("	) produtocomsaldodepositofilho ON produtocomsaldodepositofilho.idproduto = produto.idproduto AND produtocomsaldodepositofilho.iddeposito = depositofilho.iddeposito ");
		consulta.concatenar("	LEFT JOIN classificacaoProduto grupo ON grupo.idClassificacaoProduto = produto.idclassificacaoprodutogrupo ");
		consulta.concatenar("	LEFT JOIN classificacaoProduto subGrupo ON subGrupo.idClassificacaoProduto = produto.idclassificacaoprodutosubgrupo ");
		consulta.concatenar("	LEFT JOIN classificacaoProduto classe ON classe.idClassificacaoProduto = produto.idclassificacaoprodutoclasse ");
		consulta.concatenar("	LEFT JOIN unidade ON unidade.idunidade = produto.codigounidadefornecimento ");
		consulta.concatenar("	LEFT JOIN produtodescricao descricao ON descricao.idprodutodescricao = produto.idprodutodescricao ");
		consulta.concatenar("	WHERE depositofilho.idcliente = :idCliente AND depositofilho.iddepositopai = :idDepositoPai ");
		consulta.concatenar("	AND estoquedeposito.idestoquedeposito IS NOT NULL ");
		// Example: child balance 3 and estoquemaximo 10 give 3 - 10 = -7 < 0, so the child is
		// listed. A balance of 10 gives 0 and is not. A child with no movements counts as 0 and is
		// listed whenever its maximum is positive.
		consulta.concatenar("	AND (COALESCE(produtocomsaldodepositofilho.estoque, 0) - estoquedeposito.estoquemaximo < 0) ");

		
		// Classification and product filters act on the outer query through the LEFT JOINed
		// classificacaoProduto aliases. Every id is bound in string form.
		if (filtro != null && (filtro.getIdGrupo() != null || filtro.getIdSubgrupo() != null || filtro.getClasses() != null || filtro.getIdProduto() != null)) {
			if (filtro.getIdGrupo() != null) {
				consulta.concatenar("AND grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo().toString());
			}

			if (filtro.getIdSubgrupo() != null) {
				consulta.concatenar("AND subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo().toString());
			}

			if (filtro.getClasses() != null) {
				consulta.concatenar("AND classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses().stream().map(Object::toString).collect(Collectors.toList()));
			}
			if (filtro.getIdProduto() != null) {
				consulta.concatenar("AND produto.idproduto = :idProduto ");
				consulta.adicionarParametro("idProduto", filtro.getIdProduto().toString());
			}
		}

		// Grouping by child id and name yields one row per child, however many products fall below
		// their maximum.
		consulta.concatenar("	GROUP BY depositofilho.iddeposito, depositofilho.nome ");
		consulta.concatenar("	ORDER BY depositofilho.nome ");

		// The native query binds idCliente and idDepositoPai as UUID strings, while the JPQL
		// methods bind UUID objects. Each placeholder name is reused in several subqueries and
		// filled from the one binding.
		consulta.adicionarParametro("idCliente", idCliente.toString());
		consulta.adicionarParametro("idDepositoPai", idDepositoPai.toString());	
		// Each native row is an Object[] of child id and nome. Only those two fields are set on
		// the new DepositoModel.
		List<Object> lista = conexao.buscarSqlNativo(consulta);
		List<DepositoModel> depositos = new ArrayList<DepositoModel>();
		DepositoModel deposito = null;
		for (Object item : lista) {
			Object[] recovered = (Object[]) item;
			
			deposito = new DepositoModel();
			deposito.setIdDeposito(UUID.fromString(recovered[0].toString()));
			deposito.setNome(recovered[1].toString());

			depositos.add(deposito);
		}

		return depositos;
	}

	/**
	 * Uses the same balance computation as the child-deposit listing, limited to one child. It
	 * returns one element per stock row whose product is below its maximum, filled with the stock
	 * id, child id, product id and name, the maximum, and the shortfall stored in estoqueEmFalta.
	 */
	public List<EstoqueDepositoModel> listarEstoqueDepositoPorIdClienteEIdDepositoPaiEIdDepositoFilho(UUID idCliente, UUID idDepositoPai, UUID idDepositoFilho, FiltroBuscaModel filtro) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("	SELECT estoquedeposito.idestoquedeposito AS idestoquedeposito, ");
		consulta.concatenar("	depositofilho.iddeposito AS iddepositofilho, depositofilho.nome AS nomedepositofilho, ");
		consulta.concatenar("	produto.idproduto AS idproduto, produto.nome AS nomeproduto, MAX(estoquedeposito.estoquemaximo) AS estoqueMaximo, ");
		consulta.concatenar("	MAX(COALESCE(produtocomsaldodepositofilho.estoque, 0)) AS estoque, ");
		// The shortfall is (child balance - maximum) * -1. With a balance of 3 and a maximum of 10
		// it is 7. MAX is needed because the outer query is grouped, and each group holds one
		// stock row.
		consulta.concatenar("	(MAX(COALESCE(produtocomsaldodepositofilho.estoque, 0)) - MAX(estoquedeposito.estoquemaximo)) * (-1) AS diferenca ");
		consulta.concatenar("	FROM estoquedeposito ");
		consulta.concatenar("	JOIN deposito depositofilho ON depositofilho.iddeposito = estoquedeposito.iddeposito ");
		consulta.concatenar("	JOIN produto ON produto.idproduto = estoquedeposito.idproduto ");
		consulta.concatenar("	JOIN ");
		consulta.concatenar("		(SELECT depositopai.iddeposito AS iddeposito, produto.idproduto AS idproduto, produto.nome, ");
		consulta.concatenar("		MAX(COALESCE(quantidadeentradadepositopai.quantidadeentrada, 0) - COALESCE(saidaprodutodepositopai.quantidadeutilizada, 0)) AS estoque ");
		consulta.concatenar("		FROM produto ");
		consulta.concatenar("		JOIN ");
		consulta.concatenar("			(SELECT  depositopai.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("			COALESCE(SUM(entradaproduto.quantidade), 0) AS quantidadeentrada ");
		consulta.concatenar("			FROM entradaproduto ");
		consulta.concatenar("			JOIN movimentoentrada ON movimentoentrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar("			JOIN deposito depositopai ON depositopai.iddeposito = movimentoentrada.iddeposito ");
		consulta.concatenar("			JOIN produto ON produto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("			WHERE movimentoentrada.idcliente = :idCliente ");
		consulta.concatenar("			AND depositopai.iddeposito = :idDepositoPai ");
		// As in the listing, a missing cost center keeps only parent entries whose idcentrocusto
		// is null, while the exits below are narrowed only when one is given.
		if (filtro != null && filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" 		AND movimentoentrada.idcentrocusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto().toString());

		} else {
			consulta.concatenar(" 		AND movimentoentrada.idcentrocusto IS NULL ");
		}
		consulta.concatenar("			AND movimentoentrada.efetivado = 1 ");
		consulta.concatenar("			AND entradaproduto.identradaproduto NOT IN ( ");
		consulta.concatenar("				SELECT enderecoentradaproduto.identradaproduto FROM enderecoentradaproduto enderecoentradaproduto ");
		consulta.concatenar("				JOIN enderecoproduto ON enderecoproduto.idenderecoproduto = enderecoentradaproduto.idenderecoproduto AND enderecoproduto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("				JOIN depositoendereco ON depositoendereco.iddepositoendereco = enderecoproduto.iddepositoendereco ");
		consulta.concatenar("				WHERE enderecoentradaproduto.identradaproduto = entradaproduto.identradaproduto ");		
		consulta.concatenar("				AND depositoendereco.bloqueado = 'S') ");
		consulta.concatenar("			GROUP BY depositopai.iddeposito, produto.idproduto) quantidadeentradadepositopai ");
		consulta.concatenar("			ON quantidadeentradadepositopai.idproduto = produto.idproduto ");
		consulta.concatenar("		JOIN deposito depositopai ON depositopai.iddeposito = quantidadeentradadepositopai.iddeposito ");
		consulta.concatenar("		LEFT JOIN ");
		consulta.concatenar("			(SELECT depositopai.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("			COALESCE(SUM(saidaprodutoentrada.quantidadeutilizada), 0) AS quantidadeutilizada ");
		consulta.concatenar("			FROM saidaprodutoentrada ");
		consulta.concatenar("			JOIN saidaproduto ON saidaproduto.idsaidaproduto = saidaprodutoentrada.idsaidaproduto ");
		consulta.concatenar("			JOIN movimentosaida ON movimentosaida.idmovimentosaida = saidaproduto.idmovimentosaida ");
		consulta.concatenar("			JOIN entradaproduto ON entradaproduto.identradaproduto = saidaprodutoentrada.identradaproduto ");
		consulta.concatenar("			JOIN movimentoentrada ON movimentoentrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar("			JOIN deposito depositopai ON depositopai.iddeposito = movimentosaida.iddeposito ");
		consulta.concatenar("			JOIN produto ON produto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("			WHERE movimentosaida.idcliente = :idCliente ");
		consulta.concatenar("			AND depositopai.iddeposito = :idDepositoPai ");
		if (filtro != null && filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" 		AND movimentosaida.idcentrocusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto().toString());
		}
		consulta.concatenar("			AND entradaproduto.identradaproduto NOT IN ( ");
		consulta.concatenar("				SELECT enderecoentradaproduto.identradaproduto FROM enderecoentradaproduto enderecoentradaproduto ");
		consulta.concatenar("				JOIN enderecoproduto ON enderecoproduto.idenderecoproduto = enderecoentradaproduto.idenderecoproduto AND enderecoproduto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("				JOIN depositoendereco ON depositoendereco.iddepositoendereco = enderecoproduto.iddepositoendereco ");
		consulta.concatenar("				WHERE enderecoentradaproduto.identradaproduto = entradaproduto.identradaproduto ");
		consulta.concatenar("				AND depositoendereco.bloqueado = 'S') ");
		consulta.concatenar("			GROUP BY depositopai.iddeposito, produto.idproduto) saidaprodutodepositopai ");
		consulta.concatenar("			ON saidaprodutodepositopai.idproduto = produto.idproduto ");
		consulta.concatenar("			AND depositopai.iddeposito = saidaprodutodepositopai.iddeposito ");
		consulta.concatenar("		WHERE depositopai.idcliente = :idCliente ");
		consulta.concatenar("		AND depositopai.iddeposito = :idDepositoPai ");
		consulta.concatenar("		AND COALESCE(quantidadeentradadepositopai.quantidadeentrada, 0) - COALESCE(saidaprodutodepositopai.quantidadeutilizada, 0) > 0 ");
		consulta.concatenar("		GROUP BY depositopai.iddeposito, produto.idproduto, produto.nome ");
		consulta.concatenar("		ORDER BY produto.nome) ");
		consulta.concatenar("	produtocomsaldodepositopai ON produtocomsaldodepositopai.idproduto = produto.idproduto AND produtocomsaldodepositopai.iddeposito = depositofilho.iddepositopai	 ");
		consulta.concatenar("	LEFT JOIN ");
		consulta.concatenar("		(SELECT depositofilho.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("		MAX(COALESCE(quantidadeentradadepositofilho.quantidadeentrada, 0) - COALESCE(saidaprodutodepositofilho.quantidadeutilizada, 0)) AS estoque ");
		consulta.concatenar("		FROM produto ");
		consulta.concatenar("		JOIN ");
		consulta.concatenar("			(SELECT depositofilho.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("			COALESCE(SUM(entradaproduto.quantidade), 0) AS quantidadeentrada ");
		consulta.concatenar("			FROM entradaproduto ");
		consulta.concatenar("			JOIN movimentoentrada ON movimentoentrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar("			JOIN deposito depositofilho ON depositofilho.iddeposito = movimentoentrada.iddeposito ");
		consulta.concatenar("			JOIN produto ON produto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("			WHERE movimentoentrada.idcliente = :idCliente ");
		consulta.concatenar("			AND depositofilho.iddepositopai = :idDepositoPai ");
		consulta.concatenar("			AND entradaproduto.identradaproduto NOT IN ( ");
		consulta.concatenar("				SELECT enderecoentradaproduto.identradaproduto FROM enderecoentradaproduto enderecoentradaproduto ");
		consulta.concatenar("				JOIN enderecoproduto ON enderecoproduto.idenderecoproduto = enderecoentradaproduto.idenderecoproduto AND enderecoproduto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("				JOIN depositoendereco ON depositoendereco.iddepositoendereco = enderecoproduto.iddepositoendereco ");
		consulta.concatenar("				WHERE enderecoentradaproduto.identradaproduto = entradaproduto.identradaproduto ");
		consulta.concatenar("				AND depositoendereco.bloqueado = 'S') ");
		consulta.concatenar("			GROUP BY depositofilho.iddeposito, produto.idproduto) quantidadeentradadepositofilho ");
		consulta.concatenar("			ON quantidadeentradadepositofilho.idproduto = produto.idproduto ");
		consulta.concatenar("		JOIN deposito depositofilho ON depositofilho.iddeposito = quantidadeentradadepositofilho.iddeposito ");
		consulta.concatenar("		LEFT JOIN ");
		consulta.concatenar("			(SELECT depositofilho.iddeposito AS iddeposito, produto.idproduto AS idproduto, ");
		consulta.concatenar("			COALESCE(SUM(saidaprodutoentrada.quantidadeutilizada), 0) AS quantidadeutilizada ");
		consulta.concatenar("			FROM saidaprodutoentrada ");
		consulta.concatenar("			JOIN saidaproduto ON saidaproduto.idsaidaproduto = saidaprodutoentrada.idsaidaproduto ");
		consulta.concatenar("			JOIN movimentosaida ON movimentosaida.idmovimentosaida = saidaproduto.idmovimentosaida ");
		consulta.concatenar("			JOIN entradaproduto ON entradaproduto.identradaproduto = saidaprodutoentrada.identradaproduto ");
		consulta.concatenar("			JOIN movimentoentrada ON movimentoentrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar("			JOIN deposito depositofilho ON depositofilho.iddeposito = movimentosaida.iddeposito ");
		consulta.concatenar("			JOIN produto ON produto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("			WHERE movimentosaida.idcliente = :idCliente ");
		consulta.concatenar("			AND depositofilho.iddepositopai = :idDepositoPai ");
		consulta.concatenar("			AND entradaproduto.identradaproduto NOT IN ( ");
		consulta.concatenar("				SELECT enderecoentradaproduto.identradaproduto FROM enderecoentradaproduto enderecoentradaproduto ");
		consulta.concatenar("				JOIN enderecoproduto ON enderecoproduto.idenderecoproduto = enderecoentradaproduto.idenderecoproduto AND enderecoproduto.idproduto = entradaproduto.idproduto ");
		consulta.concatenar("				JOIN depositoendereco ON depositoendereco.iddepositoendereco = enderecoproduto.iddepositoendereco ");
		consulta.concatenar("				WHERE enderecoentradaproduto.identradaproduto = entradaproduto.identradaproduto ");
		consulta.concatenar("				AND depositoendereco.bloqueado = 'S') ");
		consulta.concatenar("			GROUP BY depositofilho.iddeposito, produto.idproduto) saidaprodutodepositofilho ");
		consulta.concatenar("			ON saidaprodutodepositofilho.idproduto = produto.idproduto ");
		consulta.concatenar("			AND depositofilho.iddeposito = saidaprodutodepositofilho.iddeposito ");
		consulta.concatenar("		WHERE depositofilho.idcliente = :idCliente ");
		consulta.concatenar("		AND depositofilho.iddepositopai = :idDepositoPai ");
		consulta.concatenar("		GROUP BY depositofilho.iddeposito, produto.idproduto ");
		consulta.concatenar("		ORDER BY produto.nome ");
		consulta.concatenar("	) produtocomsaldodepositofilho ON produtocomsaldodepositofilho.idproduto = produto.idproduto AND produtocomsaldodepositofilho.iddeposito = depositofilho.iddeposito ");
		consulta.concatenar("	LEFT JOIN classificacaoProduto grupo ON grupo.idClassificacaoProduto = produto.idclassificacaoprodutogrupo ");
		consulta.concatenar("	LEFT JOIN classificacaoProduto subGrupo ON subGrupo.idClassificacaoProduto = produto.idclassificacaoprodutosubgrupo ");
		consulta.concatenar("	LEFT JOIN classificacaoProduto classe ON classe.idClassificacaoProduto = produto.idclassificacaoprodutoclasse ");
		consulta.concatenar("	LEFT JOIN unidade ON unidade.idunidade = produto.codigounidadefornecimento ");
		consulta.concatenar("	LEFT JOIN produtodescricao descricao ON descricao.idprodutodescricao = produto.idprodutodescricao ");
		consulta.concatenar("	WHERE depositofilho.idcliente = :idCliente ");
		consulta.concatenar("	AND depositofilho.iddeposito = :idDepositoFilho ");
		consulta.concatenar("	AND depositofilho.iddepositopai = :idDepositoPai ");
		consulta.concatenar("	AND estoquedeposito.idestoquedeposito IS NOT NULL ");
		// Rows survive only when the child is below its maximum. The diferenca column is therefore
		// always positive for returned rows.
		consulta.concatenar("	AND (COALESCE(produtocomsaldodepositofilho.estoque, 0) - estoquedeposito.estoquemaximo < 0) ");
		
		// Parameters are bound by name, so adding them before the optional filter text is appended
		// still matches the placeholders written later.
		consulta.adicionarParametro("idCliente", idCliente.toString());
		consulta.adicionarParametro("idDepositoPai", idDepositoPai.toString());
		consulta.adicionarParametro("idDepositoFilho", idDepositoFilho.toString());
		
		if (filtro != null && (filtro.getIdGrupo() != null || filtro.getIdSubgrupo() != null || filtro.getClasses() != null || filtro.getIdProduto() != null)) {
			if (filtro.getIdGrupo() != null) {
				consulta.concatenar("AND grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo().toString());
			}

			if (filtro.getIdSubgrupo() != null) {
				consulta.concatenar("AND subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo().toString());
			}

			if (filtro.getClasses() != null) {
				consulta.concatenar("AND classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses().stream().map(Object::toString).collect(Collectors.toList()));
			}
			if (filtro.getIdProduto() != null) {
				consulta.concatenar("AND produto.idproduto = :idProduto ");
				consulta.adicionarParametro("idProduto", filtro.getIdProduto().toString());
			}
		}

		// Grouping by the stock row keeps one result per estoquedeposito record, with child and
		// product columns carried along for the select list.
		consulta.concatenar("	GROUP BY estoquedeposito.idestoquedeposito, depositofilho.iddeposito, depositofilho.nome, produto.idproduto, produto.nome ");
		// Sorting uses the select aliases, so rows come grouped by child name and then by product
		// name.
		consulta.concatenar("	ORDER BY nomedepositofilho, nomeproduto ");

		List<Object> lista = conexao.buscarSqlNativo(consulta);
		List<EstoqueDepositoModel> estoqueDepositos = new ArrayList<EstoqueDepositoModel>();
		EstoqueDepositoModel estoqueDeposito = null;
		DepositoModel deposito = null;
		ProdutoModel produto = null;
		// Column positions in each row: 0 stock id, 1 child id, 2 child name, 3 product id, 4
		// product name, 5 maximum, 6 balance, 7 shortfall. Only positions 0, 1, 3, 4, 5 and 7 are
		// copied into the model.
		for (Object item : lista) {
			Object[] recovered = (Object[]) item;
			
			estoqueDeposito = new EstoqueDepositoModel();
			estoqueDeposito.setIdEstoqueDeposito(UUID.fromString(recovered[0].toString()));
			
			deposito = new DepositoModel();
			deposito.setIdDeposito(UUID.fromString(recovered[1].toString()));
			estoqueDeposito.setDeposito(deposito);
			
			produto = new ProdutoModel();
			produto.setIdProduto(UUID.fromString(recovered[3].toString()));
			produto.setNome(recovered[4].toString());
			estoqueDeposito.setProduto(produto);
			
			estoqueDeposito.setEstoqueMaximo(new BigDecimal(recovered[5].toString()));
			// The shortfall from column 7 becomes estoqueEmFalta. In the earlier example of
			// balance 3 and maximum 10, that is 7.
			estoqueDeposito.setEstoqueEmFalta(new BigDecimal(recovered[7].toString()));

			estoqueDepositos.add(estoqueDeposito);
		}

		return estoqueDepositos;
	}

	/**
	 * Like the single-child variant, but filtro can carry a list of child ids and DISTINCT
	 * collapses repeats when a child received several entries for the same exit. filtro is again
	 * read without a null check.
	 */
	public List<DepositoModel> buscarDepositosFilhosEmTransferenciaAutomaticaPorIdDepositoPrincipalIdMovimentoSaidaIdsDepositosFilhos(UUID idDepositoPai, UUID idMovimentoSaida, FiltroBuscaModel filtro) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT(deposito) ");
		consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
		consulta.concatenar(" JOIN entrada.deposito deposito ");
		consulta.concatenar(" WHERE entrada.movimentoSaida.idMovimentoSaida = :idMovimentoSaida");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);

		consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
		consulta.concatenar(" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
		consulta.concatenar(" WHERE entProd.produto.idProduto IS NOT NULL ");
		
		if (filtro.getIdGrupo() == null && filtro.getIdSubgrupo() == null && filtro.getClasses() == null) {		
			consulta.concatenar(" ) ");
		}else {
			
			if (filtro.getIdGrupo() != null) {
				consulta.concatenar("AND entProd.produto.grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
			}
			
			if (filtro.getIdSubgrupo() != null) {
				consulta.concatenar("AND entProd.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
			}
			
			if (filtro.getClasses() != null) {
				consulta.concatenar("AND entProd.produto.classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses());
			}
			consulta.concatenar(" ) ");		
		}
		
		consulta.concatenar(" AND deposito.depositoPai.idDeposito = :idDepositoPai");
		consulta.adicionarParametro("idDepositoPai", idDepositoPai);		
		
		// A null or empty list applies no child restriction, so every matching child of the parent
		// is returned.
		if (filtro.getIdsDepositosFilhos() != null && filtro.getIdsDepositosFilhos().size() >0) {
			consulta.concatenar(" AND deposito.idDeposito IN (:idsDepositosFilhos)");
			consulta.adicionarParametro("idsDepositosFilhos", filtro.getIdsDepositosFilhos());
		}
		
		consulta.concatenar(" ORDER BY deposito.codigo ");
		
		return conexao.buscar(consulta);
	}
	
	/**
	 * Paged list of a client's active deposits with an optional nome search. The order is always
	 * by nome, and ordenacao can only choose its direction.
	 */
	public Pagina<DepositoModel> listarDepositosPorIdClienteIntegracao(UUID idClienteDeposito, Integer numeroPaginaAtual, Integer registrosPorPagina, String nome, String ordenacao) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM DepositoModel deposito ");
		consulta.concatenar(" WHERE deposito.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idClienteDeposito);
		consulta.concatenar(" AND deposito.ativo = :ativo ");
		consulta.adicionarParametro("ativo", SimNao.S);
		
		if (nome != null && !nome.isBlank()) {
			consulta.concatenar(" AND UPPER(deposito.nome) LIKE :nome ");
			consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
		}

		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT deposito) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT deposito ");
		consultaPaginada.concatenar(consulta);
		
		// Only a trimmed "ASC" or "DESC", in any case, is appended. For example " desc " becomes
		// "ORDER BY deposito.nome desc". Any other value, or null, falls back to the default
		// ascending order by nome.
		if(ordenacao != null && (ordenacao.trim().equalsIgnoreCase("ASC") || ordenacao.trim().equalsIgnoreCase("DESC"))) {
			consultaPaginada.concatenar(" ORDER BY deposito.nome " + ordenacao.trim());	
		}
		else {
			consultaPaginada.concatenar(" ORDER BY deposito.nome ");		
		}
		
		List<DepositoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<DepositoModel>(listaConsulta, numeroRegistros);
	}
	
	
}
