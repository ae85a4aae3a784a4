/*
 * Builds a native SQL stock query from three text fragments: an outer select and two sub-selects,
 * one over product entries and one over product outputs. init picks a subclass for the query kind,
 * and that subclass supplies the column, grouping and ordering steps. The shared steps here add
 * FROM, JOIN and filter text to both sub-selects at once. Filter conditions wait in lists and
 * become WHERE clauses only when aplicarWhere or aplicarFiltrosPorTipoMovimento runs. Every
 * parameter added here goes on the outer select, which joinSubSelectsDoCalculo fills with both
 * sub-selects as entradas and saidas before build returns it.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque;

import br.com.seltebex.almoxarifado.controller.consulta.estoque.EstoqueFiltroVO;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.TipoMovimento;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacaoVO;
import br.com.seltebex.dao.ConsultaComParametros;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.jpa.TypedParameterValue;
import org.hibernate.type.StandardBasicTypes;

/**
 * Template para construção de consultas relacionadas ao estoque.
 */
@SuppressWarnings("nls")
public abstract class EstoqueQueryTemplate {

	/**
	 * Consulta sql que será utilizada para a busca de itens no estoque.
	 * <br/>
	 * Dois subSelect serão concatenados para compor o <b>entradas</b> e
	 * <b>saidas</b>.
	 */
	protected final ConsultaFiltro select = new ConsultaFiltro();
	/**
	 * Entry fragment, joined with entradaProduto and movimentoEntrada; the output fragment below
	 * uses saidaProduto and movimentoSaida. Both use the aliases tpMovProd and mov, so one piece
	 * of text fits either.
	 */
	protected final ConsultaFiltro subSelectEntrada = new ConsultaFiltro();
	protected final ConsultaFiltro subSelectSaida = new ConsultaFiltro();

	/**
	 * Lets shared steps write the same text into both sub-selects. Map.of iteration order is
	 * unspecified, but each fragment gets its own copy of the text, so order does not matter.
	 */
	protected final Map<TipoMovimento, ConsultaFiltro> subSelects = Map.of(
			TipoMovimento.ENTRADA, subSelectEntrada, TipoMovimento.SAIDA, subSelectSaida);

	/**
	 * Each query kind maps to a supplier that creates a new builder, so the mutable fragments of
	 * one query never mix with another's.
	 */
	private static final Map<TipoConsultaEstoque, Supplier<? extends EstoqueQueryTemplate>> tiposConsulta = Map.of(
			TipoConsultaEstoque.CONTADOR, (Supplier<EstoqueQueryTemplate>) EstoqueContadorQueryBuilder::init,
			TipoConsultaEstoque.SALDOS, (Supplier<EstoqueQueryTemplate>) EstoqueFiltroQueryBuilder::init,
			TipoConsultaEstoque.RELATORIO, (Supplier<EstoqueQueryTemplate>) EstoqueRelatorioQueryBuilder::init,
			TipoConsultaEstoque.RELATORIO_ANALITICO, (Supplier<EstoqueQueryTemplate>) EstoqueRelatorioAnaliticoQueryBuilder::init);

	protected EstoqueQueryTemplate() {}

	/**
	 * Inicia uma consulta sql para o estoque.
	 * 
	 * @param tipo tipo de consulta desejada.
	 * @return template para gerar a consulta correta.
	 */
	public static EstoqueQueryTemplate init(TipoConsultaEstoque tipo) {
		// Every TipoConsultaEstoque constant is mapped. A null tipo makes Map.of's get throw
		// NullPointerException.
		return tiposConsulta.get(tipo).get();
	}

	/**
	 * Steps declared abstract differ by query kind and are supplied by the subclass that init
	 * chose.
	 */
	public abstract EstoqueQueryTemplate with();

	public abstract EstoqueQueryTemplate selectColunas();

	public abstract EstoqueQueryTemplate selectColunasPorTipoMovimento();

	public abstract EstoqueQueryTemplate joinDeposito(UUID idDeposito, Boolean bloqueado);

	public abstract EstoqueQueryTemplate joinCentroDeCusto(UUID idCentroDeCusto);

	public abstract EstoqueQueryTemplate filtroData(Timestamp dataInicio, Timestamp dataFim);

	public abstract EstoqueQueryTemplate filtrosExtras(EstoqueFiltroVO filtro);

	public abstract EstoqueQueryTemplate orderBy();

	public abstract EstoqueQueryTemplate groupBySubSelects();

	public abstract EstoqueQueryTemplate groupBy();

	public EstoqueQueryTemplate from() {
		select.concatenar(" FROM ");
		return this;
	}

