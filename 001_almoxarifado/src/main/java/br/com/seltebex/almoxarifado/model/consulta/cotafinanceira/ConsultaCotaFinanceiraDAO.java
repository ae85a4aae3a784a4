/*
 * Builds and runs JPQL queries over monthly financial quota rows (CotaFinanceiraMensalModel joined
 * to its cota) for one client, month and year. The rows are narrowed to a cost centre or a product
 * depending on the tipo. Both public methods assemble the same filter text. The first adds a
 * COUNT(DISTINCT) query and a paged fetch, wrapped in a Pagina; the second returns the full
 * ordered list. Sort text from the caller passes through validarOrdenacao before it is appended to
 * ORDER BY.
 */
package br.com.seltebex.almoxarifado.model.consulta.cotafinanceira;

import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraMensalModel;
import br.com.seltebex.almoxarifado.model.cotafinanceira.TipoCotaFinanceira;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class ConsultaCotaFinanceiraDAO {

	/**
	 * Accepts a dotted Java identifier path with an optional asc/desc suffix in any letter case,
	 * e.g. "nome" or "grupo.nome DESC". Text such as "nome, id" or "nome;" fails to match.
	 */
	private static final Pattern PROPRIEDADE_ORDENACAO = Pattern.compile(
			"\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*(\\.\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)*(\\s+(?i:asc|desc))?");

	private Conexao conexao;

	public ConsultaCotaFinanceiraDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Sort text is concatenated into ORDER BY rather than bound as a parameter, so it is checked
	 * against the pattern first. Null passes through as null. Other values are trimmed, so " nome
	 * asc " becomes "nome asc", and a value that does not match throws IllegalArgumentException.
	 */
	private static String validarOrdenacao(String ordenacao) {
		if (ordenacao != null && !PROPRIEDADE_ORDENACAO.matcher(ordenacao.trim()).matches()) {
			throw new IllegalArgumentException("Ordenação inválida: " + ordenacao);
		}
		return ordenacao == null ? null : ordenacao.trim();
	}

	public Pagina<CotaFinanceiraMensalModel> listarCotaFinanceiraPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer mes, Integer ano, TipoCotaFinanceira tipo, UUID idProduto, UUID idCentroCusto, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM CotaFinanceiraMensalModel mensal ");
		consulta.concatenar(" JOIN mensal.cotaFinanceira cota ");
		consulta.concatenar(" WHERE cota.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND mensal.mes = :mes ");
		consulta.adicionarParametro("mes", mes);
		consulta.concatenar(" AND mensal.ano = :ano ");
		consulta.adicionarParametro("ano", ano);
		
		// The extra filter applies only when tipo and the matching id agree. A null tipo or a null
		// id leaves every quota of that month and year in the result.
		if (TipoCotaFinanceira.CENTRO_CUSTO.equals(tipo) && idCentroCusto != null) {
			consulta.concatenar(" AND cota.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}else if (TipoCotaFinanceira.PRODUTO.equals(tipo) && idProduto != null) {
			consulta.concatenar(" AND cota.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		
		ConsultaComParametros contador = new ConsultaComParametros();
		// The count is built on the unordered fragment, so the total covers every matching row
		// regardless of page, with each monthly row counted once.
		contador.concatenar(" SELECT COUNT(DISTINCT mensal) ");
		contador.concatenar(consulta);
		
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT mensal ");
		consultaPaginada.concatenar(consulta);
		// The sort property is resolved against the cost centre only for CENTRO_CUSTO. Any other
		// tipo, including null, sorts on the product's property.
		if (TipoCotaFinanceira.CENTRO_CUSTO.equals(tipo)) {
			consultaPaginada.concatenar(" ORDER BY cota.centroCusto."+validarOrdenacao(ordenacao));
		}else {
			consultaPaginada.concatenar(" ORDER BY cota.produto."+validarOrdenacao(ordenacao));
		}
		
		List<CotaFinanceiraMensalModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		return new Pagina<>(listaConsulta, numeroRegistros);
	}
	
	/**
	 * Uses the same filters and sort as the paged overload, but returns every matching row in one
	 * list and runs no count query.
	 */
	public List<CotaFinanceiraMensalModel> listarCotaFinanceiraPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer mes, Integer ano, TipoCotaFinanceira tipo, UUID idProduto, UUID idCentroCusto, String ordenacao) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT mensal ");
		consulta.concatenar(" FROM CotaFinanceiraMensalModel mensal ");
		consulta.concatenar(" JOIN mensal.cotaFinanceira cota ");
		consulta.concatenar(" WHERE cota.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND mensal.mes = :mes ");
		consulta.adicionarParametro("mes", mes);
		consulta.concatenar(" AND mensal.ano = :ano ");
		consulta.adicionarParametro("ano", ano);
		
		if (TipoCotaFinanceira.CENTRO_CUSTO.equals(tipo) && idCentroCusto != null) {
			consulta.concatenar(" AND cota.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}else if (TipoCotaFinanceira.PRODUTO.equals(tipo) && idProduto != null) {
			consulta.concatenar(" AND cota.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		
		if (TipoCotaFinanceira.CENTRO_CUSTO.equals(tipo)) {
			consulta.concatenar(" ORDER BY cota.centroCusto."+validarOrdenacao(ordenacao));
		}else {
			consulta.concatenar(" ORDER BY cota.produto."+validarOrdenacao(ordenacao));
		}

		return conexao.buscar(consulta);
	}
	
}
