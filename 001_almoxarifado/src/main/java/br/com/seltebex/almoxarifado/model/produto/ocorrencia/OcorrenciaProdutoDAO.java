/*
 * Builds parameterized queries over OcorrenciaProdutoModel and runs them through the injected
 * Conexao. Every query is filtered by client id except the global total. The paged listings follow
 * one pattern: a base FROM/WHERE query is built once, then reused under a COUNT(DISTINCT)
 * projection for the total and under a SELECT projection for the rows, and Pagina pairs the two.
 * Saving chooses insert or update by whether the id is set, and the option listings reduce each
 * entity to an id and description pair.
 */
package br.com.seltebex.almoxarifado.model.produto.ocorrencia;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class OcorrenciaProdutoDAO {

	// Accepts only property paths with an optional direction, comma separated
	private static final Pattern ORDENACAO_VALIDA = Pattern.compile(
			"\\s*[\\w.]+(\\s+(?i:ASC|DESC))?(\\s*,\\s*[\\w.]+(\\s+(?i:ASC|DESC))?)*\\s*");

	/**
	 * Set only by the constructor; every read and write in this class goes through it.
	 */
	private Conexao conexao;

	public OcorrenciaProdutoDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	public Pagina<OcorrenciaProdutoModel> listarOcorrenciaProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM OcorrenciaProdutoModel ocorrencia ");
		consulta.concatenar(" WHERE ocorrencia.idCliente = :idCliente ");

		// A null or blank term adds no filter. The code is converted with str so the term matches
		// it as text: "12" matches codes 12, 120 and 312. Both sides are uppercased, so matching
		// ignores case.
		if (busca != null && !busca.isBlank()) {
			consulta.concatenar(" AND (UPPER(str(ocorrencia.codigo)) LIKE :busca ");
			consulta.concatenar(" OR UPPER(ocorrencia.descricao) LIKE :busca )");
			consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
		}

		consulta.adicionarParametro("idCliente", idCliente);

		// The count reuses the base query before any ORDER BY is added, so the total covers all
		// matching rows, not just the requested page.
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT ocorrencia) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT ocorrencia ");
		consultaPaginada.concatenar(consulta);
		// An ordering that fails the pattern is dropped without error, and the page then comes
		// back in no set order; "descricao DESC, codigo" passes, "descricao;x" does not.
		if (ordenacao != null && ORDENACAO_VALIDA.matcher(ordenacao).matches()) {
			consultaPaginada.concatenar(" ORDER BY " + ordenacao);
		}

		List<OcorrenciaProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<OcorrenciaProdutoModel>(listaConsulta, numeroRegistros);
	}

	public OcorrenciaProdutoModel buscarOcorrenciaProdutoPorIdOcorrenciaProduto(UUID idOcorrenciaProduto) {
		return (OcorrenciaProdutoModel) conexao.buscar(OcorrenciaProdutoModel.class, idOcorrenciaProduto);
	}

	/**
	 * A null id means the entity was never stored, so it is inserted and the UUID generator
	 * assigns the id; otherwise the existing row is updated.
	 */
	public OcorrenciaProdutoModel gravar(OcorrenciaProdutoModel ocorrencia) {
		if (ocorrencia.getIdOcorrenciaProduto() == null)
			return (OcorrenciaProdutoModel) conexao.inserir(ocorrencia);
		else
			return (OcorrenciaProdutoModel) conexao.atualizar(ocorrencia);
	}

	public void excluir(OcorrenciaProdutoModel model) {
		conexao.excluir(model);
	}

	public Number buscarUltimoCodigoPorIdCliente(UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		// COALESCE turns the empty case into 0, so a client with no rows gets 0 and one with codes
		// 1, 2 and 5 gets 5. The value is returned as Number rather than a fixed wrapper type.
		consulta.concatenar("SELECT COALESCE(MAX(ocorrencia.codigo),0) ");
		consulta.concatenar("FROM OcorrenciaProdutoModel ocorrencia ");
		consulta.concatenar("WHERE idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		return (Number) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Returns every matching row at once, unpaged and in no set order, each reduced to an option
	 * of id and description; a blank description lists all of the client's rows.
	 */
	@SuppressWarnings("unchecked")
	public List<OpcaoParaSelect> listarOcorrenciasProdutoPorIdCliente(UUID idCliente, String descricao) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT DISTINCT ocorrencia ");
		consulta.concatenar("FROM OcorrenciaProdutoModel ocorrencia ");
		consulta.concatenar("WHERE idCliente = :idCliente ");

		if (descricao != null && !descricao.isBlank()) {
			consulta.concatenar("AND UPPER(descricao) LIKE :descricao ");
			consulta.adicionarParametro("descricao", "%" + descricao.toUpperCase() + "%");
		}

		consulta.adicionarParametro("idCliente", idCliente);

		List<OcorrenciaProdutoModel> lista = conexao.buscar(consulta);

		return lista.stream().map(item -> new OpcaoParaSelect(item.getIdOcorrenciaProduto(), item.getDescricao())).collect(Collectors.toList());
	}

	public OcorrenciaProdutoModel buscarOcorrenciaProdutoPorIdClienteECodigo(UUID idCliente, Integer codigo) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar("SELECT ocorrencia ");
		consulta.concatenar("FROM OcorrenciaProdutoModel ocorrencia ");
		consulta.concatenar("WHERE idCliente = :idCliente ");
		consulta.concatenar("AND codigo = :codigo ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("codigo", codigo);

		return (OcorrenciaProdutoModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Paged form of the option listing. The same base query feeds both the total and the page, and
	 * rows are sorted by description so consecutive pages follow one order.
	 */
	public Pagina<OpcaoParaSelect> listarOcorrenciasProdutoPorIdCliente(UUID idCliente, String descricao, Integer numeroPaginaAtual, Integer registrosPorPagina) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("FROM OcorrenciaProdutoModel ocorrencia ");
		consulta.concatenar("WHERE idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		if (descricao != null && !descricao.isBlank()) {
			consulta.concatenar("AND UPPER(descricao) LIKE :descricao ");
			consulta.adicionarParametro("descricao", "%" + descricao.toUpperCase() + "%");
		}

		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT ocorrencia) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT DISTINCT ocorrencia ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY descricao");

		List<OcorrenciaProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		return new Pagina<OpcaoParaSelect>(listaConsulta.stream().map(item -> new OpcaoParaSelect(item.getIdOcorrenciaProduto(), item.getDescricao())).collect(Collectors.toList()), numeroRegistros);
	}

	/**
	 * Counts the rows of every client, with no idCliente filter, and returns the total as text,
	 * e.g. 42 becomes "42".
	 */
	public String buscarTotalIntegracao() {
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT ocorrencia) ");
		contador.concatenar(" FROM OcorrenciaProdutoModel ocorrencia ");
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		return numeroRegistros.toString();
	}
}
