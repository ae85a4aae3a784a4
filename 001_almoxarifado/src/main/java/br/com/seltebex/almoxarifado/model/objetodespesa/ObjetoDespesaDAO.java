/*
 * Reads and writes ObjetoDespesaModel rows and the TCE category and type lookup tables through a
 * Conexao. Each method builds a query string with ConsultaComParametros and binds values as named
 * parameters. The paged listing builds one shared FROM/WHERE fragment and reuses it for both the
 * total count and the page query. The ordering clause is the only caller text spliced into a
 * query, and it is checked against a pattern before use.
 */
package br.com.seltebex.almoxarifado.model.objetodespesa;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ObjetoDespesaDAO {

	/**
	 * Matches one sort item: a dotted property path, an optional ASC or DESC in any case, then an
	 * optional NULLS FIRST or NULLS LAST. For example "objeto.codigo desc nulls last" matches,
	 * while any text containing ';', quotes or parentheses does not.
	 */
	private static final String ITEM_ORDENACAO = "[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*(\\s+(?i:asc|desc))?(\\s+(?i:nulls\\s+(first|last)))?";

	/**
	 * Allows one or more sort items separated by commas, with optional surrounding whitespace.
	 * matches() requires the whole string to fit the pattern, not just a prefix.
	 */
	private static final Pattern PADRAO_ORDENACAO = Pattern.compile("\\s*" + ITEM_ORDENACAO + "(\\s*,\\s*" + ITEM_ORDENACAO + ")*\\s*");

	private Conexao conexao;

	public ObjetoDespesaDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Runs two queries against the same filter: a count of all matching rows, then the requested
	 * page sorted by ordenacao. Both results go into the returned Pagina.
	 */
	public Pagina<ObjetoDespesaModel> listarObjetoDespesaPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {

		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" FROM ObjetoDespesaModel objeto ");
		consulta.concatenar(" WHERE objeto.idCliente = :idCliente ");

		// A null or blank search skips the filter. Otherwise the term is upper-cased and wrapped
		// in '%' before binding, so "lub" becomes "%LUB%". That gives a case-insensitive substring
		// match on either description.
		if (busca != null && !busca.isBlank()) {
			consulta.concatenar(" AND (UPPER(objeto.categoria.descricao) LIKE :busca ");
			consulta.concatenar(" OR UPPER(objeto.tipo.descricaoTipoObjetoDespesa) LIKE :busca )");

			consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
		}
		consulta.adicionarParametro("idCliente", idCliente);

		// The count uses the same filter fragment as the page query, so the total reflects the
		// filtered rows, not every row for the client.
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT objeto) ");
		contador.concatenar(consulta);

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();

		consultaPaginada.concatenar(" SELECT objeto ");
		consultaPaginada.concatenar(consulta);
		// A null or non-matching ordenacao throws IllegalArgumentException here. By that point the
		// count query has already run, but the page query has not.
		consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));

		List<ObjetoDespesaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<ObjetoDespesaModel>(listaConsulta, numeroRegistros);

	}

	private static String validarOrdenacao(String ordenacao) {
		if (ordenacao == null || !PADRAO_ORDENACAO.matcher(ordenacao).matches()) {
			throw new IllegalArgumentException("Ordenação inválida: " + ordenacao);
		}
		return ordenacao;
	}

	public ObjetoDespesaModel buscarObjetoDespesaPorIdTceObjetoDespesa(UUID idTceObjetoDespesa) {
		return conexao.buscar(ObjetoDespesaModel.class, idTceObjetoDespesa);
	}

	/**
	 * A null id means a new row, which is inserted. Any other id is updated. The caller receives
	 * whatever object Conexao returns.
	 */
	public ObjetoDespesaModel gravar(ObjetoDespesaModel objeto) {

		if (objeto.getIdTceObjetoDespesa() == null) {
			return conexao.inserir(objeto);
		} else {
			return conexao.atualizar(objeto);
		}
	}

	public void excluir(ObjetoDespesaModel model) {
		conexao.excluir(model);
	}

	public List<TceCategoriaObjetoDespesaModel> listarCategoriasObjetosDespesasTcePorUf(EstadoBrasil estado) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT DISTINCT categoria ");
		consulta.concatenar(" FROM TceCategoriaObjetoDespesaModel categoria ");
		consulta.concatenar(" WHERE categoria.ufTce = :ufTce ");
		consulta.concatenar(" ORDER BY categoria.idCategoriaObjetoDespesa ");

		// The UF is compared by enum constant name. A null estado throws NullPointerException
		// before any query runs.
		consulta.adicionarParametro("ufTce", estado.name());

		return conexao.buscar(consulta);
	}

	public List<OpcaoParaSelect> listarTiposObjetosDespesasTcePorUf(EstadoBrasil estado, UUID idTceCategoriaObjetoDespesa) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT DISTINCT tipo ");
		consulta.concatenar(" FROM TceTipoObjetoDespesaModel tipo ");
		consulta.concatenar(" WHERE tipo.ufTce = :ufTce ");
		consulta.concatenar(" AND tipo.categoria.idTceCategoriaObjetoDespesa = :idTceCategoriaObjetoDespesa ");
		consulta.concatenar(" ORDER BY tipo.idTipoObjetoDespesa ");

		consulta.adicionarParametro("ufTce", estado.name());
		consulta.adicionarParametro("idTceCategoriaObjetoDespesa", idTceCategoriaObjetoDespesa);

		List<TceTipoObjetoDespesaModel> lista = conexao.buscar(consulta);

		// Each type becomes a select option of its id and description, in the query's
		// idTipoObjetoDespesa order.
		return lista.stream().map(item -> new OpcaoParaSelect(item.getIdTceTipoObjetoDespesa(), item.getDescricaoTipoObjetoDespesa())).collect(Collectors.toList());
	}

	public TceCategoriaObjetoDespesaModel buscarTceCategoriaaObjetoDespesaPorIdTceCategoriaObjetoDespesa(UUID idTceCategoriaObjetoDespesa) {
		return conexao.buscar(TceCategoriaObjetoDespesaModel.class, idTceCategoriaObjetoDespesa);
	}

	/**
	 * This query has no ORDER BY, so option order is whatever the database returns.
	 */
	public List<OpcaoParaSelect> listarObjetosDespesasTce(UUID idCliente) {

		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT DISTINCT objeto ");
		consulta.concatenar(" FROM ObjetoDespesaModel objeto ");
		consulta.concatenar(" WHERE objeto.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		List<ObjetoDespesaModel> lista = conexao.buscar(consulta);

		// Each label joins the category and type descriptions with " X ", for example "A X B". A
		// row whose categoria or tipo is null throws NullPointerException here.
		return lista.stream().map(item -> new OpcaoParaSelect(item.getIdTceObjetoDespesa(), item.getCategoria().getDescricao() + " X " + item.getTipo().getDescricaoTipoObjetoDespesa())).collect(Collectors.toList());
	}

	/**
	 * The result is returned as Number because the exact numeric type comes from the mapped
	 * property.
	 */
	public Number buscarCodigoPorIdTceTipoObjetoDespesa(UUID idTceTipoObjetoDespesa) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT tipo.idTipoObjetoDespesa ");
		consulta.concatenar("FROM TceTipoObjetoDespesaModel tipo ");
		consulta.concatenar("WHERE idTceTipoObjetoDespesa = :idTceTipoObjetoDespesa ");
		consulta.adicionarParametro("idTceTipoObjetoDespesa", idTceTipoObjetoDespesa);

		return (Number) conexao.buscarResultadoUnico(consulta);

	}

	public List<TceTipoObjetoDespesaModel> listarTiposObjetosDespesasTcePorUf(EstadoBrasil estado) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT DISTINCT tipo ");
		consulta.concatenar(" FROM TceTipoObjetoDespesaModel tipo ");
		consulta.concatenar(" WHERE tipo.ufTce = :ufTce ");
		consulta.concatenar(" ORDER BY tipo.idTipoObjetoDespesa ");

		consulta.adicionarParametro("ufTce", estado.name());

		return conexao.buscar(consulta);
	}

	public ObjetoDespesaModel buscarObjetoDespesaPorIdClienteECodigo(UUID idCliente, Integer codigo) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT DISTINCT objeto ");
		consulta.concatenar(" FROM ObjetoDespesaModel objeto ");
		consulta.concatenar(" WHERE objeto.idCliente = :idCliente ");
		consulta.concatenar(" AND objeto.codigo = :codigo ");

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("codigo", codigo);

		return (ObjetoDespesaModel) conexao.buscarResultadoUnico(consulta);

	}

	/**
	 * This count has no idCliente filter, so it covers every client's rows. The total is returned
	 * as a decimal string.
	 */
	public String buscarTotalIntegracao() {
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT objeto) ");
		contador.concatenar(" FROM ObjetoDespesaModel objeto ");

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		return numeroRegistros.toString();
	}

	public List<ObjetoDespesaModel> listaObjetosDespesaCombustivelProSimAM(UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT objetoDespesa ");
		consulta.concatenar(" FROM ObjetoDespesaModel objetoDespesa ");
		consulta.concatenar(" JOIN objetoDespesa.categoria categoria ");
		consulta.concatenar(" JOIN objetoDespesa.tipo tipo ");
		// BETWEEN includes both ends, so type codes 1 through 6 are all kept.
		consulta.concatenar(" WHERE tipo.idTipoObjetoDespesa BETWEEN 1 AND 6 ");
		consulta.concatenar(" AND objetoDespesa.idCliente = :idCliente ");

		consulta.adicionarParametro("idCliente", idCliente);

		// The ORDER BY is appended after the parameter is bound. This works because parameters are
		// bound by name, not by position.
		consulta.concatenar(" ORDER BY tipo.idTipoObjetoDespesa ");

		return conexao.buscar(consulta);
	}
}
