/*
 * Reads and writes stock-entry movements (MovimentoEntradaModel), their product lines
 * (EntradaProdutoModel), descriptions, invoice XML and attachments. It also answers the stock
 * questions built on them: remaining quantity, gross quantity, average and last unit cost, last
 * entry date, lots, validities and transfer returns. Each query is assembled as HQL text in a
 * fresh ConsultaComParametros with parameters bound by name, then run through the shared Conexao
 * as a list, a single or first result, or a page; one method uses native SQL instead. Remaining
 * stock of a line is derived as its quantity minus the summed quantidadeUtilizada of its
 * SaidaProdutoEntradaModel links, and many queries leave out lines stored at blocked deposit
 * addresses. Paginated listings first run a COUNT over the same FROM/WHERE fragment and then fetch
 * the page, so both see identical filters.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import br.com.seltebex.utils.tratamento.TrataNulo;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Holds no per-call state besides the two fields below; each method builds its own query object,
 * so calls do not affect one another through this instance.
 */
public class MovimentoEntradaDAO {

	/**
	 * The single path to the database for every method; this class only uses it and never opens or
	 * closes it.
	 */
	private Conexao conexao;
	/**
	 * Read once at construction; only its ehPostgresql and ehOracle flags are consulted, to choose
	 * NOW() or SYSDATE inside the ORDER BY of the availability queries.
	 */
	private ConfiguracaoDTO parametros;

	/**
	 * Keeps the caller's connection as given and loads the configuration properties eagerly, so
	 * every new instance rereads them through ConfiguracaoFactory.
	 */
	public MovimentoEntradaDAO(Conexao conexao) {
		this.conexao = conexao;
		this.parametros = new ConfiguracaoFactory().lerConfigProperties();
	}