	public EstoqueQueryTemplate fromProduto(UUID idProduto) {
		// With a null idProduto only the FROM clause is added, because filtroProduto returns
		// early.
		return fromProduto().filtroProduto(idProduto);
	}

	public EstoqueQueryTemplate fromProduto() {
		// Later joins and filters refer to alias p, so this must come before joinMovimento and the
		// classification joins.
		subSelects.values().forEach( subSelect -> subSelect.concatenar(" FROM produto p ") );
		return this;
	}

	public EstoqueQueryTemplate filtroProduto(UUID idProduto) {
		if (idProduto == null) return this;
		// The condition goes to both sub-selects, while one parameter on select serves both
		// placeholders because they share the name.
		subSelects.values().forEach( subSelect -> subSelect.where(" p.idProduto = :idProduto ") );
		select.adicionarParametro("idProduto", idProduto.toString());
		return this;
	}

	public EstoqueQueryTemplate subSelect() {
		subSelects.values().forEach( subSelect -> subSelect.concatenar(" SELECT ") );
		return this;
	}

	public EstoqueQueryTemplate somarEstoqueInicial(Timestamp dataInicio) {
		// estoqueInicial sums quantities of movements dated on or before dataInicio, and COALESCE
		// turns "no rows" into 0. Example: 5 units on day 1 and 3 on day 10, with dataInicio on
		// day 5, gives 5. The trailing comma needs another column to follow.
		subSelects.values().forEach(subSelect -> subSelect
				.concatenar(" COALESCE(SUM(CASE WHEN mov.data <= CAST(:dataInicio AS TIMESTAMP )  ")
				.concatenar("    THEN tpMovProd.quantidade ELSE 0 END ),0) AS estoqueInicial,  "));
		// The Hibernate TIMESTAMP type goes with the value, so it binds with a known type even
		// when the timestamp is null.
		select.adicionarParametro("dataInicio", new TypedParameterValue(StandardBasicTypes.TIMESTAMP, dataInicio));
		return this;
	}

	public EstoqueQueryTemplate somarEstoqueFinal(Timestamp dataFim) {
		// A null dataFim makes the IS NULL test true, so every movement counts. Otherwise only
		// movements up to dataFim count. With the example above and dataFim null, the sum is 8.
		subSelects.values().forEach(subSelect -> subSelect
				.concatenar(" COALESCE(SUM(CASE WHEN ( CAST(:dataFim AS timestamp ) IS NULL  OR mov.data <= CAST(:dataFim AS timestamp ) ) ")
				.concatenar("  THEN tpMovProd.quantidade ELSE 0 END ),0) as estoqueFinal, "));
		select.adicionarParametro("dataFim", new TypedParameterValue(StandardBasicTypes.TIMESTAMP, dataFim));
		return this;
	}

	public EstoqueQueryTemplate joinMovimento(UUID idCliente) {
		// Unlike the optional filters, a missing client fails here instead of being skipped.
		if (idCliente == null) throw new NoSuchElementException("idCliente obrigatório");
		// Only movements with efetivado = 1 for this client enter either sum.
		subSelects.values().forEach(subSelect -> subSelect.where(" mov.idCliente = :idCliente ").where(" mov.efetivado = :efetivado "));
		select.adicionarParametro("idCliente", idCliente.toString()).adicionarParametro("efetivado", 1);
		// These joins refer to p, so FROM produto p must already be in the sub-selects.
		return joinEntradaProduto()
				.joinMovimentoEntrada()
				.joinSaidaProduto()
				.joinMovimentoSaida();
	}

	private EstoqueQueryTemplate joinEntradaProduto() {
		subSelectEntrada.concatenar(" JOIN entradaProduto tpMovProd on tpMovProd.idProduto = p.idProduto ");
		return this;
	}

	private EstoqueQueryTemplate joinMovimentoEntrada() {
		subSelectEntrada.concatenar(" JOIN movimentoEntrada mov ON mov.idMovimentoEntrada = tpMovProd.idMovimentoEntrada ");
		return this;
	}

	private EstoqueQueryTemplate joinSaidaProduto() {
		subSelectSaida.concatenar(" JOIN saidaProduto tpMovProd on tpMovProd.idProduto = p.idProduto ");
		return this;
	}

	private EstoqueQueryTemplate joinMovimentoSaida() {
		subSelectSaida.concatenar(" JOIN movimentoSaida mov on mov.idMovimentoSaida = tpMovProd.idMovimentoSaida ");
		return this;
	}

