/*
 * Aggregates product outflows for a client into curve ABC rows. Each exit line is joined through
 * its entry link to the product and to the entry and exit movements, then filtered by client, by
 * optional grupo, subgrupo and classe, and by an optional date range, and grouped per product. The
 * paged method counts distinct products and fetches one page sorted in descending order. The list
 * method returns every product sorted in ascending order. The third method sums value or quantity
 * over the same filter. All three methods repeat the same FROM/WHERE text, so a filter change must
 * be made in each one.
 */
package br.com.seltebex.almoxarifado.model.consulta.curvaabc;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsultaCurvaAbcDAO {

	private Conexao conexao;

	public ConsultaCurvaAbcDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Builds the shared FROM/WHERE fragment once. It is then prefixed with a COUNT for the total
	 * and with the aggregate SELECT for the page.
	 */
	public Pagina<CurvaAbc> listarSaidaProdutosOrganizadaProConsumoMedioGeralPorIdClienteEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFim(UUID idCliente, UUID idGrupo, UUID idSubgrupo, UUID idClasse, UUID idClienteClassificacao, Timestamp dataInicio, Timestamp dataFim, Integer numeroPaginaAtual, Integer registrosPorPagina, ColunaAbc ordenacao) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar(" JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		// The client is checked on the entry movement, not on the exit movement.
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		// Dropping exit lines whose quantity is zero or below keeps SUM(quantidade) positive for
		// every group. As a result, the average-price division in the SELECT never divides by
		// zero.
		consulta.concatenar(" AND saidaProduto.quantidade > 0 ");

		// Each classification filter also requires the classification to belong to
		// idClienteClassificacao. The same parameter name is registered by each branch taken,
		// always with the same value.
		if (idGrupo != null) {
			consulta.concatenar("AND entradaProduto.produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.concatenar("AND entradaProduto.produto.grupo.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idGrupo", idGrupo);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		if (idSubgrupo != null) {
			consulta.concatenar("AND entradaProduto.produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
			consulta.concatenar("AND entradaProduto.produto.subGrupo.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idSubgrupo", idSubgrupo);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		if (idClasse != null) {
			consulta.concatenar("AND entradaProduto.produto.classe.idClassificacaoProduto = :idClasse ");
			consulta.concatenar("AND entradaProduto.produto.classe.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idClasse", idClasse);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		// Both date bounds are inclusive and each is optional. When both are null, no date
		// restriction applies.
		if (dataInicio != null) {
			consulta.concatenar("AND saida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}

		if (dataFim != null) {
			consulta.concatenar("AND saida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}

		ConsultaComParametros contador = new ConsultaComParametros();
		// Counting distinct products gives the number of GROUP BY produto.idProduto groups, so the
		// total matches the rows that paging walks through.
		contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
		contador.concatenar(consulta);

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		// Select columns are 1-based: 1 is idProduto, 2 is the product entity, 3 is total
		// quantity, 4 is total value and 5 is average unit value. MAX(produto) yields the product
		// because every row in the group shares its id. For example, sums of 30 units and 150.00
		// give 5.00.
		consultaPaginada.concatenar(" SELECT produto.idProduto, MAX(produto), SUM(saidaProduto.quantidade), SUM(saidaProduto.valorTotal), SUM(saidaProduto.valorTotal)/SUM(saidaProduto.quantidade) ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" GROUP BY produto.idProduto ");
		// ColunaAbc supplies the column number (4 or 3) from an enum constant, not from caller
		// text. Without one, the page is sorted by quantity, largest first.
		if (ordenacao != null) {
			consultaPaginada.concatenar(" ORDER BY " + ordenacao.getColuna() + " DESC "); 
		}else {
			consultaPaginada.concatenar(" ORDER BY 3 DESC "); 
		}

		List<CurvaAbc> listaConsulta = new ArrayList<CurvaAbc>();

		// Rows come back as Object arrays in select order. Index 0, the id, serves only the
		// grouping and is skipped.
		List<Object[]> lista = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		for (Object[] item : lista) {
			ProdutoModel produto = (ProdutoModel) item[1];
			BigDecimal quantidade = (BigDecimal) item[2];
			BigDecimal valorTotal = (BigDecimal) item[3];
			BigDecimal valorUnitario = (BigDecimal) item[4];
			CurvaAbc curva = new CurvaAbc(produto, quantidade, valorTotal, valorUnitario);
			listaConsulta.add(curva);
		}

		return new Pagina<CurvaAbc>(listaConsulta, numeroRegistros);
	}

	/**
	 * This unpaged variant runs the same filters and aggregates in one query. It adds no DESC, so
	 * the sort is ascending and the smallest totals come first; with a null ordenacao it sorts by
	 * quantity.
	 */
	public List<CurvaAbc> listarSaidaProdutosOrganizadaProConsumoMedioPorIdClienteEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFim(UUID idCliente, UUID idGrupo, UUID idSubgrupo, UUID idClasse, UUID idClienteClassificacao, Timestamp dataInicio, Timestamp dataFim, ColunaAbc ordenacao) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT produto.idProduto, MAX(produto), SUM(saidaProduto.quantidade), SUM(saidaProduto.valorTotal), SUM(saidaProduto.valorTotal)/SUM(saidaProduto.quantidade) ");
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar(" JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		consulta.concatenar(" AND saidaProduto.quantidade > 0 ");

		if (idGrupo != null) {
			consulta.concatenar("AND entradaProduto.produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.concatenar("AND entradaProduto.produto.grupo.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idGrupo", idGrupo);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		if (idSubgrupo != null) {
			consulta.concatenar("AND entradaProduto.produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
			consulta.concatenar("AND entradaProduto.produto.subGrupo.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idSubgrupo", idSubgrupo);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		if (idClasse != null) {
			consulta.concatenar("AND entradaProduto.produto.classe.idClassificacaoProduto = :idClasse ");
			consulta.concatenar("AND entradaProduto.produto.classe.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idClasse", idClasse);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		if (dataInicio != null) {
			consulta.concatenar("AND saida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}

		if (dataFim != null) {
			consulta.concatenar("AND saida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}

		consulta.concatenar(" GROUP BY produto.idProduto ");
		if (ordenacao != null) {
			consulta.concatenar(" ORDER BY " + ordenacao.getColuna()); 
		}else {
			consulta.concatenar(" ORDER BY 3 "); 
		}

		List<CurvaAbc> listaConsulta = new ArrayList<CurvaAbc>();
		// Maps rows exactly as the paged method does, reading indexes 1 to 4 as product, quantity,
		// value and unit value.
		List<Object[]> lista = conexao.buscar(consulta);
		for (Object[] item : lista) {
			ProdutoModel produto = (ProdutoModel) item[1];
			BigDecimal quantidade = (BigDecimal) item[2];
			BigDecimal valorTotal = (BigDecimal) item[3];
			BigDecimal valorUnitario = (BigDecimal) item[4];
			CurvaAbc consumo = new CurvaAbc(produto, quantidade, valorTotal, valorUnitario);
			listaConsulta.add(consumo);
		}

		return listaConsulta;
	}

	/**
	 * Returns one aggregate over all filtered exit lines, with no grouping. It gives the value
	 * total for VALOR_TOTAL or null, and the quantity total for QUANTIDADE. Here ordenacao chooses
	 * the measure, not a sort order.
	 */
	public BigDecimal valorTotalPorIdClienteEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFim(UUID idCliente, UUID idGrupo, UUID idSubgrupo, UUID idClasse, UUID idClienteClassificacao, Timestamp dataInicio, Timestamp dataFim, ColunaAbc ordenacao) {
		ConsultaComParametros consulta = new ConsultaComParametros();

		if (ordenacao == null || ordenacao.equals(ColunaAbc.VALOR_TOTAL)) {
			consulta.concatenar(" SELECT SUM(saidaProduto.valorTotal) ");			
		}else if (ordenacao.equals(ColunaAbc.QUANTIDADE)) {
			consulta.concatenar(" SELECT SUM(saidaProduto.quantidade) ");			
		}
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar(" JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		consulta.concatenar(" AND saidaProduto.quantidade > 0 ");

		if (idGrupo != null) {
			consulta.concatenar("AND entradaProduto.produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.concatenar("AND entradaProduto.produto.grupo.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idGrupo", idGrupo);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		if (idSubgrupo != null) {
			consulta.concatenar("AND entradaProduto.produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
			consulta.concatenar("AND entradaProduto.produto.subGrupo.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idSubgrupo", idSubgrupo);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		if (idClasse != null) {
			consulta.concatenar("AND entradaProduto.produto.classe.idClassificacaoProduto = :idClasse ");
			consulta.concatenar("AND entradaProduto.produto.classe.idCliente = :idClienteClassificacao ");
			consulta.adicionarParametro("idClasse", idClasse);
			consulta.adicionarParametro("idClienteClassificacao", idClienteClassificacao);
		}

		if (dataInicio != null) {
			consulta.concatenar("AND saida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}

		if (dataFim != null) {
			consulta.concatenar("AND saida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}

		// A JPQL SUM over no matching rows yields null, so the caller receives null rather than
		// zero when nothing matches.
		return (BigDecimal) conexao.buscarResultadoUnico(consulta);
	}

}