	/**
	 * <pre>
	 * Consulta paginada das entradas do cliente conforme o filtro,
	 * indicando para cada entrada se ela possui saída vinculada
	 * </pre>
	 * 
	 * @return Pagina com os registros da página e o total de registros
	 */
	public Pagina<EntradaMovimento> listagemMovimentoEntradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(
			UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, List<OrigemEntrada> origens,
			FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis) {

		// This FROM/WHERE fragment is built once and then prefixed by both the COUNT query and the
		// page query further down, so any filter added to it changes the total and the rows alike.
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar(" AND entrada.origem IN :origens ");

		// Permission filters are added only when a user or at least one role is given; with
		// neither, every entry of the client passes. Both builders receive the alias entrada so
		// the HQL they produce refers to this query's root.
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "entrada", idCliente));
			consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "entrada", idCliente));
		}

		// The search text is applied only when origens equals one of three exact lists.
		// List.equals compares element by element in order, so a list holding the same origins in
		// another order, or any other combination, adds no search filter at all.
		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			// entrada
			if (origens.equals(OrigemEntrada.getOpcoesTelaEntrada())) {
				// str() turns the numeric entry number into text so a partial number matches, for
				// example 12 finds 120 and 312; the bound value is wrapped in % on both sides and
				// upper-cased to compare with UPPER(nome).
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}

			// busca por transferência
			List<OrigemEntrada> origensComparacao = new ArrayList<OrigemEntrada>();
			origensComparacao.add(OrigemEntrada.TRANSFERENCIA);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.depositoOrigem.nome) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}

			// busca por devolução
			origensComparacao = new ArrayList<OrigemEntrada>();
			origensComparacao.add(OrigemEntrada.DEVOLUCAO);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR str(entrada.transferencia.numero) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}
		}

		// Date bounds are inclusive and independent: giving only a start or only an end leaves the
		// other side open.
		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND entrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}

		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND entrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}

		// Deposit and cost center match exactly; an entry without a cost center does not pass a
		// cost-center filter here.
		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}

		if (filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
		}

		// The invoice number must match exactly; a blank value adds no filter rather than matching
		// empty invoices.
		if (filtro.getNotaFiscal() != null && !filtro.getNotaFiscal().isBlank()) {
			consulta.concatenar(" AND entrada.notaFiscal = :nota ");
			consulta.adicionarParametro("nota", filtro.getNotaFiscal());
		}

		// Liquidation, purchase requisition and Eqal number and year each filter on their own by
		// equality, so giving a number without its year matches that number in every year.
		if (filtro.getNumeroLiquidacao() != null) {
			consulta.concatenar(" AND entrada.numeroLiquidacao = :numeroLiquidacao ");
			consulta.adicionarParametro("numeroLiquidacao", filtro.getNumeroLiquidacao());
		}

		if (filtro.getExercicioLiquidacao() != null) {
			consulta.concatenar(" AND entrada.exercicioLiquidacao = :exercicioLiquidacao ");
			consulta.adicionarParametro("exercicioLiquidacao", filtro.getExercicioLiquidacao());
		}

		if (filtro.getNumeroRequisicaoCompra() != null) {
			consulta.concatenar(" AND entrada.requisicaoCompra = :requisicaoCompra ");
			consulta.adicionarParametro("requisicaoCompra", filtro.getNumeroRequisicaoCompra());
		}

		if (filtro.getExercicioRequisicaoCompra() != null) {
			consulta.concatenar(" AND entrada.anoRequisicaoCompra = :anoRequisicaoCompra ");
			consulta.adicionarParametro("anoRequisicaoCompra", filtro.getExercicioRequisicaoCompra());
		}

		if (filtro.getNumeroEqal() != null) {
			consulta.concatenar(" AND entrada.numeroEqal = :numeroEqal ");
			consulta.adicionarParametro("numeroEqal", filtro.getNumeroEqal());
		}

		if (filtro.getExercicioEqal() != null) {
			consulta.concatenar(" AND entrada.exercicioEqal = :exercicioEqal ");
			consulta.adicionarParametro("exercicioEqal", filtro.getExercicioEqal());
		}

		// A subquery keeps entries having at least one line of the chosen product while the outer
		// query still yields one row per entry, so the COUNT below is not inflated by several
		// matching lines.
		if (filtro.getIdProduto() != null) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
			consulta.concatenar(
					" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.produto.idProduto = :idProduto ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idProduto", filtro.getIdProduto());
		}

		// entradaVinculada false keeps entries none of whose lines has a saída link; true, in the
		// mirror block below, keeps entries with at least one such line; null applies neither.
		if (filtro.getEntradaVinculada() != null && !filtro.getEntradaVinculada()) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada NOT IN ( ");
			consulta.concatenar(
					" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.saidas IS NOT EMPTY ");
			consulta.concatenar(" ) ");
		}

		if (filtro.getEntradaVinculada() != null && filtro.getEntradaVinculada()) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
			consulta.concatenar(
					" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.saidas IS NOT EMPTY ");
			consulta.concatenar(" ) ");
		}

		// Bound after all the text that refers to :idCliente and :origens has been appended; every
		// named placeholder in the fragment must have a value before the query runs.
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origens", origens);

		ConsultaComParametros consultaPaginada, contador;

		// Retorna total de registros

		contador = new ConsultaComParametros();

		// COUNT(DISTINCT entrada) gives the pager's total regardless of the requested page,
		// computed over the very same fragment.
		contador.concatenar(" SELECT COUNT(DISTINCT entrada) ");
		contador.concatenar(consulta);

		// The count comes back as an Object and is cast to Long.
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		consultaPaginada = new ConsultaComParametros();
		// Each page row carries the entry and a correlated count of SaidaProdutoEntradaModel links
		// reaching it through its product lines; the count is computed only for rows of the page,
		// not in the total query.
		consultaPaginada.concatenar(" SELECT entrada, ( ");

		consultaPaginada.concatenar(" SELECT COALESCE(COUNT(movimentoEntrada2.idMovimentoEntrada), 0) FROM SaidaProdutoEntradaModel saidaEntrada ");
        consultaPaginada.concatenar(" JOIN  saidaEntrada.entrada entrada2");
        consultaPaginada.concatenar(" JOIN  entrada2.movimentoEntrada movimentoEntrada2");	
		consultaPaginada.concatenar(" WHERE movimentoEntrada2.idMovimentoEntrada = entrada.idMovimentoEntrada) ");	
		consultaPaginada.concatenar(consulta);
		// filtro.getOrdenacao() is appended as text, so it has to be an HQL ordering over the
		// alias entrada.
		consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());

		List<EntradaMovimento> retorno = new ArrayList<EntradaMovimento>();
		// Each element is a two-column row: the entry entity and the link count.
		List<Object[]>listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		
		for(Object[] entrada : listaConsulta) {			
			// The first column is the entity itself; it is cast only when present.
			MovimentoEntradaModel entradaMovimento =  entrada[0] != null ?  (MovimentoEntradaModel) entrada[0] : null;			
			// The count's Java numeric type depends on the provider, so it goes through its text
			// into BigInteger. The result is true when the count is above zero and null otherwise,
			// never false: a count of 3 gives true, a count of 0 gives null.
			Boolean temSaida = entrada[1] != null ? new BigInteger(entrada[1].toString()).intValue() > 0 ? true : null: null;

			EntradaMovimento listaEntrada = new EntradaMovimento(entradaMovimento, temSaida);
			retorno.add(listaEntrada);
		}
		
		// The page carries the mapped rows of the requested page plus the total from the COUNT
		// query.
		return new Pagina<EntradaMovimento>(retorno, numeroRegistros);
	}
	
	/**
	 * Applies the same filters as the previous listing up to the product filter, without the
	 * accounting-number and vinculada filters, and returns bare entries with no link count.
	 */
	public Pagina<MovimentoEntradaModel> listarMovimentoEntradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(
			UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, List<OrigemEntrada> origens,
			FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar(" AND entrada.origem IN :origens ");

		// Same permission rule as the previous listing: filters only when a user or a non-empty
		// role list is present.
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "entrada", idCliente));
			consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "entrada", idCliente));
		}

		// Same exact-list rule for the search: an origins list that equals none of the three lists
		// ignores the search text.
		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			// entrada
			if (origens.equals(OrigemEntrada.getOpcoesTelaEntrada())) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}

			// busca por transferência
			List<OrigemEntrada> origensComparacao = new ArrayList<OrigemEntrada>();
			origensComparacao.add(OrigemEntrada.TRANSFERENCIA);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.depositoOrigem.nome) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}

			// busca por devolução
			origensComparacao = new ArrayList<OrigemEntrada>();
			origensComparacao.add(OrigemEntrada.DEVOLUCAO);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR str(entrada.transferencia.numero) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}
		}

		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND entrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}

		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND entrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}

		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}

		if (filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
		}

		if (filtro.getNotaFiscal() != null && !filtro.getNotaFiscal().isBlank()) {
			consulta.concatenar(" AND entrada.notaFiscal = :nota ");
			consulta.adicionarParametro("nota", filtro.getNotaFiscal());
		}

		// The product filter is a subquery so the outer rows stay one per entry.
		if (filtro.getIdProduto() != null) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
			consulta.concatenar(
					" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.produto.idProduto = :idProduto ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idProduto", filtro.getIdProduto());
		}

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origens", origens);

		ConsultaComParametros consultaPaginada, contador;

		// Retorna total de registros

		contador = new ConsultaComParametros();

		// Counts distinct entries over the shared fragment before the page is fetched.
		contador.concatenar(" SELECT COUNT(DISTINCT entrada) ");
		contador.concatenar(consulta);

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		consultaPaginada = new ConsultaComParametros();
		// Selects only the entity, so each page element is a MovimentoEntradaModel and no link
		// count is computed.
		consultaPaginada.concatenar(" SELECT entrada ");
		consultaPaginada.concatenar(consulta);
		// The ordering is appended as text and must be an HQL ordering over the alias entrada.
		consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());

		List<MovimentoEntradaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
				registrosPorPagina);

		// The total comes from the COUNT query, independent of how many rows the page returned.
		return new Pagina<MovimentoEntradaModel>(listaConsulta, numeroRegistros);
	}

	/**
	 * For one entry movement, lists each saída movement that consumed any of its product lines,
	 * one row per saída after grouping, mapped to EntradaVinculadaSaida.
	 */
	public List<EntradaVinculadaSaida> listarEntradaComSaida(UUID idMovimentoEntrada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		// MAX(COALESCE(solicitacaoRetirada.numero, movimentoSaida.numero)) shows the
		// withdrawal-request number when the saída came from one and the saída's own number
		// otherwise; MAX collapses the several product rows of one saída into one value.
		consulta.concatenar(" SELECT movimentoSaida.idMovimentoSaida, MAX(COALESCE(solicitacaoRetirada.numero, movimentoSaida.numero)),movimentoSaida.deposito.idDeposito, deposito.nome, movimentoSaida.centroCusto.idCentroCusto, centroCusto.nome, movimentoSaida.data, movimentoSaida.origem, solicitacaoProduto.solicitacaoRetirada.idSolicitacaoRetirada, ");
		// The tenth column looks for an entry created from that same saída
		// (entrada2.movimentoSaida) whose origin is not TRANSF_AUTO, and falls back to the queried
		// entry's id when there is none.
		consulta.concatenar(" COALESCE((SELECT entrada2.idMovimentoEntrada FROM MovimentoEntradaModel entrada2 ");
		consulta.concatenar(" WHERE entrada2.movimentoSaida.idMovimentoSaida = movimentoSaida.idMovimentoSaida AND entrada2.origem NOT IN  :transfAutomatica), movimentoEntrada.idMovimentoEntrada) ");
		// A single enum value is bound to the NOT IN test, excluding only that origin.
		consulta.adicionarParametro("transfAutomatica", OrigemEntrada.TRANSF_AUTO);
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN  saidaEntrada.entrada entrada");
		consulta.concatenar(" JOIN  entrada.movimentoEntrada movimentoEntrada");
		consulta.concatenar(" JOIN  saidaEntrada.saida saida");
		consulta.concatenar(" LEFT JOIN  saida.movimentoSaida movimentoSaida");
		consulta.concatenar(" JOIN  movimentoSaida.deposito deposito");
		consulta.concatenar(" LEFT JOIN  saida.solicitacaoProduto solicitacaoProduto");
		consulta.concatenar(" LEFT JOIN  solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
		consulta.concatenar(" LEFT JOIN  movimentoSaida.centroCusto centroCusto");
		// Restricts the links to those whose product line belongs to the requested movement.
		consulta.concatenar(" WHERE movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		// Groups by every non-aggregated column, giving one row per saída movement with its
		// deposit, cost center, date, origin and request.
		consulta.concatenar(" GROUP BY movimentoSaida.idMovimentoSaida, movimentoSaida.deposito.idDeposito, deposito.nome, movimentoSaida.centroCusto.idCentroCusto, centroCusto.nome, movimentoSaida.data, movimentoSaida.origem, solicitacaoProduto.solicitacaoRetirada.idSolicitacaoRetirada, movimentoEntrada.idMovimentoEntrada");
		List<EntradaVinculadaSaida> retorno = new ArrayList<EntradaVinculadaSaida>();
		
		// Rows come back as Object arrays in the SELECT order, ten columns each.
		List<Object[]> lista = conexao.buscar(consulta);

		for (Object[] item : lista) {
			
			// Ids pass through toString and UUID.fromString, which accepts the textual form of a
			// UUID whichever object type the provider returns.
			UUID idMovimentoSaida = item[0] != null ? UUID.fromString(item[0].toString()) : null;
			// The number column is cast straight to Integer.
			Integer numeroSaida = item[1] != null ? (Integer) item[1] : null;
			UUID idDepositoMovimentoSaida = item[2] != null ? UUID.fromString(item[2].toString()) : null;
			// Missing deposit and cost-center names become an empty string instead of null.
			String nomeDeposito = item[3] != null ? item[3].toString() : "";
			UUID idCentroCustoMovimentoSaida = item[4] != null ? UUID.fromString(item[4].toString()) : null;
			String nomeCentroCusto = item[5] != null ? item[5].toString() : "";
			// The saída date and origin are cast to Timestamp and OrigemSaida as they come from
			// the query.
			Timestamp data = item[6] != null ? (Timestamp) item[6] : null;
			OrigemSaida origemSaida = item[7] != null ? (OrigemSaida) item[7] : null;
			UUID idSolicitacaoRetirada = item[8] != null ? UUID.fromString(item[8].toString()) : null;
			// This is the tenth column: the id of the entry generated from the saída, or the
			// queried entry's own id.
			UUID idMovimentoEntradaDaSaida = item[9] != null ? UUID.fromString(item[9].toString()) : null;
			EntradaVinculadaSaida saida = new EntradaVinculadaSaida(idMovimentoSaida, numeroSaida, idDepositoMovimentoSaida, nomeDeposito, idCentroCustoMovimentoSaida, nomeCentroCusto, data , origemSaida, idSolicitacaoRetirada, idMovimentoEntradaDaSaida);
			retorno.add(saida);
		}

		return retorno;
	}
	
	/**
	 * Builds AND (alias.centroCusto IS NULL OR ( userSubquery [OR] roleSubquery )): a row passes
	 * when it has no cost center or its cost center is linked to the user or to any of the roles.
	 * With no user and an empty role list the inner parentheses stay empty; every caller in this
	 * class checks for one of them first.
	 */
	private ConsultaComParametros montarFiltroPermissaoCentroCusto(UUID idUsuario, List<UUID> idsPapeis, String movimentoEntrada, UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		// movimentoEntrada is the alias of the caller's root, such as entrada or transferencia,
		// concatenated into the HQL.
		consulta.concatenar("AND ("+ movimentoEntrada + ".centroCusto IS NULL  ");
		consulta.concatenar("OR ( ");
		
		if(idUsuario != null) {
			// The user branch keeps cost centers listed in CentroCustoUsuarioModel for that user.
			consulta.concatenar(" " + movimentoEntrada + ".centroCusto.idCentroCusto IN ( ");
			consulta.concatenar("\tSELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
			consulta.concatenar("\tWHERE centroUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("\tAND centroUsuario.idCliente = :idClienteCentroUsuario ");
			consulta.concatenar(") ");

			// The OR joins the user and role subqueries only when both are present, so a single
			// subquery is never followed by a dangling OR.
			if(idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" OR ");
			}

			// The link table's client id is resolved through ComumControlador.idClienteTabelas for
			// CENTRO_CUSTO_USUARIO instead of using idCliente directly; the parameters go on the
			// fragment returned, not on the caller's query.
			UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
			consulta.adicionarParametro("idUsuario", idUsuario);
			consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
		}

		
		if(idsPapeis != null && idsPapeis.size() > 0) {
			// The role branch keeps cost centers linked to any of the given roles in
			// CentroCustoPapelModel.
			consulta.concatenar(" " + movimentoEntrada + ".centroCusto.idCentroCusto IN ( ");
			consulta.concatenar("\tSELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
			consulta.concatenar("\tWHERE centroPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("\tAND centroPapel.idCliente = :idClienteCentroPapel ");
			consulta.concatenar(") ");

			// The role list is bound as a collection for the IN test.
			consulta.adicionarParametro("idPapel", idsPapeis);
			
			// The role link table has its own client id, resolved for CENTRO_CUSTO_PAPEL.
			UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
			consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
		}

		// Closes the inner group of subqueries and the outer AND group opened above.
		consulta.concatenar(")) ");

		return consulta;
	}

	/**
	 * Builds a clause that passes a row when its destination deposit is null or allowed for the
	 * user or roles, or when it has an origin deposit that is allowed. Example: a transfer into
	 * deposit B from deposit A, with the user linked only to A, passes through the origin branch.
	 * Same precondition as the cost-center builder.
	 */
	private ConsultaComParametros montarFiltroPermissaoDeposito(UUID idUsuario, List<UUID> idsPapeis, String movimentoEntrada, UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		// Opens two levels: the outer one wraps the destination and origin branches, the inner one
		// the destination branch alone.
		consulta.concatenar("AND ((" + movimentoEntrada + ".deposito IS NULL  ");
		consulta.concatenar("OR ( ");
		if (!Objects.isNull(idUsuario)) {
			// The user branch keeps deposits listed in DepositoUsuarioModel for that user.
			consulta.concatenar(" " + movimentoEntrada + ".deposito.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
			consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
			consulta.concatenar(") ");
			// The OR is written only when a role subquery follows.
			if(idsPapeis != null && idsPapeis.size() > 0) consulta.concatenar(" OR ");
			// Binds :idUsuario with the same value the cost-center builder and the origin branch
			// below use, so every occurrence of that name in the combined text refers to the same
			// user.
			consulta.adicionarParametro("idUsuario", idUsuario);
			// The deposit-user table has its own client id, resolved for DEPOSITO_USUARIO.
			UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_USUARIO);
			consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
			
		}
		if(idsPapeis != null && idsPapeis.size() > 0) {
			// The role branch keeps deposits linked to any of the given roles in
			// DepositoPapelModel.
			consulta.concatenar(" " + movimentoEntrada + ".deposito.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
			consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
			consulta.concatenar(") ");
			// :idPapel is bound with the same list as in the cost-center builder and the origin
			// branch, so all occurrences agree.
			consulta.adicionarParametro("idPapel", idsPapeis);
			UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_PAPEL);
			consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
		}
		// Closes the destination branch; the origin branch follows as an OR alternative.
		consulta.concatenar(")) ");
		// depositoOrigem IS NOT NULL means entries without an origin deposit cannot pass through
		// this branch; they rely on the destination branch alone.
		consulta.concatenar("OR (" + movimentoEntrada + ".depositoOrigem IS NOT NULL  ");
		consulta.concatenar("AND ( ");
		if (!Objects.isNull(idUsuario)) {
			// Repeats the user test against the origin deposit, rebinding the same names with the
			// same values.
			consulta.concatenar(" " + movimentoEntrada + ".depositoOrigem.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
			consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
			consulta.concatenar(") ");
			if(idsPapeis != null && idsPapeis.size() > 0) consulta.concatenar(" OR ");
			consulta.adicionarParametro("idUsuario", idUsuario);
			UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_USUARIO);
			consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
			
		}
		if(idsPapeis != null && idsPapeis.size() > 0) {
			// Repeats the role test against the origin deposit.
			consulta.concatenar(" " + movimentoEntrada + ".depositoOrigem.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
			consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
			consulta.concatenar(") ");
			consulta.adicionarParametro("idPapel", idsPapeis);
			UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_PAPEL);
			consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
		}
		// Closes the origin branch and the outer group opened at the start.
		consulta.concatenar("))) ");
		return consulta;
	}
	
	/**
	 * Loads by primary key through conexao.buscar(Class, id).
	 */
	public MovimentoEntradaModel buscarEntradaPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		return (MovimentoEntradaModel) conexao.buscar(MovimentoEntradaModel.class, idMovimentoEntrada);
	}
	
	/**
	 * A null id means the entity has never been stored, so it is inserted; otherwise it is
	 * updated. The caller gets back whatever conexao returns for either path.
	 */
	public MovimentoEntradaModel gravar(MovimentoEntradaModel entrada) {
		if (entrada.getIdMovimentoEntrada() == null) return (MovimentoEntradaModel) conexao.inserir(entrada);
		return (MovimentoEntradaModel) conexao.atualizar(entrada);
	}
	
	/**
	 * Deletes the given movement through the connection.
	 */
	public void excluir(MovimentoEntradaModel model) {
		conexao.excluir(model);
	}
	
	/**
	 * Returns the product lines of one movement ordered by their sequencia.
	 */
	public List<EntradaProdutoModel> buscarEntradaProdutoPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto ");
		consulta.concatenar(" FROM EntradaProdutoModel produto ");
		consulta.concatenar(" JOIN produto.movimentoEntrada entrada ");
		consulta.concatenar(" WHERE entrada.idMovimentoEntrada = :idMovimentoEntrada ");
		consulta.concatenar(" ORDER BY produto.sequencia ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		return conexao.buscar(consulta);
	}
	
	/**
	 * Loads one product line by primary key.
	 */
	public EntradaProdutoModel buscarEntradaProdutoPorIdEntradaProduto(UUID idEntradaProduto) {
		return (EntradaProdutoModel) conexao.buscar(EntradaProdutoModel.class, idEntradaProduto);
	}
	
	/**
	 * Same insert-or-update rule as gravar: a null id inserts, any other id updates.
	 */
	public EntradaProdutoModel gravarEntradaProduto(EntradaProdutoModel entradaProduto) {
		if (entradaProduto.getIdEntradaProduto() == null) return (EntradaProdutoModel) conexao.inserir(entradaProduto);
		return (EntradaProdutoModel) conexao.atualizar(entradaProduto);
	}
	
	/**
	 * Deletes one product line through the connection.
	 */
	public void excluirEntradaProduto(EntradaProdutoModel model) {
		conexao.excluir(model);
	}
	
	/**
	 * Builds select options for products that still have stock in a deposit, with entries either
	 * without a cost center or in the given one.
	 */
	public List<OpcaoParaSelect> listarProdutosQueTenhaEstoquePorIdClienteEIdDepositoEIdCentroCustoELikeNome(UUID idCliente, UUID idDeposito, UUID idCentroCusto, String nome){
		ConsultaComParametros consulta = new ConsultaComParametros();
        // Each row holds the product id, the label 'code - name', an open-inventory flag and the
        // product's bloqueado value; DISTINCT collapses the several entry lines of one product
        // that share these four values.
        consulta.concatenar("SELECT DISTINCT produto.idProduto, produto.codigo || ' - ' || produto.nome, ( ");
        // COUNT(1) > 0 over inventories with no dataFechado for the same product, deposit and
        // client yields a boolean marking the product as under open inventory.
        consulta.concatenar("	SELECT COUNT(1) > 0 FROM InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("	WHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND inventarioProduto.deposito.idDeposito = entrada.deposito.idDeposito ");
        consulta.concatenar("	AND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.concatenar("	AND inventarioProduto.inventario.idCliente = entrada.idCliente ");
        consulta.concatenar("), produto.bloqueado ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        // Entries without a cost center are always eligible; with idCentroCusto set, that cost
        // center's entries join them, and with it null the parentheses hold only the IS NULL test.
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if(!Objects.isNull(idCentroCusto)) {
        	consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        	consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
        }
        consulta.concatenar(") ");
        // Keeps lines with stock left: quantity greater than the summed quantidadeUtilizada of
        // their saída links, with COALESCE turning a line with no links into 0. Example: a line of
        // 10 with links of 4 and 6 gives 10 > 10 and is dropped; with only the 4 it gives 10 > 4
        // and stays.
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("								  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("								  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        // The name filter matches upper-cased name or the code as text, with % on both sides.
        if(nome != null && !nome.isBlank()) {
        	consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
        	consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
        	consulta.adicionarParametro("nome", "%"+nome.toUpperCase()+"%");
        }
        // Drops lines that have an address record in a deposit address marked bloqueado = S; lines
        // with no address record at all stay.
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto "); 
        consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("bloqueado", SimNao.S);
        List<Object[]> lista = conexao.buscar(consulta);
        // An option is disabled when the inventory flag reads true or the product's bloqueado
        // equals S; the flag is compared through toString because it arrives as a boolean object.
        return lista.stream()
                .map(item -> new OpcaoParaSelect(item[0].toString(), item[1].toString(), 
                		item[2].toString().equals("true") || item[3].toString().equals(SimNao.S.name())))
                .collect(Collectors.toList());
	}
	
	/**
	 * Loads every line of the movement and deletes them one at a time through conexao.excluir; a
	 * movement with no lines deletes nothing.
	 */
	public void apagarEntradaProdutoPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto FROM EntradaProdutoModel produto ");
		consulta.concatenar(" WHERE produto.movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		List<EntradaProdutoModel> apagar = conexao.buscar(consulta);
		for (EntradaProdutoModel item : apagar) {
			conexao.excluir(item);
		}
	}
	
	/**
	 * Returns the lines of a product in a deposit with stock left, entries without a cost center
	 * or in the given one, ordered by cost-center presence, validity and date.
	 */
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if(!Objects.isNull(idCentroCusto)) {
        	consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        	consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
        }
        consulta.concatenar(") ");
        // Remaining stock is quantity minus summed quantidadeUtilizada, with COALESCE making
        // untouched lines count as fully available.
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("								  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("								  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");        
        // Lines whose entry has a cost center come before those without; then validity, where a
        // missing one is replaced by the database's current time; then entry date. So an expired
        // line sorts before a line without validity, which sorts before a line expiring later.
        consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, COALESCE(entradaProduto.validade, ");
        // Picks the current-time function for the configured database: NOW() on PostgreSQL,
        // SYSDATE on Oracle.
        if (parametros.ehPostgresql()) {
        	consulta.concatenar("NOW() ");
		} else if (parametros.ehOracle()) {
        	consulta.concatenar("SYSDATE ");
		}
        consulta.concatenar("), entrada.data ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        return conexao.buscar(consulta);
	}
	
	/**
	 * Starting from SaidaProdutoEntradaModel means only lines that already have saída links
	 * appear, and the HAVING keeps those with quantity left. Example: a line of 10 with links of 3
	 * and 2 gives 10 > 5 and is kept; with links of 4 and 6 it is dropped.
	 */
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParcialPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entradaProduto ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		// Here the cost center is exact: a given id matches only that cost center, and null
		// matches only entries without one; lines without a cost center are not added to a given
		// one.
		if(!Objects.isNull(idCentroCusto)) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
		}else {
			consulta.concatenar("AND entrada.centroCusto IS NULL ");
		}
		// Grouping by the line makes SUM a per-line total; entrada.centroCusto and entrada.data
		// are grouped too because the ORDER BY uses them.
		consulta.concatenar("GROUP BY entradaProduto, entrada.centroCusto, entrada.data ");
		consulta.concatenar("HAVING entradaProduto.quantidade > SUM(saidaEntrada.quantidadeUtilizada) ");
		// NULLS FIRST puts lines without validity ahead of dated lines, then the earliest
		// validity, then the oldest entry.
		consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS FIRST, entrada.data ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", true);
		return conexao.buscar(consulta);
	}
	
	/**
	 * Same query as the previous one, narrowed to one validity and one lot.
	 */
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParcialPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entradaProduto ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		if(!Objects.isNull(idCentroCusto)) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
		}else {
			consulta.concatenar("AND entrada.centroCusto IS NULL ");
		}
		// Validity matches exactly: a null argument matches only lines without validity, not every
		// line.
		if (validade != null) {
			consulta.concatenar("AND entradaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);
		}
		if (validade == null) {
			consulta.concatenar("AND entradaProduto.validade IS NULL ");
		}
		// A filled lot matches exactly; a null or blank lot matches lines whose lot is empty or
		// null.
		if (lote != null && !lote.isBlank()) {
			consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
			consulta.adicionarParametro("lote", lote);
		}
		if (lote == null || lote.isBlank()) {
			consulta.concatenar("AND (entradaProduto.loteProduto = '' ");
			consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
		}
		consulta.concatenar("GROUP BY entradaProduto, entrada.centroCusto, entrada.data ");
		consulta.concatenar("HAVING entradaProduto.quantidade > SUM(saidaEntrada.quantidadeUtilizada) ");
		consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS FIRST, entrada.data ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", true);
		return conexao.buscar(consulta);
	}

	/**
	 * Complements the partial queries: IS EMPTY keeps only lines with no saída link at all, which
	 * therefore still hold their full quantity.
	 */
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        // JOIN FETCH loads the movement and the product together with each line in the same query.
        consulta.concatenar("JOIN FETCH entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN FETCH entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entradaProduto.saidas IS EMPTY ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        // Exact cost-center rule: null matches only entries without a cost center.
        if(!Objects.isNull(idCentroCusto)) {
        	consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        	consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
        }else {
        	consulta.concatenar("AND entrada.centroCusto IS NULL ");
        }
        // Lines without validity come first, then earliest validity, then oldest entry.
        consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS FIRST, entrada.data ");
        // Always the first page of ten lines.
        return conexao.buscarPaginada(consulta, 1, 10);
	}
	
	/**
	 * Same as the previous query, narrowed to one validity and one lot with the same null and
	 * blank rules.
	 */
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN FETCH entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN FETCH entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entradaProduto.saidas IS EMPTY ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        if(!Objects.isNull(idCentroCusto)) {
        	consulta.concatenar("and entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        	consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
        }else {
        	consulta.concatenar("AND entrada.centroCusto IS NULL ");
        }
        // A null validity matches only lines without validity.
        if (validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }
        if (validade == null) {
            consulta.concatenar("AND entradaProduto.validade IS NULL ");
        }
        if (lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }
        // A null or blank lot matches lines whose lot is empty or null.
        if (lote == null || lote.isBlank()) {
            consulta.concatenar("AND (entradaProduto.loteProduto = '' ");
            consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }
        consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS FIRST, entrada.data ");
        return conexao.buscarPaginada(consulta, 1, 10);
	}

    /**
     * Finds available lines for a saída item that carry its multiplier, in the saída's client,
     * deposit and product, with entries without a cost center or in the saída's cost center.
     */
    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParaSaidaProdutoModelComMultiplicador(SaidaProdutoModel saidaProduto) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        // getMultiplicador() is dereferenced here, so the saída item needs a multiplier set.
        query.adicionarParametro("idMultiplicador", saidaProduto.getMultiplicador().getIdMultiplicadorProduto());
        // The cost center comes from the saída's movement and is null when the movement has none,
        // leaving only the IS NULL test.
        UUID idCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto() != null ? saidaProduto.getMovimentoSaida().getCentroCusto().getIdCentroCusto() : null;
        if (idCentroCusto != null) {
            query.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        query.concatenar(") ");
        // o multiplicador vale para as entradas com e sem centro de custo
        query.concatenar("AND entradaProduto.multiplicador.idMultiplicadorProduto = :idMultiplicador ");
        // Validity filters only when the saída has one; a saída without validity accepts lines of
        // any validity here.
        if (saidaProduto.getValidade() != null) {
            query.concatenar("AND entradaProduto.validade = :validade ");
            query.adicionarParametro("validade", saidaProduto.getValidade());
        }
        // Only lines with quantity left beyond their summed saída links qualify.
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        // Lines stored at a blocked deposit address are excluded.
        query.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        query.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        query.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        query.concatenar(") ");
        // Order: entries with a cost center first, then validity with a missing one read as the
        // current time, then entry date.
        query.concatenar("ORDER BY entrada.centroCusto NULLS LAST, COALESCE(entradaProduto.validade, ");
        if (parametros.ehPostgresql()) {
            query.concatenar("NOW() ");
        } else if (parametros.ehOracle()) {
            query.concatenar("SYSDATE ");
        }
        query.concatenar("), entrada.data ");
        // Client, deposit and product come from the saída; its movement and deposit must be
        // present.
        query.adicionarParametro("idCliente", saidaProduto.getMovimentoSaida().getIdCliente());
        query.adicionarParametro("idDeposito", saidaProduto.getMovimentoSaida().getDeposito().getIdDeposito());
        query.adicionarParametro("idProduto", saidaProduto.getProduto().getIdProduto());
        query.adicionarParametro("efetivado", true);
        query.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(query);
    }

    /**
     * Same as the multiplier query without the multiplier condition: available lines for the
     * saída's client, deposit and product.
     */
    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParaSaidaProdutoModel(SaidaProdutoModel saidaProduto) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        // Null-safe read of the saída's cost center; null leaves only entries without a cost
        // center.
        UUID idCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto() != null ? saidaProduto.getMovimentoSaida().getCentroCusto().getIdCentroCusto() : null;
        if (idCentroCusto != null) {
            query.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        query.concatenar(") ");
        // Validity filters only when the saída has one; otherwise lines of any validity qualify.
        if (saidaProduto.getValidade() != null) {
            query.concatenar("AND entradaProduto.validade = :validade ");
            query.adicionarParametro("validade", saidaProduto.getValidade());
        }
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        query.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        query.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        query.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        query.concatenar(") ");
        // Same consumption order as the other availability queries, with the database-specific
        // current time for missing validity.
        query.concatenar("ORDER BY entrada.centroCusto NULLS LAST, COALESCE(entradaProduto.validade, ");
        if (parametros.ehPostgresql()) {
            query.concatenar("NOW() ");
        } else if (parametros.ehOracle()) {
            query.concatenar("SYSDATE ");
        }
        query.concatenar("), entrada.data ");
        // All scoping values come from the saída's movement and product.
        query.adicionarParametro("idCliente", saidaProduto.getMovimentoSaida().getIdCliente());
        query.adicionarParametro("idDeposito", saidaProduto.getMovimentoSaida().getDeposito().getIdDeposito());
        query.adicionarParametro("idProduto", saidaProduto.getProduto().getIdProduto());
        query.adicionarParametro("efetivado", true);
        query.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(query);
    }

    /**
     * Busca os produtos de entrada disponíveis para um item de movimento de saída,
     * aceitando entradas sem centro de custo, do centro de custo da saída ou do seu
     * centro de custo principal e, quando informada, do centro de custo da entrada base
     * ou do seu centro de custo principal.
     *
     * @param saidaProduto       modelo de SaidaProdutoModel
     * @param entradaProdutoBase modelo de EntradaProdutoModel
     * @return List<EntradaProdutoModel>
     */
    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParaMovimentoSaida(SaidaProdutoModel saidaProduto, EntradaProdutoModel entradaProdutoBase) {
        // Builds one OR group of cost-center alternatives, opened with the IS NULL test and closed
        // after the optional branches below.
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        // The saída's cost center, or null when its movement has none, in which case its two
        // alternatives are skipped.
        UUID idCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto() != null ? saidaProduto.getMovimentoSaida().getCentroCusto().getIdCentroCusto() : null;
        if (idCentroCusto != null) {
            query.concatenar(" OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
            // Also accepts entries in the principal cost center of the saída's cost center, found
            // by joining CentroCustoModel to itself through centroCustoPrincipal.
            query.concatenar(" OR entrada.centroCusto.idCentroCusto = ( ");
            query.concatenar(" SELECT centroCustoPrincipal.idCentroCusto ");
            query.concatenar(" FROM CentroCustoModel centroCustoVinculado, CentroCustoModel centroCustoPrincipal ");
            query.concatenar(" WHERE centroCustoVinculado.idCentroCusto = :idCentroCusto ");
            // :idCentroCusto is bound a second time with the same value.
            query.adicionarParametro("idCentroCusto", idCentroCusto);
            query.concatenar(" AND centroCustoPrincipal.idCentroCusto = centroCustoVinculado.centroCustoPrincipal.idCentroCusto ");
            query.concatenar(" )");
        }
        // When a base line is given and its entry has a cost center, that cost center and its
        // principal join the alternatives, under a separate parameter name.
        if (entradaProdutoBase != null && entradaProdutoBase.getMovimentoEntrada().getCentroCusto() != null) {
            UUID idCCEntradaProduto = entradaProdutoBase.getMovimentoEntrada().getCentroCusto().getIdCentroCusto();
            query.concatenar(" OR entrada.centroCusto.idCentroCusto = :idCCEntradaProduto ");
            query.concatenar(" OR entrada.centroCusto.idCentroCusto = ( ");
            query.concatenar("     SELECT centroCustoPrincipal.idCentroCusto ");
            query.concatenar("     FROM CentroCustoModel centroCustoVinculado, CentroCustoModel centroCustoPrincipal ");
            query.concatenar("     WHERE centroCustoVinculado.idCentroCusto = :idCCEntradaProduto ");
            query.concatenar("     AND centroCustoPrincipal.idCentroCusto = centroCustoVinculado.centroCustoPrincipal.idCentroCusto ");
            query.concatenar(" )");
            query.adicionarParametro("idCCEntradaProduto", idCCEntradaProduto);
        }
        query.concatenar(") ");

        // With a base line, validity and lot are copied from it and filter only when set, so a
        // base without validity accepts any validity. Without a base, the saída's own validity and
        // lot are used with the stricter rules below.
        if (entradaProdutoBase != null) {
            if (entradaProdutoBase.getValidade() != null) {
                query.concatenar("AND entradaProduto.validade = :validade ");
                query.adicionarParametro("validade", entradaProdutoBase.getValidade());
            }
            if (entradaProdutoBase.getLoteProduto() != null) {
                query.concatenar("AND entradaProduto.loteProduto = :lote ");
                query.adicionarParametro("lote", entradaProdutoBase.getLoteProduto());
            }
        } else {
            if (saidaProduto.getValidade() != null) {
                query.concatenar("AND entradaProduto.validade = :validade ");
                query.adicionarParametro("validade", saidaProduto.getValidade());
            }
            // Without a base line, a saída without validity matches only lines without validity.
            if (saidaProduto.getValidade() == null) {
                query.concatenar("AND entradaProduto.validade IS NULL ");
            }
            if (saidaProduto.getLote() != null) {
                query.concatenar("AND entradaProduto.loteProduto = :lote ");
                query.adicionarParametro("lote", saidaProduto.getLote());
            }
            // Without a base line, a null or blank lot matches lines whose lot is empty or null; a
            // filled lot was matched exactly above.
            if (saidaProduto.getLote() == null || saidaProduto.getLote().isBlank()) {
                query.concatenar("AND (entradaProduto.loteProduto = '' ");
                query.concatenar("OR entradaProduto.loteProduto IS NULL )");
            }
        }

        // Only lines with quantity left beyond their summed saída links qualify.
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        query.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        query.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        query.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        query.concatenar(") ");
        // Same consumption order as the other availability queries.
        query.concatenar("ORDER BY entrada.centroCusto NULLS LAST, COALESCE(entradaProduto.validade, ");
        if (parametros.ehPostgresql()) {
            query.concatenar("NOW() ");
        } else if (parametros.ehOracle()) {
            query.concatenar("SYSDATE ");
        }
        query.concatenar("), entrada.data ");
        query.adicionarParametro("idCliente", saidaProduto.getMovimentoSaida().getIdCliente());
        query.adicionarParametro("idDeposito", saidaProduto.getMovimentoSaida().getDeposito().getIdDeposito());
        query.adicionarParametro("idProduto", saidaProduto.getProduto().getIdProduto());
        query.adicionarParametro("efetivado", true);
        query.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(query);
    }

    /**
     * Available lines for a saída item in a separation order, with the lot passed separately from
     * the saída.
     */
    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParaOrdemSeparacaoUsandoASaidaProdutoModel(SaidaProdutoModel saidaProduto, String lote) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        UUID idCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto() != null ? saidaProduto.getMovimentoSaida().getCentroCusto().getIdCentroCusto() : null;
        if (idCentroCusto != null) {
            query.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        query.concatenar(") ");
        // Validity matches exactly, and a saída without validity matches only lines without
        // validity.
        if (saidaProduto.getValidade() != null) {
            query.concatenar("AND entradaProduto.validade = :validade ");
            query.adicionarParametro("validade", saidaProduto.getValidade());
        }
        if (saidaProduto.getValidade() == null) {
            query.concatenar("AND entradaProduto.validade IS NULL ");
        }
        // A filled lot matches exactly; null or blank matches lines with empty or null lot.
        if (lote != null && !lote.isBlank()) {
            query.concatenar("AND entradaProduto.loteProduto = :lote ");
            query.adicionarParametro("lote", lote);
        }
        if (lote == null || lote.isBlank()) {
            query.concatenar("AND (entradaProduto.loteProduto = '' ");
            query.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        query.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        query.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        query.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        query.concatenar(") ");
        // NULLS LAST puts lines without validity after every dated line, unlike the queries that
        // read a missing validity as the current time.
        query.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS LAST, entrada.data ");
        query.adicionarParametro("idCliente", saidaProduto.getMovimentoSaida().getIdCliente());
        query.adicionarParametro("idDeposito", saidaProduto.getMovimentoSaida().getDeposito().getIdDeposito());
        query.adicionarParametro("idProduto", saidaProduto.getProduto().getIdProduto());
        query.adicionarParametro("efetivado", true);
        query.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(query);
    }

    /**
     * Available lines of a client's deposit supplied by the given supplier of the line, optionally
     * filtered by product name or code.
     */
    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdFornecedor(UUID idCliente, UUID idDeposito, UUID idFornecedor, String nome) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT DISTINCT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("JOIN entradaProduto.fornecedor fornecedor ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND fornecedor.idFornecedor = :idFornecedor ");
        // Remaining stock is quantity above the summed saída links, with no links counting as 0.
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        if (nome != null && !nome.isBlank()) {
            query.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            query.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            query.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }
        query.adicionarParametro("idCliente", idCliente);
        query.adicionarParametro("idDeposito", idDeposito);
        query.adicionarParametro("idFornecedor", idFornecedor);
        query.adicionarParametro("efetivado", true);
        return conexao.buscar(query);
    }

    /**
     * Remaining quantity of one line: its quantity minus the summed quantidadeUtilizada of its
     * links. Example: a line of 10 with links of 3 and 4 returns 3.
     */
    public BigDecimal quantidadeDisponivelPorIdEntradaProduto(UUID idCliente, UUID idEntradaProduto) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto.quantidade - (");
        query.concatenar("\tSELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\tFROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\tWHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(")");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("WHERE entradaProduto.idEntradaProduto = :idEntradaProduto ");
        // The client check ties the line to the caller's client through its movement.
        query.concatenar("AND entradaProduto.movimentoEntrada.idCliente = :idCliente ");
        query.adicionarParametro("idEntradaProduto", idEntradaProduto);
        query.adicionarParametro("idCliente", idCliente);
        return (BigDecimal) conexao.buscarPrimeiroResultado(query);
    }

    /**
     * Gross quantity of a product in a deposit, entries without a cost center or in the given one;
     * saída links are not subtracted.
     */
    public BigDecimal quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            query.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        query.concatenar(") ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.adicionarParametro("idCliente", idCliente);
        query.adicionarParametro("idDeposito", idDeposito);
        query.adicionarParametro("idProduto", idProduto);
        query.adicionarParametro("efetivado", true);
        return (BigDecimal) conexao.buscarPrimeiroResultado(query);
    }

    /**
     * Lists effective transfers in which at least one product has been returned only in part, as
     * select options.
     */
    public List<OpcaoParaSelect> listarMovimentoEntradaTransferenciaNaoDevolvidaPorIdClienteELikeNumero(UUID idCliente, String numero, UUID idUsuario, List<UUID> idsPapeis) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT transferencia ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada transferencia ");
        consulta.concatenar("WHERE transferencia.idCliente = :idCliente ");
        consulta.concatenar("AND transferencia.origem = :origemTransferencia ");
        consulta.concatenar("AND transferencia.efetivado = :efetivado ");
        // A line qualifies while its quantity exceeds the summed quantity of devolution lines of
        // the same product pointing to this transfer. Example: 5 transferred and 3 returned
        // qualifies; 5 returned does not.
        consulta.concatenar("AND entradaProduto.quantidade > ( ");
        consulta.concatenar("   SELECT COALESCE(SUM(devolucaoProduto.quantidade), 0) ");
        consulta.concatenar("   FROM EntradaProdutoModel devolucaoProduto ");
        consulta.concatenar("   JOIN devolucaoProduto.movimentoEntrada devolucao ");
        consulta.concatenar("   WHERE devolucao.idCliente = :idCliente ");
        consulta.concatenar("   AND devolucao.origem = :origemDevolucao ");
        consulta.concatenar("   AND devolucao.transferencia.idMovimentoEntrada = transferencia.idMovimentoEntrada ");
        consulta.concatenar("   AND devolucaoProduto.produto.idProduto = entradaProduto.produto.idProduto ");
        consulta.concatenar(") ");
        if (numero != null && !numero.isBlank()) {
            // Partial match on the transfer number as text, with % on both sides.
            consulta.concatenar("AND str(transferencia.numero) LIKE :numero ");
            consulta.adicionarParametro("numero", "%" + numero.toUpperCase() + "%");
        }
        // Permission filters apply when a user or a non-empty role list is present, using the
        // alias transferencia.
        if (idUsuario != null || idsPapeis != null && idsPapeis.size() > 0) {
            consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "transferencia", idCliente));
            consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "transferencia", idCliente));
        }
        consulta.adicionarParametro("origemDevolucao", OrigemEntrada.DEVOLUCAO);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origemTransferencia", OrigemEntrada.TRANSFERENCIA);
        consulta.adicionarParametro("efetivado", true);

        // DISTINCT transferencia returns each qualifying transfer once, even when several of its
        // products are pending.
        List<MovimentoEntradaModel> lista = conexao.buscar(consulta);

        // The option value is the transfer id and the label its number as text.
        return lista.stream()
                .map(item -> new OpcaoParaSelect(item.getIdMovimentoEntrada(), TrataNulo.getStringDeUmObject(item.getNumero())))
                .collect(Collectors.toList());
    }

    /**
     * Returns the product id of one line, only if the line's movement belongs to the client.
     */
    public UUID retornarIdProdutoDaEntradaProdutoPorIdEntradaProduto(UUID idCliente, UUID idEntradaProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT produto.idProduto ");
        consulta.concatenar(" FROM EntradaProdutoModel entrada ");
        consulta.concatenar(" JOIN entrada.produto produto ");
        consulta.concatenar(" WHERE entrada.idEntradaProduto = :idEntradaProduto ");
        consulta.concatenar(" AND entrada.movimentoEntrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
        consulta.adicionarParametro("idCliente", idCliente);
        return (UUID) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Highest entry number among the given origins for the client, or 0 when the client has none.
     */
    public Integer retornaUltimoNumeroPorIdClienteEOrigem(UUID idCliente, List<OrigemEntrada> origens) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT COALESCE(MAX(entrada.numero), 0) ");
        consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entrada.origem IN :origens ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origens", origens);
        return (Integer) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Products that have at least one effective entry in the deposit, as 'code - name' options.
     */
    public List<OpcaoParaSelect> listarProdutosPorIdClienteEIdDeposito(UUID idCliente, UUID idDeposito, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT produto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("efetivado", true);

        List<ProdutoModel> lista = conexao.buscar(consulta);

        return lista.stream()
                .map(item -> new OpcaoParaSelect(item.getIdProduto(), item.getCodigo() + " - " + item.getNome()))
                .collect(Collectors.toList());
    }

    /**
     * Gross effective quantity of a product in a deposit over all cost centers, without
     * subtracting saídas.
     */
    public BigDecimal quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdProduto(UUID idCliente, UUID idDeposito, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }

    /**
     * True when any product of the movement is under an inventory without dataFechado in the same
     * deposit and client.
     */
    public boolean verificarMovimentoEntradaTemProdutoSendoInventariado(UUID idCliente, UUID idMovimentoEntrada) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false END ");
        // The inventory model is a second root, tied to the line only through the WHERE conditions
        // on product, deposit and client.
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto, InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entrada.deposito deposito ");
        consulta.concatenar("WHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consulta.concatenar("AND inventarioProduto.deposito.idDeposito = deposito.idDeposito ");
        consulta.concatenar("AND inventarioProduto.inventario.idCliente = entrada.idCliente ");
        consulta.concatenar("AND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.concatenar("AND entrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.concatenar("AND entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
        // The CASE yields a Boolean that is unboxed for the return.
        return (Boolean) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Available lines of a deposit that have no address yet, optionally filtered by product name.
     */
    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelESemEnderecoPorIdClienteEIdDeposito(UUID idCliente, UUID idDeposito, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        // Any address record excludes the line, blocked or not, unlike the blocked-only test used
        // elsewhere.
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN (SELECT enderecoEntrada.entradaProduto.idEntradaProduto ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        if (nome != null && !nome.isBlank()) {
            // Only the product name is searched here, not the code.
            consulta.concatenar("AND UPPER(produto.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("efetivado", true);
        return conexao.buscar(consulta);
    }

    /**
     * Looks up one movement by its external identifiers: entity code, purchase requisition,
     * commitment, movement id, code and origins; all must match.
     */
    public MovimentoEntradaModel buscarMovimentoEntradaPorIdClienteECodigo(UUID idCliente, Integer codEntidade, Integer idRequisicaoCompra, Integer idEmpenho, Integer idMovimento, Integer codigo, List<OrigemEntrada> origens) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entrada ");
        consulta.concatenar("FROM MovimentoEntradaModel entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.codEntidade = :codEntidade ");
        consulta.concatenar("AND entrada.idRequisicaoCompra = :idRequisicaoCompra ");
        consulta.concatenar("AND entrada.idEmpenho = :idEmpenho ");
        consulta.concatenar("AND entrada.idMovimento = :idMovimento ");
        consulta.concatenar("AND entrada.codigo = :codigo ");
        consulta.concatenar("AND entrada.origem IN :origens ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codEntidade", codEntidade);
        consulta.adicionarParametro("idRequisicaoCompra", idRequisicaoCompra);
        consulta.adicionarParametro("idEmpenho", idEmpenho);
        consulta.adicionarParametro("idMovimento", idMovimento);
        consulta.adicionarParametro("codigo", codigo);
        consulta.adicionarParametro("origens", origens);

        return (MovimentoEntradaModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Finds a line inside a movement by its sequence number.
     */
    public EntradaProdutoModel buscarEntradaProdutoPorIdMovimentoEntradaECodigoEntradaProduto(UUID idMovimentoEntrada, Integer sequencia) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT produto ");
        consulta.concatenar("FROM EntradaProdutoModel produto ");
        consulta.concatenar("WHERE produto.movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.concatenar("AND produto.sequencia = :sequencia ");
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
        consulta.adicionarParametro("sequencia", sequencia);
        return (EntradaProdutoModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Lists the distinct validities with stock left for a product, as options.
     */
    public List<OpcaoParaSelect> listarValidadesProdutoDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, String lote) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT entradaProduto.produto.idProduto, entradaProduto.validade ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.concatenar(" AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            consulta.concatenar(" OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(" ) ");
        // The lot filters only when non-null; an empty string then matches only lines with an
        // empty lot.
        if (lote != null) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }
        consulta.concatenar(" AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        // Validities come out in ascending order.
        consulta.concatenar(" ORDER BY entradaProduto.validade ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);

        List<Object[]> validades = conexao.buscar(consulta);

        List<OpcaoParaSelect> retorno = new ArrayList<>();
        for (Object[] validade : validades) {
            // The validity is the second column; the first only keeps DISTINCT per product.
            Timestamp val = (Timestamp) validade[1];
            // A line without validity becomes option value 0 labelled Sem validade.
            if (val == null) {
                retorno.add(new OpcaoParaSelect(0, "Sem validade"));
            } else {
                // The option value is the date as yyyy-MM-dd and the label the same date as
                // dd/MM/yyyy.
                retorno.add(new OpcaoParaSelect(TrataData.getDate(val, "yyyy-MM-dd"), TrataData.getDate(val, "dd/MM/yyyy")));
            }
        }
        return retorno;
    }

    /**
     * Lists the distinct lots with stock left for a product, as options, optionally at one
     * validity.
     */
    public List<OpcaoParaSelect> listarLoteProdutoDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT entradaProduto.produto.idProduto, entradaProduto.loteProduto ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.concatenar(" AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            consulta.concatenar(" OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(" ) ");
        // Validity filters only when given; null accepts every validity here.
        if (validade != null) {
            consulta.concatenar(" AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }
        consulta.concatenar(" AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        consulta.concatenar(" ORDER BY entradaProduto.loteProduto ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);

        List<Object[]> lotes = conexao.buscar(consulta);

        List<OpcaoParaSelect> retorno = new ArrayList<>();
        for (Object[] lote : lotes) {
            String lot = (String) lote[1];
            // Null and empty lots both become option value 0 labelled Sem Lote, so they can appear
            // as two identical options.
            if (lot == null || lot.equals("")) {
                retorno.add(new OpcaoParaSelect(0, "Sem Lote"));
            } else {
                retorno.add(new OpcaoParaSelect(lot, lot));
            }
        }
        return retorno;
    }

    /**
     * Gross effective quantity per product and deposit over the given id collections, skipping
     * lines at blocked addresses. Each row is idProduto, idDeposito and the summed quantity.
     */
    public List<Object[]> quantidadeEntradaPorProdutoEDeposito(UUID idCliente, Collection<UUID> idsProduto, Collection<UUID> idsDeposito, UUID idCentroCusto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT produto.idProduto, entrada.deposito.idDeposito, COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito IN (:idsDeposito) ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");

        // The cost center is exact when given; null adds no cost-center filter, so every cost
        // center counts.
        if (idCentroCusto != null) {
            consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }

        consulta.concatenar("AND produto.idProduto IN (:idsProduto) ");
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");
        // Grouping yields one row per product-deposit pair that has lines; pairs without lines are
        // absent rather than 0.
        consulta.concatenar("GROUP BY produto.idProduto, entrada.deposito.idDeposito ");


        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idsDeposito", idsDeposito);
        consulta.adicionarParametro("idsProduto", idsProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(consulta);
    }

    /**
     * Gross quantity of a product in a deposit, narrowed by the cost center and validity carried
     * in the filter; the filter itself may be null.
     */
    public BigDecimal quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(
            UUID idCliente,
            UUID idDeposito,
            UUID idProduto,
            FiltroBuscaModel filtro
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");

        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        // The cost center is exact when set; unset leaves every cost center in.
        if (filtro != null && filtro.getIdCentroCusto() != null) {
            consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto  ");
            consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
        }
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        // Validity filters only when set; unset accepts every validity.
        if (filtro != null && filtro.getValidadeProduto() != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", filtro.getValidadeProduto());
        }
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("bloqueado", SimNao.S);

        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }


    /**
     * Gross quantity of a product at one validity and lot, entries without a cost center or in the
     * given one, skipping blocked addresses.
     */
    public BigDecimal quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidadeELote(
            UUID idCliente,
            UUID idDeposito,
            UUID idCentroCusto,
            UUID idProduto,
            Timestamp validade,
            String lote
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");

        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto  ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(")  ");

        consulta.concatenar("AND produto.idProduto = :idProduto ");
        // A null validity matches only lines without validity.
        if (validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }
        if (validade == null) {
            consulta.concatenar("AND entradaProduto.validade IS NULL ");
        }
        if (lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }
        // A null or blank lot matches lines with empty or null lot.
        if (lote == null || lote.isBlank()) {
            consulta.concatenar("AND (entradaProduto.loteProduto = '' ");
            consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("bloqueado", SimNao.S);

        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }

    /**
     * Gross quantity for a separation order at one validity and lot, skipping blocked addresses.
     */
    public BigDecimal quantidadeProdutoEntradaParaOrdemSeparacaoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(
            UUID idCliente,
            UUID idDeposito,
            UUID idCentroCusto,
            UUID idProduto,
            Timestamp validade,
            String lote
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");

        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        // With a cost center, entries without one also count; with null, no cost-center filter is
        // added at all, so every cost center counts.
        if (idCentroCusto != null) {
            consulta.concatenar("AND (entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar("OR entrada.centroCusto IS NULL ) ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }

        consulta.concatenar("AND produto.idProduto = :idProduto ");
        if (validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }
        if (validade == null) {
            consulta.concatenar("AND entradaProduto.validade IS NULL ");
        }
        if (lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }
        if (lote == null || lote.isBlank()) {
            consulta.concatenar("AND (entradaProduto.loteProduto = '' ");
            consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }

        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("bloqueado", SimNao.S);

        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }

    /**
     * True when some entry names this movement as its transferencia, that is, when a return of it
     * exists.
     */
    public boolean existeDevolucaoPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entrada FROM MovimentoEntradaModel entrada ");
        consulta.concatenar(" WHERE entrada.transferencia.idMovimentoEntrada = :idMovimentoEntrada ");

        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

        // The entities are loaded only to test whether the list is empty.
        return !conexao.buscar(consulta).isEmpty();
    }

    /**
     * Products that have at least one effective entry of the client, as 'code - name' options.
     */
    public List<OpcaoParaSelect> listarProdutosPorIdCliente(UUID idCliente, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT produto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");

        consulta.concatenar(" AND entrada.efetivado = :efetivado ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("efetivado", true);

        List<ProdutoModel> lista = this.conexao.buscar(consulta);

        return lista.stream().map(item -> {
            return new OpcaoParaSelect(item.getIdProduto(), item.getCodigo() + " - " + item.getNome());
        }).collect(Collectors.toList());
    }

    /**
     * Pages products per deposit: first the product-deposit pairs that have effective entries,
     * then, when no deposit, cost center or stock filter is set, the products without any
     * effective entry, continuing in the pages after them.
     */
    public Pagina<InventarioProdutoModel> listarProdutosPaginadoPorIdClienteEIdClienteProdutoEIdDepositoEIdCentroCustoEIdGrupoEIdSubGrupoEIdClasseEComEstoque(
            UUID idCliente,
            UUID idClienteProduto,
            UUID idDeposito,
            UUID idCentroCusto,
            UUID idGrupo,
            UUID idSubGrupo,
            UUID idClasse,
            boolean comEstoque,
            Integer numeroPaginaAtual,
            Integer registrosPorPagina,
            String busca
    ) {
        // The shared fragment for pairs with movement; it is prefixed by both the count and the
        // page query.
        ConsultaComParametros comMovimento = new ConsultaComParametros();
        comMovimento.concatenar("FROM EntradaProdutoModel entradaProduto ");
        comMovimento.concatenar("JOIN entradaProduto.produto produto ");
        comMovimento.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        comMovimento.concatenar("JOIN entrada.deposito deposito ");
        // The product belongs to idClienteProduto while the movement belongs to idCliente, so the
        // two ids are bound separately.
        comMovimento.concatenar("WHERE produto.idCliente = :idClienteProduto ");
        comMovimento.adicionarParametro("idClienteProduto", idClienteProduto);
        comMovimento.concatenar("AND entrada.idCliente = :idCliente ");
        comMovimento.adicionarParametro("idCliente", idCliente);
        comMovimento.concatenar("AND entrada.efetivado = :efetivado ");
        comMovimento.adicionarParametro("efetivado", true);
        if (idDeposito != null) {
            comMovimento.concatenar("AND deposito.idDeposito = :idDeposito ");
            comMovimento.adicionarParametro("idDeposito", idDeposito);
        }
        if (idCentroCusto != null) {
            comMovimento.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            comMovimento.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        // With comEstoque, only lines with quantity left beyond their summed saída links count.
        if (comEstoque) {
            comMovimento.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
            comMovimento.concatenar("                                 FROM SaidaProdutoEntradaModel saidaEntrada ");
            comMovimento.concatenar("                                 WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        }

        concatenarFiltroClassificacaoProduto(comMovimento, idGrupo, idSubGrupo, idClasse);
        concatenarFiltroBuscaProduto(comMovimento, busca);

        ConsultaComParametros contadorComMovimento = new ConsultaComParametros();
        // Counts distinct product-deposit pairs by joining the two ids as text into one value.
        contadorComMovimento.concatenar("SELECT COUNT(DISTINCT CONCAT(str(produto.idProduto), str(deposito.idDeposito))) ");
        contadorComMovimento.concatenar(comMovimento);
        Long quantidadeComMovimento = (Long) conexao.buscarResultadoUnico(contadorComMovimento);

        // Products without movement are listed only when nothing would exclude them: no deposit,
        // no cost center and no stock requirement.
        boolean listaSemMovimento = idDeposito == null && idCentroCusto == null && !comEstoque;

        ConsultaComParametros semMovimento = new ConsultaComParametros();
        Long quantidadeSemMovimento = 0L;
        if (listaSemMovimento) {
            semMovimento.concatenar("FROM ProdutoModel produto ");
            semMovimento.concatenar("WHERE produto.idCliente = :idClienteProduto ");
            semMovimento.adicionarParametro("idClienteProduto", idClienteProduto);
            // NOT EXISTS keeps products with no effective entry of this client at all.
            semMovimento.concatenar("AND NOT EXISTS (SELECT 1 FROM EntradaProdutoModel entradaExistente ");
            semMovimento.concatenar("                JOIN entradaExistente.movimentoEntrada movimentoExistente ");
            semMovimento.concatenar("                WHERE entradaExistente.produto.idProduto = produto.idProduto ");
            semMovimento.concatenar("                AND movimentoExistente.idCliente = :idCliente ");
            semMovimento.adicionarParametro("idCliente", idCliente);
            semMovimento.concatenar("                AND movimentoExistente.efetivado = :efetivado) ");
            semMovimento.adicionarParametro("efetivado", true);

            concatenarFiltroClassificacaoProduto(semMovimento, idGrupo, idSubGrupo, idClasse);
            concatenarFiltroBuscaProduto(semMovimento, busca);

            ConsultaComParametros contadorSemMovimento = new ConsultaComParametros();
            contadorSemMovimento.concatenar("SELECT COUNT(produto) ");
            contadorSemMovimento.concatenar(semMovimento);
            quantidadeSemMovimento = (Long) conexao.buscarResultadoUnico(contadorSemMovimento);
        }

        // Zero-based position of the first row of the page. Example: page 3 with 10 per page gives
        // 20.
        int primeiroRegistro = (numeroPaginaAtual - 1) * registrosPorPagina;
        List<InventarioProdutoModel> registros = new ArrayList<>();

        // Pairs with movement are fetched only while the page starts within them; with 23 pairs,
        // page 3 fetches rows 20 to 22.
        if (primeiroRegistro < quantidadeComMovimento) {
            ConsultaComParametros consultaComMovimento = new ConsultaComParametros();
            consultaComMovimento.concatenar("SELECT DISTINCT produto, deposito ");
            consultaComMovimento.concatenar(comMovimento);
            // Ordering ends with both ids so ties between equal codes or names keep a stable order
            // across pages.
            consultaComMovimento.concatenar("ORDER BY produto.codigo, produto.idProduto, deposito.nome, deposito.idDeposito");
            List<Object[]> pares = conexao.buscarPaginada(consultaComMovimento, numeroPaginaAtual, registrosPorPagina);
            // Each pair becomes an InventarioProdutoModel of product and deposit.
            pares.forEach(par -> registros.add(new InventarioProdutoModel((ProdutoModel) par[0], (DepositoModel) par[1])));
        }

        // Completa a página com produtos sem movimento, continuando após os que têm movimento
        int faltam = registrosPorPagina - registros.size();
        // Tops up the page only when products without movement are listed, space is left and there
        // are any.
        if (listaSemMovimento && faltam > 0 && quantidadeSemMovimento > 0) {
            ConsultaComParametros consultaSemMovimento = new ConsultaComParametros();
            consultaSemMovimento.concatenar("SELECT produto ");
            consultaSemMovimento.concatenar(semMovimento);
            consultaSemMovimento.concatenar("ORDER BY produto.codigo, produto.idProduto");

            // Position within the list without movement where this page continues. Example: 23
            // pairs with movement, page 4 of 10: start 30, so position 7, page index 0, offset 7.
            int inicio = Math.max(0, primeiroRegistro - quantidadeComMovimento.intValue());
            int paginaInicial = inicio / registrosPorPagina;
            int deslocamento = inicio % registrosPorPagina;

            List<ProdutoModel> produtos = new ArrayList<>(conexao.buscarPaginada(
                    consultaSemMovimento,
                    paginaInicial + 1,
                    registrosPorPagina
            ));
            // When the offset plus the missing rows runs past one page, the next page is fetched
            // too. In the example 7 + 10 > 10, so pages 1 and 2 are read.
            if (deslocamento > 0 && deslocamento + faltam > registrosPorPagina) {
                produtos.addAll(conexao.buscarPaginada(consultaSemMovimento, paginaInicial + 2, registrosPorPagina));
            }

            // Skipping the offset and taking the missing count yields positions 7 to 16 in the
            // example, right after the 0 to 6 that page 3 used.
            produtos
                    .stream()
                    .skip(deslocamento)
                    .limit(faltam)
                    .forEach(produto -> registros.add(new InventarioProdutoModel(produto, null)));
        }

        // The total is the pair count plus the count without movement, which is 0 when that list
        // is not used.
        return new Pagina<>(registros, quantidadeComMovimento + quantidadeSemMovimento);
    }

    /**
     * Adds a case-insensitive partial match on name or code, treating %, _ and ! in the text as
     * literal characters.
     */
    private void concatenarFiltroBuscaProduto(ConsultaComParametros consulta, String busca) {
        if (busca == null || busca.isBlank()) {
            return;
        }

        // ! is doubled first so the escapes added next are not doubled again. Example: '50%_a'
        // becomes '50!%!_a'.
        String texto = busca.trim().toLowerCase()
                .replace("!", "!!")
                .replace("%", "!%")
                .replace("_", "!_");
        // ESCAPE '!' makes the database read !%, !_ and !! as literal characters.
        consulta.concatenar("AND (LOWER(produto.nome) LIKE :busca ESCAPE '!' OR str(produto.codigo) LIKE :busca ESCAPE '!') ");
        consulta.adicionarParametro("busca", "%" + texto + "%");
    }

    /**
     * Adds a test per given classification level; null levels add nothing.
     */
    private void concatenarFiltroClassificacaoProduto(
            ConsultaComParametros consulta,
            UUID idGrupo,
            UUID idSubGrupo,
            UUID idClasse
    ) {
        if (idGrupo != null) {
            consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.adicionarParametro("idGrupo", idGrupo);
        }
        if (idSubGrupo != null) {
            consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
            consulta.adicionarParametro("idSubGrupo", idSubGrupo);
        }
        if (idClasse != null) {
            consulta.concatenar("AND produto.classe.idClassificacaoProduto = :idClasse ");
            consulta.adicionarParametro("idClasse", idClasse);
        }
    }

    /**
     * Average cost including inventory entries; delegates with desconsiderarInventario false.
     */
    public BigDecimal custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
            UUID idCliente,
            UUID idDeposito,
            UUID idProduto,
            UUID idClienteProduto,
            Timestamp dataInicio,
            Timestamp dataFim) {
        return custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
                idCliente, idDeposito, idProduto, idClienteProduto, dataInicio, dataFim, false);
    }

    public BigDecimal custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
            UUID idCliente,
            UUID idDeposito,
            UUID idProduto,
            UUID idClienteProduto,
            Timestamp dataInicio,
            Timestamp dataFim,
            boolean desconsiderarInventario) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        // Weighted average unit cost: total value over total quantity, 0 when no line matches.
        // Example: 10 units for 50.00 and 30 units for 90.00 give 140 / 40 = 3.5.
        consulta.concatenar(" SELECT COALESCE( SUM(entradaProduto.valorTotal) / SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idDeposito != null) {
            consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }


            // The product filter is always applied.
            consulta.concatenar(" AND produto.idProduto = :idProduto ");
            consulta.adicionarParametro("idProduto", idProduto);


        consulta.concatenar(" AND produto.idCliente = :idClienteProduto ");
        consulta.adicionarParametro("idClienteProduto", idClienteProduto);

        consulta.concatenar(" AND entrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);

        consulta.concatenar(" AND entrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);

        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);

        // Returns are always left out of the average.
        consulta.concatenar(" AND entrada.origem <> :origem ");
        consulta.adicionarParametro("origem", OrigemEntrada.DEVOLUCAO);

        // With the flag, inventory entries are also dropped and only lines with positive quantity
        // and at least the minimum unit value count.
        if (desconsiderarInventario) {
            concatenarOrigensDesconsideradas(consulta, Arrays.asList(OrigemEntrada.ENTRADA_POR_INVENTARIO));
            concatenarApenasEntradasComValor(consulta);
        }

        return (BigDecimal) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Last entry date with every origin considered; delegates with the flag false.
     */
    public Timestamp ultimaDataQueEntrouProdutoNoDeposito(UUID idDeposito, UUID idCliente, UUID idProduto) {
        return ultimaDataQueEntrouProdutoNoDeposito(idDeposito, idCliente, idProduto, false);
    }

    /**
     * Origins dropped when only entries with a real purchase value are wanted.
     */
    private static final List<OrigemEntrada> ORIGENS_SEM_HISTORICO_DE_VALOR
            = Arrays.asList(OrigemEntrada.DEVOLUCAO, OrigemEntrada.ENTRADA_POR_INVENTARIO);

    /**
     * Minimum unit value a line needs to count as valued.
     */
    private static final BigDecimal VALOR_UNITARIO_MINIMO = new BigDecimal("0.01");

    /**
     * Compares valorTotal with 0.01 times the quantity, so the unit value is tested without
     * dividing; quantity > 0 rules out zero lines. Example: 200 units for 1.00 give 1.00 >= 2.00
     * and are dropped.
     */
    private void concatenarApenasEntradasComValor(ConsultaComParametros consulta) {
        consulta.concatenar(" AND entradaProduto.quantidade > 0 AND entradaProduto.valorTotal >= "
                + ":valorUnitarioMinimo * entradaProduto.quantidade ");
        consulta.adicionarParametro("valorUnitarioMinimo", VALOR_UNITARIO_MINIMO);
    }

    /**
     * Adds a NOT IN over the given origins under one parameter name.
     */
    private void concatenarOrigensDesconsideradas(ConsultaComParametros consulta, List<OrigemEntrada> origens) {
        consulta.concatenar(" AND entrada.origem NOT IN (:origensDesconsideradas) ");
        consulta.adicionarParametro("origensDesconsideradas", origens);
    }

    public Timestamp ultimaDataQueEntrouProdutoNoDeposito(UUID idDeposito, UUID idCliente, UUID idProduto,
            boolean desconsiderarDevolucaoEInventario) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        // MAX of the entry date over effective lines of the product in the deposit; null when none
        // matches.
        consulta.concatenar(" SELECT MAX(entrada.data) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");

        consulta.concatenar(" WHERE entrada.deposito.idDeposito = :idDeposito ");
        consulta.adicionarParametro("idDeposito", idDeposito);

        consulta.concatenar(" AND entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        
        // With the flag, returns and inventory entries are left out, and so are lines below the
        // minimum unit value.
        if(desconsiderarDevolucaoEInventario) {
            concatenarOrigensDesconsideradas(consulta, ORIGENS_SEM_HISTORICO_DE_VALOR);
            concatenarApenasEntradasComValor(consulta);
        }

        return (Timestamp) conexao.buscarResultadoUnico(consulta);
    }
    
    /**
     * Product-deposit pairs that have at least one valued, effective line whose origin is neither
     * return nor inventory.
     */
    public List<Object[]> produtosComHistoricoDeValor(UUID idCliente, Collection<UUID> idsProduto, Collection<UUID> idsDeposito) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT produto.idProduto, entrada.deposito.idDeposito ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entrada.deposito.idDeposito IN (:idsDeposito) ");
        consulta.adicionarParametro("idsDeposito", idsDeposito);
        consulta.concatenar("AND produto.idProduto IN (:idsProduto) ");
        consulta.adicionarParametro("idsProduto", idsProduto);
        
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        
        concatenarApenasEntradasComValor(consulta);
        concatenarOrigensDesconsideradas(consulta, ORIGENS_SEM_HISTORICO_DE_VALOR);
        
        return conexao.buscar(consulta);
    }
    
    /**
     * Unit value of the product's most recent effective non-return line with positive quantity.
     */
    public BigDecimal valorUnitarioDaUltimaEntradaDoProduto(UUID idCliente, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        // Unit value is computed per line as total over quantity. Example: 12.00 for 4 units gives
        // 3.
        consulta.concatenar(" SELECT entradaProduto.valorTotal / entradaProduto.quantidade ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");

        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        
        consulta.concatenar(" AND entradaProduto.quantidade > 0 ");
        
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        
        consulta.concatenar(" AND entrada.origem <> :origem ");
        consulta.adicionarParametro("origem", OrigemEntrada.DEVOLUCAO);
        
        // Newest entry date first; only the first row is used.
        consulta.concatenar(" ORDER BY entrada.data DESC ");
        
        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }

    /**
     * Gross effective quantity of a product between two dates, inclusive, optionally in one
     * deposit.
     */
    public BigDecimal quantidadeEntradaDeProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(UUID idCliente,
            UUID idDeposito, UUID idProduto, UUID idClienteProduto, Timestamp dataInicio, Timestamp dataFim) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT COALESCE( SUM(entradaProduto.quantidade) , 0) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");

        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idDeposito != null) {
            consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        
        consulta.concatenar(" AND produto.idCliente = :idClienteProduto ");
        consulta.adicionarParametro("idClienteProduto", idClienteProduto);

        consulta.concatenar(" AND entrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);

        consulta.concatenar(" AND entrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);

        return (BigDecimal) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * True when the client already has an entry from this supplier with the same invoice number.
     */
    public boolean existeMesmaNotaFiscalParaMesmoIdFornecedorEIdCliente(UUID idCliente, UUID idFornecedor,
            String notaFiscal) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT entrada ");
        consulta.concatenar(" FROM MovimentoEntradaModel entrada ");

        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        consulta.concatenar(" AND entrada.fornecedor.idFornecedor = :idFornecedor ");
        consulta.adicionarParametro("idFornecedor", idFornecedor);

        consulta.concatenar(" AND entrada.notaFiscal = :notaFiscal ");
        consulta.adicionarParametro("notaFiscal", notaFiscal);

        return conexao.buscar(consulta).size() > 0;
    }

    /**
     * Products of one transfer that have not been fully returned, as options disabled under open
     * inventory or when blocked.
     */
    public List<OpcaoParaSelect> listarEntradaProdutoNaoDevolvidoPorIdClienteENumeroTransferencia(UUID idCliente,
            UUID idNumeroTransferencia) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        // The second column is true when an inventory without dataFechado exists for the product
        // in the transfer's deposit.
        consulta.concatenar("SELECT DISTINCT entradaProduto.produto, ( ");
        consulta.concatenar("\tSELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false END FROM InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("\tWHERE inventarioProduto.produto.idProduto = entradaProduto.produto.idProduto ");
        consulta.concatenar("\tAND inventarioProduto.deposito.idDeposito = transferencia.deposito.idDeposito ");
        consulta.concatenar("\tAND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.concatenar("\tAND inventarioProduto.inventario.idCliente = :idCliente ");
        consulta.concatenar(") ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");

        consulta.concatenar("JOIN entradaProduto.movimentoEntrada transferencia ");

        consulta.concatenar("WHERE transferencia.idCliente = :idCliente ");
        consulta.concatenar("AND transferencia.origem = :origemTransferencia ");
        consulta.concatenar("AND transferencia.efetivado = :efetivado ");

        // A product qualifies while its transferred quantity exceeds the summed quantity returned
        // against this transfer.
        consulta.concatenar("AND entradaProduto.quantidade > ( ");
        consulta.concatenar("   SELECT COALESCE(SUM(devolucaoProduto.quantidade), 0) ");
        consulta.concatenar("   FROM EntradaProdutoModel devolucaoProduto ");
        consulta.concatenar("   JOIN devolucaoProduto.movimentoEntrada devolucao ");
        consulta.concatenar("   WHERE devolucao.idCliente = :idCliente ");
        consulta.concatenar("   AND devolucao.origem = :origemDevolucao ");

        consulta.concatenar(
                "   AND devolucao.transferencia.idMovimentoEntrada = transferencia.idMovimentoEntrada ");
        consulta.concatenar("   AND devolucaoProduto.produto.idProduto = entradaProduto.produto.idProduto ");
        consulta.concatenar(") ");
        // Restricts to the requested transfer.
        consulta.concatenar("AND transferencia.idMovimentoEntrada = :idNumeroTransferencia ");
        consulta.adicionarParametro("origemDevolucao", OrigemEntrada.DEVOLUCAO);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origemTransferencia", OrigemEntrada.TRANSFERENCIA);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("idNumeroTransferencia", idNumeroTransferencia);

        List<Object[]> lista = conexao.buscar(consulta);
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        for (Object[] item : lista) {
            ProdutoModel produto = (ProdutoModel) item[0];
            // The inventory flag arrives as a boolean object and is read through its text.
            boolean inventario = item[1].toString().equals("true");
            retorno.add(new OpcaoParaSelect(
                    produto.getIdProduto(),
                    produto.getCodigo() + " - " + produto.getNome(),
                    // desabilitado quando há inventário aberto ou o produto está bloqueado
                    inventario || produto.getBloqueado().equals(SimNao.S)
            ));
        }
        return retorno;
    }

    /**
     * Retorna a quantidade transferida do produto menos a quantidade já devolvida
     * para a transferência informada.
     */
    public BigDecimal quantidadeProdutoNaoDevolvidoPorIdClienteENumeroTransferenciaEIdProduto(UUID idCliente,
            UUID idNumeroTransferencia, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        // First query: total quantity already returned for this product against the transfer, 0
        // when none.
        consulta.concatenar(" SELECT COALESCE(SUM(devolucaoProduto.quantidade), 0) ");
        consulta.concatenar(" FROM EntradaProdutoModel devolucaoProduto ");
        consulta.concatenar(" JOIN devolucaoProduto.movimentoEntrada devolucao ");
        consulta.concatenar(" WHERE devolucao.idCliente = :idCliente ");
        consulta.concatenar(" AND devolucao.origem = :origemDevolucao ");
        consulta.concatenar(" AND devolucao.transferencia.idMovimentoEntrada = :idNumeroTransferencia ");
        consulta.concatenar(" AND devolucaoProduto.produto.idProduto = :idProduto ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origemDevolucao", OrigemEntrada.DEVOLUCAO);
        consulta.adicionarParametro("idNumeroTransferencia", idNumeroTransferencia);
        consulta.adicionarParametro("idProduto", idProduto);

        BigDecimal valorDevolvido = (BigDecimal) conexao.buscarResultadoUnico(consulta);

        consulta = new ConsultaComParametros();

        // Second query subtracts the returned total as a bound parameter. Example: 8 transferred
        // and 3 returned give 5.
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) - :valorDevolvido ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada transferencia ");
        consulta.concatenar("WHERE transferencia.idCliente = :idCliente ");
        consulta.concatenar("AND transferencia.origem = :origemTransferencia ");
        consulta.concatenar("AND transferencia.efetivado = :efetivado ");
        consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.concatenar("AND transferencia.idMovimentoEntrada = :idNumeroTransferencia ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origemTransferencia", OrigemEntrada.TRANSFERENCIA);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("idNumeroTransferencia", idNumeroTransferencia);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("valorDevolvido", valorDevolvido);

        return (BigDecimal) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Total value of a product's effective entries in one month, 0 when none.
     */
    public BigDecimal retornarTotalProdutoMes(UUID idCliente, UUID idProduto, Integer mes, Integer ano) {

        // TrataData supplies the last day of the month; the time is moved to 23:59 and the start
        // is derived from that end, at 00:00 of the first day, so both bounds fall in the same
        // month.
        Date dataFim = TrataData.getUltimoDiaDoMes(mes + 1, ano);
        dataFim = TrataData.ajustarHoraPara23e59(dataFim);
        Date dataInicio = TrataData.getPrimeiroDiaDoMes(dataFim);
        dataInicio = TrataData.ajustaHoraParaZeroHoras(dataInicio);

        ConsultaComParametros consulta = new ConsultaComParametros();
        // Sums line values, not quantities.
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.valorTotal), 0)   ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        consulta.concatenar("AND entrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar("AND entrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        return (BigDecimal) conexao.buscarResultadoUnico(consulta);

    }

    /**
     * Same monthly value total, scoped to one cost center instead of one product.
     */
    public BigDecimal retornarTotalCentroCustoMes(UUID idCliente, UUID idCentroCusto, Integer mes, Integer ano) {

        Date dataFim = TrataData.getUltimoDiaDoMes(mes + 1, ano);
        dataFim = TrataData.ajustarHoraPara23e59(dataFim);
        Date dataInicio = TrataData.getPrimeiroDiaDoMes(dataFim);
        dataInicio = TrataData.ajustaHoraParaZeroHoras(dataInicio);

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.valorTotal), 0)   ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // The cost center is exact; entries without one are not included.
        consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        consulta.concatenar("AND entrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar("AND entrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        return (BigDecimal) conexao.buscarResultadoUnico(consulta);

    }
    
    /**
     * Pages product rows of a deposit with entries without a cost center or in the given one,
     * skipping lines at blocked addresses.
     */
    public Pagina<Object[]> listarProdutosQueTenhaEstoquePorIdClienteEIdDepositoEIdCentroCustoELikeNome(UUID idCliente,
            UUID idDeposito, UUID idCentroCusto, String nome, Integer numeroPaginaAtual) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        // LEFT JOINs over addresses repeat a line once per address; DISTINCT in the page query
        // folds repeats with identical columns.
        consulta.concatenar("LEFT JOIN entradaProduto.enderecos enderecoEntrada\t");
        consulta.concatenar("LEFT JOIN enderecoEntrada.enderecoProduto enderecoProduto\t");
        consulta.concatenar("LEFT JOIN enderecoProduto.depositoEndereco depositoEndereco\t");
        
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        // efetivado is written as a literal TRUE here instead of a bound parameter.
        consulta.concatenar("AND entrada.efetivado = TRUE ");
        
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");
        
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if(idCentroCusto != null) {
            consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(") ");
        
        if(nome != null && !nome.isBlank()){
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%"+nome.toUpperCase()+"%");
        }
        
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("bloqueado", SimNao.S);
        
        ConsultaComParametros contador = new ConsultaComParametros();
        // The total counts distinct products, while each page row also carries the line's quantity
        // and id and so is one row per line.
        contador.concatenar(" SELECT COUNT(DISTINCT produto.idProduto) ");
        contador.concatenar(consulta);
        
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        
        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        
        // Each row: product id, 'code - name', open-inventory flag, bloqueado, line quantity and
        // line id.
        consultaPaginada.concatenar("SELECT DISTINCT produto.idProduto, produto.codigo || ' - ' || produto.nome, ( ");
        consultaPaginada.concatenar("\tSELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false end FROM InventarioProdutoModel inventarioProduto ");
        consultaPaginada.concatenar("\tWHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consultaPaginada.concatenar("\tAND inventarioProduto.deposito.idDeposito = entrada.deposito.idDeposito ");
        consultaPaginada.concatenar("\tAND inventarioProduto.inventario.dataFechado IS NULL ");
        consultaPaginada.concatenar("\tAND inventarioProduto.inventario.idCliente = entrada.idCliente ");
        consultaPaginada.concatenar("), produto.bloqueado, entradaProduto.quantidade, entradaProduto.idEntradaProduto ");
        consultaPaginada.concatenar(consulta);
        
        // The page size is fixed at 1000 rows.
        List<Object[]> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, 1000);
        
        return new Pagina<>(listaConsulta, numeroRegistros);
        
    }

	/**
	 * Paginated transfers with products not fully returned, optionally filtered by number and by
	 * the transfer's movement-type category.
	 */
	public Pagina<OpcaoParaSelect> listarMovimentoEntradaTransferenciaNaoDevolvidaPorIdClienteELikeNumero(
			UUID idCliente, String numero, UUID idUsuario, List<UUID> idsPapeis,
			Integer numeroPaginaAtual, Integer registrosPorPagina, CategoriaClassificacao categoria) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada transferencia ");
		consulta.concatenar("WHERE transferencia.idCliente = :idCliente ");
		consulta.concatenar("AND transferencia.origem = :origemTransferencia ");
		consulta.concatenar("AND transferencia.efetivado = :efetivado ");
		consulta.concatenar("AND entradaProduto.quantidade > ( ");
		consulta.concatenar("   SELECT COALESCE(SUM(devolucaoProduto.quantidade), 0) ");
		consulta.concatenar("   FROM EntradaProdutoModel devolucaoProduto ");
		consulta.concatenar("   JOIN devolucaoProduto.movimentoEntrada devolucao ");
		consulta.concatenar("   WHERE devolucao.idCliente = :idCliente ");
		consulta.concatenar("   AND devolucao.origem = :origemDevolucao ");
		consulta.concatenar("   AND devolucao.transferencia.idMovimentoEntrada = transferencia.idMovimentoEntrada ");
		consulta.concatenar("   AND devolucaoProduto.produto.idProduto = entradaProduto.produto.idProduto ");
		consulta.concatenar(") ");

		if (numero != null && !numero.isBlank()) {
			consulta.concatenar("AND str(transferencia.numero) LIKE :numero ");
			consulta.adicionarParametro("numero", "%" + numero.toUpperCase() + "%");
		}

		// The category is tested on the transfer's tipoMovimentacao.
		if (categoria != null) {
			consulta.concatenar("AND transferencia.tipoMovimentacao.categoria = :categoria ");
			consulta.adicionarParametro("categoria", categoria);
		}

		// Permission filters use the alias transferencia and apply only with a user or a non-empty
		// role list.
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "transferencia", idCliente));
			consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "transferencia", idCliente));
		}

		consulta.adicionarParametro("origemDevolucao", OrigemEntrada.DEVOLUCAO);
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origemTransferencia", OrigemEntrada.TRANSFERENCIA);
		consulta.adicionarParametro("efetivado", true);

		ConsultaComParametros contador = new ConsultaComParametros();
		// Counts each qualifying transfer once, whatever number of its products qualify.
		contador.concatenar(" SELECT COUNT(DISTINCT transferencia) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		// Montar a consulta que ira trazer a página solicitada
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		// DISTINCT returns each transfer once per page.
		consultaPaginada.concatenar("SELECT DISTINCT transferencia ");
		consultaPaginada.concatenar(consulta);

		List<MovimentoEntradaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
				registrosPorPagina);

		// The option value is the transfer id and the label its number as text.
		return new Pagina<OpcaoParaSelect>(listaConsulta.stream()
				.map(item -> new OpcaoParaSelect(
						item.getIdMovimentoEntrada(),
						TrataNulo.getStringDeUmObject(item.getNumero())))
				.collect(Collectors.toList()), numeroRegistros);

	}

	/*
	 * Listar produtos da entrada que quantidade entrada é maior que a quantidade
	 * que sera utilizada em saídas que estão vinculadas a tal entrada
	 */
	public Pagina<EntradaProdutoModel> listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdFornecedor(
			UUID idCliente, UUID idDeposito, UUID idFornecedor, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {

			// Shared fragment: effective lines of a deposit supplied by the given supplier and
			// with quantity left beyond their saída links.
			ConsultaComParametros consulta = new ConsultaComParametros();
			consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
			consulta.concatenar("JOIN entradaProduto.produto produto ");
			consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
			consulta.concatenar("JOIN entradaProduto.fornecedor fornecedor ");
			consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
			consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
			consulta.concatenar("AND entrada.efetivado = :efetivado ");
			consulta.concatenar("AND fornecedor.idFornecedor = :idFornecedor ");
			consulta.concatenar("AND entradaProduto.quantidade > ");
			consulta.concatenar("(SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
			consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
			consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");

			if (nome != null && !nome.isBlank()) {
				consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
				consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
				consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
			}

			consulta.adicionarParametro("idCliente", idCliente);
			consulta.adicionarParametro("idDeposito", idDeposito);
			consulta.adicionarParametro("idFornecedor", idFornecedor);
			consulta.adicionarParametro("efetivado", true);

			ConsultaComParametros contador = new ConsultaComParametros();
			// Counts distinct lines over the shared fragment for the pager.
			contador.concatenar(" SELECT COUNT(DISTINCT entradaProduto) ");
			contador.concatenar(consulta);
			Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

			// Montar a consulta que ira trazer a página solicitada
			ConsultaComParametros consultaPaginada = new ConsultaComParametros();
			// Page of distinct lines built from the same fragment.
			consultaPaginada.concatenar("SELECT DISTINCT entradaProduto ");
			consultaPaginada.concatenar(consulta);

			List<EntradaProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
					registrosPorPagina);

			return new Pagina<EntradaProdutoModel>(listaConsulta, numeroRegistros);

	}

	/**
	 * Paginated products with at least one effective entry of the client, as 'code - name'
	 * options.
	 */
	public Pagina<OpcaoParaSelect> listarProdutosPorIdCliente(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {

			ConsultaComParametros consulta = new ConsultaComParametros();
			consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
			consulta.concatenar("JOIN entradaProduto.produto produto ");
			consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
			consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
			consulta.concatenar(" AND entrada.efetivado = :efetivado ");

			if (nome != null && !nome.isBlank()) {
				consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
				consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
				consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
			}

			consulta.adicionarParametro("idCliente", idCliente);
			consulta.adicionarParametro("efetivado", true);

			ConsultaComParametros contador = new ConsultaComParametros();
			// Counts distinct products, matching the DISTINCT of the page query.
			contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
			contador.concatenar(consulta);
			Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

			// Montar a consulta que ira trazer a página solicitada
			ConsultaComParametros consultaPaginada = new ConsultaComParametros();
			consultaPaginada.concatenar("SELECT DISTINCT produto ");
			consultaPaginada.concatenar(consulta);

			List<ProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

			return new Pagina<OpcaoParaSelect>(listaConsulta.stream()
					.map(item -> new OpcaoParaSelect(
							item.getIdProduto(), item.getCodigo() + " - " + item.getNome()))
					.collect(Collectors.toList()), numeroRegistros);

	}

	/**
	 * Stock position as of a date, per product, deposit, cost center, lot and validity, with
	 * quantity and value left, mapped to RelatorioTransparencia.
	 */
	public List<RelatorioTransparencia> listarProdutosDisponiveisPodendoFiltrarPorDepositoEProduto(
			UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp dataConsulta) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		// Row: product, deposit, cost center, lot, validity, remaining quantity and remaining
		// value.
		consulta.concatenar(" SELECT produto, ");
		consulta.concatenar(" deposito, ");
		consulta.concatenar(" centroCusto, ");
		consulta.concatenar(" entradaProduto.loteProduto, ");
		consulta.concatenar(" entradaProduto.validade, ");
		// Remaining quantity counts only saída links whose movement date is on or before the
		// consultation date, so later saídas are ignored.
		consulta.concatenar(" SUM(entradaProduto.quantidade - (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" AND saidaEntrada.saida.movimentoSaida.data <= :dataSaida )), ");
		consulta.adicionarParametro("dataSaida", dataConsulta);

		// Remaining value is each line's unit cost times its remaining quantity, summed. Example:
		// 10 units for 25.00 with 4 used by the date leave 6 worth 2.5 × 6 = 15.00.
		consulta.concatenar("COALESCE( SUM((entradaProduto.valorTotal / entradaProduto.quantidade) * ( entradaProduto.quantidade - ");
		consulta.concatenar("(SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" AND saidaEntrada.saida.movimentoSaida.data <= :dataSaida )");
		consulta.concatenar(")), 0) ");
		// :dataSaida is bound again with the same date.
		consulta.adicionarParametro("dataSaida", dataConsulta);

		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entrada.deposito deposito ");
		consulta.concatenar("LEFT JOIN entrada.centroCusto centroCusto ");
		consulta.concatenar("LEFT JOIN entradaProduto.multiplicador multiplicador ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND deposito IS NOT NULL ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.adicionarParametro("efetivado", true);

		if (idDeposito != null) {
			consulta.concatenar("AND deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}

		// Only entries dated on or before the consultation date count.
		consulta.concatenar(" AND entrada.data <= :dataEntrada ");
		consulta.adicionarParametro("dataEntrada", dataConsulta);

		if (idProduto != null) {
			consulta.concatenar(" AND produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}

		if (idCentroCusto != null) {
			consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}

		// Drops lines fully used by the date, so every summed remaining quantity is positive.
		consulta.concatenar(" AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" AND saidaEntrada.saida.movimentoSaida.data <= :dataSaida ");
		consulta.adicionarParametro("dataSaida", dataConsulta);
		consulta.concatenar(" ) ");
		// One row per product, deposit, cost center, lot and validity.
		consulta.concatenar(" GROUP BY produto, deposito, centroCusto, entradaProduto.loteProduto, entradaProduto.validade ");
		consulta.concatenar(" ORDER BY deposito.codigo, produto.codigo ");

		List<Object[]> listaConsulta = conexao.buscar(consulta);

		List<RelatorioTransparencia> retorno = new ArrayList<>();

		for (Object[] item : listaConsulta) {
			RelatorioTransparencia novoItem = new RelatorioTransparencia();
			novoItem.setProduto((ProdutoModel) item[0]);
			novoItem.setDeposito((DepositoModel) item[1]);

			// Cost center, lot and validity stay unset on the item when null.
			if (item[2] != null) {
				novoItem.setCentroCusto((CentroCustoModel) item[2]);
			}

			if (item[3] != null) {
				novoItem.setLoteProduto(item[3].toString());
			}

			if (item[4] != null) {
				novoItem.setValidade((Timestamp) item[4]);
			}

			if (item[5] != null) {
				novoItem.setQuantidade((BigDecimal) item[5]);
			}

			if (item[6] != null) {
				novoItem.setValorTotal((BigDecimal) item[6]);
			}

			// Unit value is the remaining value over the remaining quantity at 4 decimals,
			// HALF_UP. Example: 15.00 over 6 gives 2.5000. The quantity is positive because of the
			// availability filter.
			if (item[5] != null && item[6] != null) {
				BigDecimal quantidade = (BigDecimal) item[5];
				BigDecimal valorTotal = (BigDecimal) item[6];
				novoItem.setValorUnitario(valorTotal.divide(quantidade, 4, RoundingMode.HALF_UP));
			}

			retorno.add(novoItem);
		}

		return retorno;

	}

	/**
	 * Looks up one movement by entity code, purchase requisition, commitment id, commitment number
	 * and year, and origins; all must match.
	 */
	public MovimentoEntradaModel buscarMovimentoEntrada(UUID idCliente, Integer codEntidade,
			Integer idRequisicaoCompra,
			Integer idEmpenho, Integer numeroEmpenho, Integer exercicioNumeroEmpenho, List<OrigemEntrada> origens) {

			ConsultaComParametros consulta = new ConsultaComParametros();
			consulta.concatenar("SELECT entrada ");
			consulta.concatenar("FROM MovimentoEntradaModel entrada ");
			consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
			consulta.concatenar("AND entrada.codEntidade = :codEntidade ");
			consulta.concatenar("AND entrada.idRequisicaoCompra = :idRequisicaoCompra ");
			consulta.concatenar("AND entrada.idEmpenho = :idEmpenho ");
			consulta.concatenar("AND entrada.numeroEmpenho = :numeroEmpenho ");
			consulta.concatenar("AND entrada.anoNumeroEmpenho = :exercicioNumeroEmpenho ");
			consulta.concatenar("AND entrada.origem IN :origens ");

			consulta.adicionarParametro("idCliente", idCliente);
			consulta.adicionarParametro("codEntidade", codEntidade);
			consulta.adicionarParametro("idRequisicaoCompra", idRequisicaoCompra);
			consulta.adicionarParametro("idEmpenho", idEmpenho);
			consulta.adicionarParametro("numeroEmpenho", numeroEmpenho);
			consulta.adicionarParametro("exercicioNumeroEmpenho", exercicioNumeroEmpenho);
			consulta.adicionarParametro("origens", origens);

			return (MovimentoEntradaModel) conexao.buscarResultadoUnico(consulta);

	}


	/**
	 * Grouped lines with no classification filter; delegates with a null filter.
	 */
	public List<EntradaProdutoModel> buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntrada(
			UUID idMovimentoEntrada) {
		return buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntradaComFiltroClassificacao(idMovimentoEntrada,
				null);
	}

	public List<EntradaProdutoModel> buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntradaComFiltroClassificacao(
			UUID idMovimentoEntrada, FiltroBuscaModel filtro) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto.idProduto, ");
		// The product entity is fetched with a subquery by id, while grouping is by product id
		// only.
		consulta.concatenar(" (SELECT produto2 FROM ProdutoModel produto2 WHERE produto2.idProduto = produto.idProduto) AS produto2, ");
		// Each product gets its summed quantity and its highest sequence.
		consulta.concatenar(" SUM(entradaProduto.quantidade), MAX(entradaProduto.sequencia) ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" WHERE entrada.idMovimentoEntrada = :idMovimentoEntrada ");

		// A null filter adds no classification tests.
		if (filtro != null) {

			if( filtro.getIdGrupo() != null ) {
				consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
			}

			if( filtro.getIdSubgrupo() != null ) {
				consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
			}

			// Classes match any of the given ids.
			if( filtro.getClasses() != null ) {
				consulta.concatenar("AND produto.classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses());
			}

		}

		// One row per product of the movement.
		consulta.concatenar(" GROUP BY produto.idProduto ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

		List<Object[]> listaConsulta = conexao.buscar(consulta);

		List<EntradaProdutoModel> retorno = new ArrayList<>();

		for (Object[] item : listaConsulta) {
			// Rows become transient lines with product, total quantity and highest sequence, and
			// no id. Example: a product in sequences 1 and 3 with 2 and 5 units gives 7 units at
			// sequence 3.
			EntradaProdutoModel entradaProduto = new EntradaProdutoModel();
			entradaProduto.setProduto((ProdutoModel) item[1]);
			entradaProduto.setQuantidade((BigDecimal) item[2]);
			entradaProduto.setSequencia((Integer) item[3]);
			retorno.add(entradaProduto);
		}

		return retorno;

	}

	/**
	 * Finds the movement with that number and origin for the client.
	 */
	public MovimentoEntradaModel buscarEntradaPorNumeroEntradaEIdClienteEOrigemEntrada(Integer idEntrada,
			UUID idCliente, OrigemEntrada origem) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entrada ");
		consulta.concatenar("FROM MovimentoEntradaModel entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND entrada.numero = :idEntrada ");
		consulta.adicionarParametro("idEntrada", idEntrada);
		consulta.concatenar("AND entrada.origem = :origem ");
		consulta.adicionarParametro("origem", origem);
		return (MovimentoEntradaModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Deletes a movement description.
	 */
	public void excluir(MovimentoEntradaDescricaoModel model) {
		conexao.excluir(model);
	}

	/**
	 * Same insert-or-update rule by null id for descriptions.
	 */
	public MovimentoEntradaDescricaoModel gravar(MovimentoEntradaDescricaoModel descricao) {
		if (descricao.getIdMovimentoEntradaDescricao() == null) {
			return (MovimentoEntradaDescricaoModel) conexao.inserir(descricao);
		}

		return (MovimentoEntradaDescricaoModel) conexao.atualizar(descricao);

	}

	/**
	 * Deletes a stored invoice XML.
	 */
	public void excluir(MovimentoEntradaXmlNotaModel model) {
		conexao.excluir(model);
	}
	
	/**
	 * Same insert-or-update rule by null id for invoice XML.
	 */
	public MovimentoEntradaXmlNotaModel gravar(MovimentoEntradaXmlNotaModel xml) {
		if (xml.getIdMovimentoEntradaXmlNota() == null) {
			return (MovimentoEntradaXmlNotaModel) conexao.inserir(xml);
		}
		
		return (MovimentoEntradaXmlNotaModel) conexao.atualizar(xml);
	}

	/**
	 * Entries created from the given saída movement.
	 */
	public List<MovimentoEntradaModel> buscarEntradasVinculadasTransferencia(UUID idTransferencia) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entrada ");
		consulta.concatenar("FROM MovimentoEntradaModel entrada ");
		consulta.concatenar("WHERE entrada.movimentoSaida.idMovimentoSaida = :idTransferencia ");
		consulta.adicionarParametro("idTransferencia", idTransferencia);
		return conexao.buscar(consulta);
	}

	/**
	 * Entries created from the given saída, kept only if they hold a product of the requested
	 * classification; filtro must be non-null.
	 */
	public List<MovimentoEntradaModel> buscarEntradasVinculadasTransferenciaComFiltroClassificacao(UUID idTransferencia, FiltroBuscaModel filtro) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entrada ");
		consulta.concatenar("FROM MovimentoEntradaModel entrada ");
		consulta.concatenar("WHERE entrada.movimentoSaida.idMovimentoSaida = :idTransferencia ");
		consulta.adicionarParametro("idTransferencia", idTransferencia);

		// The subquery is added only when some classification is set, keeping entries with at
		// least one matching product line.
		if (filtro.getIdGrupo() != null || filtro.getIdSubgrupo() != null || filtro.getClasses() != null) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
			consulta.concatenar(" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.produto.idProduto IS NOT NULL ");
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
		return conexao.buscar(consulta);
	}

	/**
	 * Lines of the client's entries between two dates, inclusive, whose entry type has an
	 * idTipoEntradaCombustivel above 0.
	 */
	public List<EntradaProdutoModel> buscarEntradaProdutosParaExportacaoSimAM(UUID idCliente, Timestamp dataInicio, Timestamp dataFim) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entradaProduto ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("WHERE entradaProduto.movimentoEntrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND entradaProduto.movimentoEntrada.data >= :dataInicio ");
		consulta.adicionarParametro("dataInicio", dataInicio);
		consulta.concatenar("AND entradaProduto.movimentoEntrada.data <= :dataFim ");
		consulta.adicionarParametro("dataFim", dataFim);
		consulta.concatenar("AND entradaProduto.movimentoEntrada.tipoMovimentacao.tipoEntrada.idTipoEntradaCombustivel > :tipoEntradaCombustivel ");
		consulta.adicionarParametro("tipoEntradaCombustivel", 0);
		return conexao.buscar(consulta);
	}

	/**
	 * Counts all entry movements, across every client, and returns the number as text.
	 */
	public String buscarTotalIntegracao() {
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT entrada) ");
		contador.concatenar(" FROM MovimentoEntradaModel entrada ");
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		return numeroRegistros.toString();
	}

	/**
	 * Gross effective quantity of a product for the client up to and including a date.
	 */
	public BigDecimal quantidadeEntradaProdutoPorIdClienteEIdProdutoEData(UUID idCliente, UUID idProduto, Timestamp data) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE( SUM(entradaProduto.quantidade) , 0) ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND produto.idProduto = :idProduto ");
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.concatenar(" AND entrada.data <= :data ");
		consulta.adicionarParametro("data", data);
		consulta.concatenar(" AND entrada.efetivado = :efetivado ");
		consulta.adicionarParametro("efetivado", Boolean.TRUE);
		return (BigDecimal) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * The saída movement whose idEntradaSaidaImediata points to this entry.
	 */
	public MovimentoSaidaModel buscarMovimentoSaidaImediataPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT movimentoSaida");
		consulta.concatenar(" FROM MovimentoSaidaModel movimentoSaida ");
		consulta.concatenar(" WHERE movimentoSaida.idEntradaSaidaImediata = :idMovimentoEntrada ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		return (MovimentoSaidaModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Loads a saída movement by its id through a query.
	 */
	public MovimentoSaidaModel buscarMovimentoSaidaImediataPorIdMovimentoSaida(UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT movimentoSaida");
		consulta.concatenar(" FROM MovimentoSaidaModel movimentoSaida ");
		consulta.concatenar(" WHERE movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		return (MovimentoSaidaModel) conexao.buscarResultadoUnico(consulta);
	}

	public Pagina<OpcaoParaSelect> listarProdutosPorIdClienteOrdenado(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina,
			String ordenacao) {
		// the ordering is concatenated into the query, so only plain property lists are accepted
		if (ordenacao != null && !ordenacao.matches("[\\w.,\\s]+")) {
			// Example: 'nome, codigo' passes the pattern, while 'nome;' or 'nome)' contain
			// characters outside letters, digits, underscore, dot, comma and whitespace and end
			// here.
			throw new IllegalArgumentException("Ordenação inválida");
		}
		// Shared fragment for the count and the page: products with effective entries, optionally
		// matched by name or code.
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar(" AND entrada.efetivado = :efetivado ");
		if (nome != null && !nome.isBlank()) {
			consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
			consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
			consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
		}
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("efetivado", Boolean.TRUE);
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
		contador.concatenar(consulta);
		// Counts distinct products for the pager.
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar("SELECT DISTINCT produto ");
		consultaPaginada.concatenar(consulta);
		if (ordenacao != null) {
			// Only the first property gets the produto. prefix: 'nome, codigo' becomes
			// produto.nome, codigo.
			consultaPaginada.concatenar(" ORDER BY produto." + ordenacao);
		}
		List<ProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<>(listaConsulta.stream().map(item -> new OpcaoParaSelect(item.getIdProduto(), item.getCodigo() + " - " + item.getNome()))
				.collect(Collectors.toList()), numeroRegistros);
	}

	/**
	 * Remaining-independent sums of a product's effective quantity per multiplier quantity,
	 * entries without a cost center or in the given one, skipping blocked addresses.
	 */
	public List<BigDecimal[]> quantidadeEMultiplicadorProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito,
			UUID idCentroCusto, UUID idProduto, Timestamp validade) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		// Lines without a multiplier fall into one group whose multiplier quantity is null, via
		// the LEFT JOIN.
		consulta.concatenar("SELECT SUM(entradaProduto.quantidade), multiplicador.quantidade ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("LEFT JOIN entradaProduto.multiplicador multiplicador ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");

		consulta.concatenar("AND (entrada.centroCusto IS NULL ");
		if (idCentroCusto != null) {
			consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto  ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		consulta.concatenar(")  ");

		consulta.concatenar("AND produto.idProduto = :idProduto ");
		if (validade != null) {
			consulta.concatenar("AND entradaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);
		}
		// leaves out entries stored at blocked deposit addresses
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");

		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");

		consulta.concatenar(") ");

		// One row per distinct multiplier quantity.
		consulta.concatenar("GROUP BY multiplicador.quantidade ");

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", Boolean.TRUE);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		List<Object[]> lista = conexao.buscar(consulta);

		List<BigDecimal[]> listaRetorno = new ArrayList<>();
		for (Object[] item : lista) {
			BigDecimal vetor[] = new BigDecimal[2];
			// Both values pass through their text into BigDecimal whatever numeric type the
			// provider returns; null stays null.
			vetor[0] = item[0] != null ? new BigDecimal(item[0].toString()) : null;
			vetor[1] = item[1] != null ? new BigDecimal(item[1].toString()) : null;
			listaRetorno.add(vetor);
		}
		return listaRetorno;
	}

	/**
	 * Lines of a product in a deposit that have a quantidadeTransferencia, entries without a cost
	 * center or in the given one, skipping blocked addresses.
	 */
	public List<EntradaProdutoModel> entradasProdutoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito,
			UUID idCentroCusto, UUID idProduto, Timestamp validade) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entradaProduto ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.concatenar("AND entradaProduto.quantidadeTransferencia IS NOT NULL ");

		consulta.concatenar("AND (entrada.centroCusto IS NULL ");
		if (idCentroCusto != null) {
			consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto  ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		consulta.concatenar(")  ");

		consulta.concatenar("AND produto.idProduto = :idProduto ");
		// Validity filters only when given.
		if (validade != null) {
			consulta.concatenar("AND entradaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);
		}
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");

		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");

		consulta.concatenar(") ");

		// Earliest validity first.
		consulta.concatenar("ORDER BY entradaProduto.validade ASC ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", Boolean.TRUE);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		return conexao.buscar(consulta);
	}

	/**
	 * Native SQL listing of the lines of entries created from one saída, with product, unit and
	 * classification names, optionally narrowed by classification and child deposits.
	 */
	public List<EntradaProdutoModel> buscarEntradaProdutoPorIdMovimentoEntradaUnificadosPorLoteEValidade(UUID idTransferencia, FiltroBuscaModel filtro) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		// Columns are read by position below, so their order here fixes the mapping.
		consulta.concatenar(" SELECT produto.idproduto, produto.codigo, produto.nome AS nomeproduto, unidade.nome AS nomeunidade, grupo.idclassificacaoproduto AS idgrupo, grupo.nome AS nomegrupo, ");
		consulta.concatenar(" subgrupo.idclassificacaoproduto AS idsubgrupo, subgrupo.nome AS nomesubgrupo, classe.idclassificacaoproduto AS idclasse, classe.nome AS nomeclasse, ");
		consulta.concatenar(" entradaproduto.identradaproduto, entradaproduto.validade, entradaproduto.loteproduto, ");
		consulta.concatenar(" COALESCE(SUM(entradaproduto.quantidade), 0) ");
		consulta.concatenar(" FROM entradaproduto ");
		consulta.concatenar(" JOIN movimentoentrada entrada ON entrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar(" JOIN deposito ON deposito.iddeposito = entrada.iddeposito ");
		consulta.concatenar(" JOIN produto ON produto.idProduto = entradaproduto.idProduto ");
		consulta.concatenar(" JOIN classificacaoProduto grupo ON grupo.idclassificacaoproduto = produto.idclassificacaoprodutogrupo ");
		consulta.concatenar(" JOIN classificacaoProduto subGrupo ON subGrupo.idclassificacaoproduto = produto.idclassificacaoprodutosubgrupo ");
		consulta.concatenar(" JOIN classificacaoProduto classe ON classe.idclassificacaoproduto = produto.idclassificacaoprodutoclasse ");
		consulta.concatenar(" LEFT JOIN unidade ON unidade.idunidade = produto.codigounidadefornecimento ");
		consulta.concatenar(" LEFT JOIN produtodescricao descricao ON descricao.idprodutodescricao = produto.idprodutodescricao ");
		// Keeps entries whose movimentoentrada row points to the given saída.
		consulta.concatenar(" WHERE entrada.idmovimentosaida = :idTransferencia");
		// Ids are bound as strings in this native query, here and in the filters below.
		consulta.adicionarParametro("idTransferencia", idTransferencia.toString());

		if (filtro != null && filtro.getIdGrupo() != null) {
			consulta.concatenar(" AND grupo.idclassificacaoproduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", filtro.getIdGrupo().toString());
		}
		if (filtro != null && filtro.getIdSubgrupo() != null) {
			consulta.concatenar(" AND subGrupo.idclassificacaoproduto = :idSubGrupo ");
			consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo().toString());
		}
		if (filtro != null && filtro.getClasses() != null) {
			consulta.concatenar(" AND classe.idclassificacaoproduto IN (:idClasse) ");
			consulta.adicionarParametro("idClasse", filtro.getClasses().stream().map(c -> c.toString()).collect(Collectors.toList()));
		}
		// The child-deposit filter applies only to a non-empty list.
		if (filtro != null && filtro.getIdsDepositosFilhos() != null && filtro.getIdsDepositosFilhos().size() > 0) {
			consulta.concatenar(" AND deposito.idDeposito IN (:idsDepositosFilhos)");
			consulta.adicionarParametro("idsDepositosFilhos", filtro.getIdsDepositosFilhos().stream().map(d -> d.toString()).collect(Collectors.toList()));
		}

		// Grouping includes identradaproduto, so each row is one line with its own summed
		// quantity.
		consulta.concatenar(" GROUP BY produto.idproduto, produto.codigo, entradaproduto.validade, entradaproduto.loteproduto, ");
		consulta.concatenar(" produto.nome, grupo.idclassificacaoproduto, grupo.nome, ");
		consulta.concatenar(" subgrupo.idclassificacaoproduto, subgrupo.nome, classe.idclassificacaoproduto, ");
		consulta.concatenar(" classe.nome, unidade.nome, entradaproduto.identradaproduto ");
		consulta.concatenar(" ORDER BY produto.nome ");

		List<EntradaProdutoModel> entradasProduto = new ArrayList<>();
		// buscarSqlNativo returns plain Objects, each cast to an Object array.
		List<Object> lista = conexao.buscarSqlNativo(consulta);
		for (Object registro : lista) {
			Object[] item = (Object[]) registro;
			ProdutoModel produto = new ProdutoModel();
			UUID idProduto = item[0] != null ? UUID.fromString(item[0].toString()) : null;
			produto.setIdProduto(idProduto);
			// The product code is parsed from text into Integer.
			Integer codigoProduto = item[1] != null ? Integer.parseInt(item[1].toString()) : null;
			produto.setCodigo(codigoProduto);
			String nomeProduto = item[2] != null ? item[2].toString() : null;
			produto.setNome(nomeProduto);

			UnidadeModel unidade = new UnidadeModel();
			String nomeUnidade = item[3] != null ? item[3].toString() : null;
			unidade.setNome(nomeUnidade);
			produto.setUnidade(unidade);

			ClassificacaoProdutoModel grupo = new ClassificacaoProdutoModel();
			UUID idGrupo = item[4] != null ? UUID.fromString(item[4].toString()) : null;
			grupo.setIdClassificacaoProduto(idGrupo);
			String nomeGrupo = item[5] != null ? item[5].toString() : null;
			grupo.setNome(nomeGrupo);
			produto.setGrupo(grupo);

			ClassificacaoProdutoModel subGrupo = new ClassificacaoProdutoModel();
			UUID idSubGrupo = item[6] != null ? UUID.fromString(item[6].toString()) : null;
			subGrupo.setIdClassificacaoProduto(idSubGrupo);
			String nomeSubGrupo = item[7] != null ? item[7].toString() : null;
			subGrupo.setNome(nomeSubGrupo);
			produto.setSubGrupo(subGrupo);

			ClassificacaoProdutoModel classe = new ClassificacaoProdutoModel();
			UUID idClasse = item[8] != null ? UUID.fromString(item[8].toString()) : null;
			classe.setIdClassificacaoProduto(idClasse);
			String nomeClasse = item[9] != null ? item[9].toString() : null;
			classe.setNome(nomeClasse);
			produto.setClasse(classe);

			EntradaProdutoModel entradaProduto = new EntradaProdutoModel();
			entradaProduto.setProduto(produto);
			UUID idEntradaProduto = item[10] != null ? UUID.fromString(item[10].toString()) : null;
			entradaProduto.setIdEntradaProduto(idEntradaProduto);
			try {
				// The validity is parsed from its text; DateFormat.parse reads only the leading
				// date and time, so a trailing fraction of a second is ignored.
				SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String data = item[11] != null ? item[11].toString() : null;
				Timestamp validade = data != null ? new Timestamp(dataFormat.parse(data).getTime()) : null;
				entradaProduto.setValidade(validade);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String lote = item[12] != null ? item[12].toString() : null;
			entradaProduto.setLoteProduto(lote);

			// The summed quantity is rebuilt from text into BigDecimal.
			BigDecimal total = item[13] != null ? new BigDecimal(item[13].toString()) : null;
			entradaProduto.setQuantidade(total);

			entradasProduto.add(entradaProduto);
		}

		return entradasProduto;
	}

    /**
     * Lines of entries created from one saída for a product code, optionally at one validity and
     * lot, and optionally in child deposits; filtro must be non-null.
     */
    public List<EntradaProdutoModel> buscarEntradaProdutoPorIdMovimentoEntradaUnificadosPorLoteEValidadeComQuantidade(UUID idTransferencia, Integer codigo, Timestamp validade, String lote, FiltroBuscaModel filtro) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entradaProduto ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.movimentoSaida.idMovimentoSaida = :idTransferencia");
        consulta.adicionarParametro("idTransferencia", idTransferencia);
        consulta.concatenar(" AND entradaProduto.produto.codigo = :codigo");
        consulta.adicionarParametro("codigo", codigo);
        // Validity and lot filter only when non-null; null accepts any value.
        if (validade != null) {
            consulta.concatenar(" AND entradaProduto.validade = :validade");
            consulta.adicionarParametro("validade", validade);
        }
        if (lote != null) {
            consulta.concatenar(" AND entradaProduto.loteProduto = :lote");
            consulta.adicionarParametro("lote", lote);
        }

        if (filtro.getIdsDepositosFilhos() != null && filtro.getIdsDepositosFilhos().size() > 0) {
            consulta.concatenar(" AND entrada.deposito.idDeposito IN (:idsDepositosFilhos)");
            consulta.adicionarParametro("idsDepositosFilhos", filtro.getIdsDepositosFilhos());
        }

        // Ordered by product code, then validity, then lot.
        consulta.concatenar(" ORDER BY entradaProduto.produto.codigo, entradaProduto.validade, entradaProduto.loteProduto ");

        return conexao.buscar(consulta);

    }

    /**
     * Retorna true caso exista pelo menos uma entrada do produto, no cliente,
     * com a quantidade de transferencia informada.
     */
    public boolean temEntradasComQuantidadeParaTransferencia(UUID idCliente, UUID idProduto) {

        // Loads every matching line just to test whether any exists.
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE produto.idProduto = :idProduto ");
        consulta.concatenar("AND entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entradaProduto.quantidadeTransferencia IS NOT NULL ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("idCliente", idCliente);

        List<EntradaProdutoModel> entradas = conexao.buscar(consulta);

        // Null or empty gives false; at least one line gives true.
        return entradas != null ? entradas.size() > 0 : false;
    }

    /**
     * Same as the earlier product listing with stock, plus group, subgroup and class filters;
     * filtros must be non-null.
     */
    public Pagina<Object[]> listarProdutosQueTenhaEstoquePorIdClienteEIdDepositoEIdCentroCustoELikeNomeEhClassificacao(UUID idCliente, UUID idDeposito, UUID idCentroCusto, String nome, FiltroBuscaModel filtros, Integer numeroPaginaAtual) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("LEFT JOIN entradaProduto.enderecos enderecoEntrada	");
        consulta.concatenar("LEFT JOIN enderecoEntrada.enderecoProduto enderecoProduto	");
        consulta.concatenar("LEFT JOIN enderecoProduto.depositoEndereco depositoEndereco	");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = TRUE ");
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(") ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        // Each classification level filters only when set; classes match any of the given ids.
        if (filtros.getIdGrupo() != null) {
            consulta.concatenar(" AND produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.adicionarParametro("idGrupo", filtros.getIdGrupo());
        }

        if (filtros.getIdSubgrupo() != null) {
            consulta.concatenar(" AND produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
            consulta.adicionarParametro("idSubGrupo", filtros.getIdSubgrupo());
        }

        if (filtros.getClasses() != null) {
            consulta.concatenar(" AND produto.classe.idClassificacaoProduto IN (:idClasse) ");
            consulta.adicionarParametro("idClasse", filtros.getClasses());
        }

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("bloqueado", SimNao.S);

        ConsultaComParametros contador = new ConsultaComParametros();
        // The total counts distinct products, while each row is per line.
        contador.concatenar(" SELECT COUNT(DISTINCT produto.idProduto) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar("SELECT DISTINCT produto.idProduto, produto.codigo || ' - ' || produto.nome, ( ");
        consultaPaginada.concatenar("	SELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false end FROM InventarioProdutoModel inventarioProduto ");
        consultaPaginada.concatenar("	WHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consultaPaginada.concatenar("	AND inventarioProduto.deposito.idDeposito = entrada.deposito.idDeposito ");
        consultaPaginada.concatenar("	AND inventarioProduto.inventario.dataFechado IS NULL ");
        consultaPaginada.concatenar("	AND inventarioProduto.inventario.idCliente = entrada.idCliente ");
        consultaPaginada.concatenar("), produto.bloqueado, entradaProduto.quantidade, entradaProduto.idEntradaProduto ");
        consultaPaginada.concatenar(consulta);

        // The page size is fixed at 1000 rows.
        List<Object[]> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, 1000);

        return new Pagina(listaConsulta, numeroRegistros);
    }

    /**
     * Next sequence number for a new line of the movement.
     */
    public Integer buscarProximaSequenciaEntradaProdutoPorIdMovimentoEntrada(UUID idMovimentoEntrada) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT COALESCE(MAX(entradaProduto.sequencia), 0) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

        // The result is read as Number so any numeric type from the provider works.
        Number ultimaSequencia = (Number) conexao.buscarResultadoUnico(consulta);

        // One above the current maximum, so a movement without lines starts at 1 and one ending at
        // 7 continues at 8.
        return ultimaSequencia.intValue() + 1;

    }

    /**
     * Lines of one product within a movement, in sequence order.
     */
    public List<EntradaProdutoModel> buscarEntradaProdutoPorIdMovimentoEntradaEIdProduto(UUID idMovimentoEntrada, UUID idProduto) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entradaProduto ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
        consulta.concatenar(" AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.concatenar(" ORDER BY entradaProduto.sequencia ");

        return conexao.buscar(consulta);

    }

    /**
     * The movement only if it was created from the given saída; otherwise no result.
     */
    public MovimentoEntradaModel buscarEntradaVinculadaTransferencia(UUID idTransferencia, UUID idMovimentoEntrada) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entrada ");
        consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
        consulta.concatenar(" WHERE entrada.movimentoSaida.idMovimentoSaida = :idTransferencia ");
        consulta.adicionarParametro("idTransferencia", idTransferencia);
        consulta.concatenar(" AND entrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

        return (MovimentoEntradaModel) conexao.buscarResultadoUnico(consulta);

    }

    /**
     * Lines of the client's entries with that liquidation number and year, newest first by
     * creation date.
     */
    public List<EntradaProdutoModel> buscarEntradaProdutoLiquidacaoPorIdClienteENumeroLiquidacao(UUID idCliente, Integer numeroLiquidacao, Integer exercicioLiquidacao) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entradaProduto");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" AND entrada.numeroLiquidacao = :numeroLiquidacao ");
        consulta.adicionarParametro("numeroLiquidacao", numeroLiquidacao);
        consulta.concatenar(" AND entrada.exercicioLiquidacao = :exercicioLiquidacao ");
        consulta.adicionarParametro("exercicioLiquidacao", exercicioLiquidacao);
        consulta.concatenar(" ORDER BY entradaProduto.dataCriacao DESC ");

         return conexao.buscar(consulta);

    }
    
    /**
     * Lists a movement's attachments without loading their content, selecting only id, name and
     * mime type.
     */
    public List<MovimentoEntradaAnexoModel> buscarMovimentoEntradaAnexoSemConteudoPorIdMovimentoEntrada(UUID idCliente, UUID idMovimentoEntrada) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        // The projection leaves out the file content.
        consulta.concatenar(" SELECT anexo.idMovimentoEntradaAnexo, anexo.nome, anexo.mimeArquivo ");
        consulta.concatenar(" FROM MovimentoEntradaAnexoModel anexo ");
        consulta.concatenar(" JOIN anexo.movimentoEntrada me ");
        consulta.concatenar(" WHERE me.idMovimentoEntrada = :idmovimentoentrada ");
        consulta.concatenar(" AND anexo.idCliente = :idCliente ");
        consulta.adicionarParametro("idmovimentoentrada", idMovimentoEntrada);
        consulta.adicionarParametro("idCliente", idCliente);

        List<Object[]> linhas = conexao.buscar(consulta);
        // One stub movement with only its id set is shared by every attachment returned.
        MovimentoEntradaModel entrada = new MovimentoEntradaModel();
        entrada.setIdMovimentoEntrada(idMovimentoEntrada);
        List<MovimentoEntradaAnexoModel> anexos = new ArrayList<>();
        for (Object[] linha : linhas) {
            MovimentoEntradaAnexoModel anexo = new MovimentoEntradaAnexoModel();
            // The id column is cast straight to UUID.
            anexo.setIdMovimentoEntradaAnexo((UUID) linha[0]);
            anexo.setNome((String) linha[1]);
            anexo.setMimeArquivo((String) linha[2]);
            anexo.setIdCliente(idCliente);
            anexo.setMovimentoEntrada(entrada);
            anexos.add(anexo);
        }
        return anexos;
    }
   
    
    /**
     * Same insert-or-update rule by null id for attachments.
     */
    public MovimentoEntradaAnexoModel gravarAnexo(MovimentoEntradaAnexoModel anexo) {
        if (anexo.getIdMovimentoEntradaAnexo() == null) {
            return (MovimentoEntradaAnexoModel) conexao.inserir(anexo);
        } else {
            return (MovimentoEntradaAnexoModel) conexao.atualizar(anexo);
        }
    }

    /**
     * Deletes an attachment.
     */
    public void excluirAnexo(MovimentoEntradaAnexoModel model) {
        conexao.excluir(model);
    }
    
    /**
     * Loads an attachment with its content, only if it belongs to the client.
     */
    public MovimentoEntradaAnexoModel buscarMovimentoEntradaAnexoPorIdClienteEIdMovimentoEntradaAnexo(UUID idCliente, UUID idMovimentoEntradaAnexo) {
        
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT anexo ");
        consulta.concatenar(" FROM MovimentoEntradaAnexoModel anexo ");
        consulta.concatenar(" WHERE anexo.idMovimentoEntradaAnexo = :idMovimentoEntradaAnexo ");
        consulta.concatenar(" AND anexo.idCliente = :idCliente ");
        consulta.adicionarParametro("idMovimentoEntradaAnexo", idMovimentoEntradaAnexo);
        consulta.adicionarParametro("idCliente", idCliente);
        
        return (MovimentoEntradaAnexoModel) conexao.buscarResultadoUnico(consulta);
    }
    
    /**
     * Finds the client's line of the given product through a single-result query.
     */
    public EntradaProdutoModel retornarEntradaProdutoPorIdProduto(UUID idCliente, UUID idProduto) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entrada ");
        consulta.concatenar("FROM EntradaProdutoModel entrada ");
        consulta.concatenar("JOIN entrada.movimentoEntrada movimento ");
        consulta.concatenar("JOIN entrada.produto produto ");
        consulta.concatenar("WHERE produto.idProduto = :idProduto ");
        consulta.concatenar("AND movimento.idCliente = :idCliente ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("idCliente", idCliente);

        return (EntradaProdutoModel) conexao.buscarResultadoUnico(consulta);
    }

}