	public EstoqueQueryTemplate joinProduto() {
		// Refers to the entradas alias, so it belongs after joinSubSelectsDoCalculo has written
		// that alias into select.
		select.concatenar(" JOIN produto p ON p.idproduto = entradas.idproduto   ");
		return this;
	}

	public EstoqueQueryTemplate joinProduto(UUID idProduto) {
		return joinProduto().filtroProduto(idProduto);
	}

	public EstoqueQueryTemplate joinObjetoDespesa(UUID idTceObjetoDespesa) {
		// A null id adds neither condition nor parameter.
		if (idTceObjetoDespesa == null) return this;
		subSelects.values().forEach( subSelect -> subSelect.where(" p.idTceObjetoDespesa = :idTceObjetoDespesa ") );
		select.adicionarParametro("idTceObjetoDespesa", idTceObjetoDespesa.toString());
		return this;
	}

	public EstoqueQueryTemplate joinDepositoNaoBloqueado() {
		// The join text uses a deposit alias d, which an earlier step must have placed in the
		// sub-selects. The IS NULL condition goes only to the outer select's list.
		subSelects.values().forEach(subSelect -> subSelect.concatenar(" LEFT JOIN depositoEndereco de ON d.idDeposito = de.idDeposito AND de.bloqueado = 'S' "));
		select.where(" de.idDeposito IS NULL ");
		return this;
	}

	public EstoqueQueryTemplate joinClassificacao(TipoClassificacaoVO classificacao) {
		// A null classification adds nothing. Otherwise group, subgroup and classes are each
		// skipped on their own when absent.
		if (classificacao == null) return this;

		return joinGrupo(classificacao.getIdGrupo())
				.joinSubGrupo(classificacao.getIdSubgrupo())
				.joinClasses(classificacao);
	}

	protected EstoqueQueryTemplate joinGrupo(UUID idGrupo) {
		if (idGrupo == null) return this;
		// The WHERE equality on grupo drops rows without a matching group, so once a group is
		// given this LEFT JOIN narrows the rows like an inner join.
		subSelects.values().forEach( subSelect -> subSelect
				.concatenar(" LEFT JOIN classificacaoproduto grupo ")
				.concatenar("ON grupo.idclassificacaoproduto = p.idclassificacaoprodutogrupo ")
				.where(" grupo.idclassificacaoproduto = :idGrupo"));
		select.adicionarParametro("idGrupo", idGrupo.toString());
		return this;
	}

	protected EstoqueQueryTemplate joinSubGrupo(UUID idSubGrupo) {
		if (idSubGrupo == null) return this;
		subSelects.values().forEach( subSelect -> subSelect
				.concatenar(" LEFT JOIN classificacaoproduto subGrupo ")
				.concatenar(" ON subGrupo.idclassificacaoproduto = p.idclassificacaoprodutosubgrupo ")
				.where(" subGrupo.idclassificacaoproduto = :idSubGrupo"));
		select.adicionarParametro("idSubGrupo", idSubGrupo.toString());
		return this;
	}

	protected EstoqueQueryTemplate joinClasses(TipoClassificacaoVO classificacao) {
		// Only a null classes value skips the step. Whatever getIdsClasseStringLista returns is
		// bound to the IN list.
		if (classificacao.getClasses() == null) return this;
		subSelects.values().forEach( subSelect -> subSelect
				.concatenar(" LEFT JOIN classificacaoproduto classes ")
				.concatenar(" ON classes.idclassificacaoproduto = p.idclassificacaoprodutoclasse ")
				.where(" classes.idclassificacaoproduto IN ( :idsClasse ) "));
		select.adicionarParametro("idsClasse", classificacao.getIdsClasseStringLista());
		return this;
	}

	public EstoqueQueryTemplate joinProdutoOnEntradasIdProduto() {
		// Appends exactly the same text as joinProduto().
		select.concatenar(" JOIN produto p ON p.idproduto = entradas.idproduto   ");
		return this;
	}

	public EstoqueQueryTemplate filtroLote(String loteProduto) {
		// Null, empty or whitespace-only lots add no filter.
		if (StringUtils.isNotBlank(loteProduto)) {
			// Entries are matched on their own lot column.
			subSelectEntrada.where("  tpMovProd.loteProduto = :loteProduto ");
			// Outputs are matched by lot through saidaprodutoentrada, keeping an output only if it
			// is linked to an entry that carries the requested lot.
			subSelectSaida.where(new StringBuilder()
					.append(" EXISTS (SELECT 1 FROM saidaprodutoentrada spe ")
					.append("   JOIN entradaProduto e on spe.identradaproduto = e.identradaproduto ")
					.append("   WHERE spe.idSaidaProduto = tpMovProd.idSaidaProduto ")
					.append("   AND e.loteproduto = :loteProduto) ")
					.toString());
			select.adicionarParametro("loteProduto", loteProduto);
		}
		return this;
	}

	public EstoqueQueryTemplate aplicarFiltrosPorTipoMovimento() {
		// Call once, after every sub-select join and filter, because each call appends a WHERE
		// without clearing the condition list.
		return aplicarWhere(subSelectEntrada).aplicarWhere(subSelectSaida);
	}

	public EstoqueQueryTemplate aplicarWhere() {
		return aplicarWhere(select);
	}

	private EstoqueQueryTemplate aplicarWhere(ConsultaFiltro consultaFiltro) {
		// An empty list adds no WHERE. Conditions a and b become " WHERE a AND b", keeping each
		// condition's own spacing.
		if (!consultaFiltro.getWhere().isEmpty()) {
			consultaFiltro
				.concatenar(" WHERE ")
				.concatenar(String.join(" AND ", consultaFiltro.getWhere()));
		}
		return this;
	}

	public EstoqueQueryTemplate joinSubSelectsDoCalculo() {
		// Produces "( entries ) AS entradas LEFT JOIN ( outputs ) AS saidas ON …". Products with
		// entries but no outputs keep their row with null saidas values. Both sub-selects need an
		// idProduto column from the subclass column steps.
		select.concatenar(" ( ")
				.concatenar(subSelectEntrada.getConsulta())
				.concatenar(" ) AS entradas ").concatenar(" LEFT JOIN ( ")
				.concatenar(subSelectSaida.getConsulta())
				.concatenar(" ) AS saidas ON entradas.idProduto = saidas.idProduto ");
		return this;
	}

	public EstoqueQueryTemplate filtroExcluirEstoqueZerado(Boolean considerarMovimentosInativosOuInvalidos) {
		// True keeps any nonzero balance, including negatives; false or null keeps only positive
		// balances. Example: entries 10 and outputs 12 give -2, which is kept only when true.
		if (Boolean.TRUE.equals(considerarMovimentosInativosOuInvalidos)) {
			select.where(" coalesce(entradas.estoqueFinal,0) - coalesce(saidas.estoqueFinal,0) <> 0 ");
			return this;
		}
		select.where(" coalesce(entradas.estoqueFinal,0) - coalesce(saidas.estoqueFinal,0) > 0 ");
		return this;
	}

	public EstoqueQueryTemplate concatenarConsulta(ConsultaComParametros consulta) {
		// Appends a prepared fragment with no check on its position in the query.
		select.concatenar(consulta);
		return this;
	}

	public ConsultaComParametros build() {
		// Returns the builder's own object, so any later step still changes the returned query.
		return select.getConsulta();
	}

	/**
	 * Pairs a parameter name with a balance column. The column names match the aliases written by
	 * somarEstoqueInicial and somarEstoqueFinal.
	 */
	public static enum DataInicialFinal {
		INICIAL ("dataInicial", "estoqueInicial"),
		FINAL("dataFinal", "estoqueFinal");

		private String parametro;
		private String estoque;

		private DataInicialFinal(String parametro, String estoque) {
			this.parametro = parametro;
			this.estoque = estoque;
		}

		public String parametro() {
			return this.parametro;
		}

		public String colunaSaldo() {
			return this.estoque;
		}
	}

	/**
	 * Define o tipo de consulta que será realizado.
	 * 
	 */
	public static enum TipoConsultaEstoque {
		CONTADOR, SALDOS, RELATORIO, RELATORIO_ANALITICO
	}

	/**
	 * Trecho da consulta de estoque com seus filtros where.
	 */
	protected final class ConsultaFiltro {

		/**
		 * Text and parameters build up here, while conditions wait in the where list until
		 * aplicarWhere joins them with AND.
		 */
		private final ConsultaComParametros consulta = new ConsultaComParametros();
		private final List<String> where = new ArrayList<>();

		public ConsultaFiltro concatenar(String trechoConsulta) {
			consulta.concatenar(trechoConsulta);
			return this;
		}

		public ConsultaFiltro concatenar(ConsultaComParametros trechoConsulta) {
			consulta.concatenar(trechoConsulta);
			return this;
		}

		public ConsultaFiltro adicionarParametro(String nome, Object valor) {
			consulta.getParametros().put(nome, valor);
			return this;
		}

		public ConsultaFiltro where(String filtroWhere) {
			where.add(filtroWhere);
			return this;
		}

		public ConsultaComParametros getConsulta() {
			return consulta;
		}

		public List<String> getWhere() {
			return where;
		}
	}
}
