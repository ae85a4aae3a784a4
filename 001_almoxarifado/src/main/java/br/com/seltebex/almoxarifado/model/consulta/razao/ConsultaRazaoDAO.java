/*
 * Builds and runs report queries over stock entries and exits in a ConsultaRazaoDAO, using
 * ConsultaComParametros to assemble query text with named parameters and the injected Conexao to
 * execute it. The two listing methods return one row per movement and product inside an optional
 * date window, with quantity and value summed, and map each positional result array into an
 * EntradaRazao or SaidaRazao. The remaining methods return a single summed quantity or total value
 * of entries or exits dated strictly before a given instant. Each overload without the last flag
 * passes false, so unposted movements are counted too. Every method builds its own query object
 * and shares only the connection, so calls need no particular order.
 */
package br.com.seltebex.almoxarifado.model.consulta.razao;

import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsultaRazaoDAO {

	/**
	 * The only state kept between calls; each query object is local to its method.
	 */
	private Conexao conexao;

	public ConsultaRazaoDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Every filter except idCliente is optional: a null id or date, or a null or blank notaFiscal,
	 * adds no condition, so passing only idCliente lists all qualifying entries of that client.
	 */
	public List<EntradaRazao> listarEntradaProdutoNoPeriodo(UUID idCliente, Timestamp dataInicio, Timestamp dataFim, UUID idDeposito, UUID idProduto, UUID idCentroCusto, String notaFiscal) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		// Result columns are read back by index in the loop below, so reordering or inserting a
		// column here means shifting every later index there and adding it to the GROUP BY as
		// well.
		consulta.concatenar("SELECT entrada.origem, entrada.deposito.idDeposito, deposito.nome, entrada.centroCusto.idCentroCusto,");
		consulta.concatenar(" centroCusto.nome, entrada.data, entradaProduto.produto.idProduto, produto.nome, deposito.codigo, centroCusto.codigo,");
		consulta.concatenar("entrada.numero, entrada.fornecedor.idFornecedor, fornecedor.nomeFantasia, fornecedor.codigo, produto.codigo,produto.derivacao.idDerivacaoComponente,derivacaoComponente.nome,");
		consulta.concatenar("componente.nome,entrada.notaFiscal,SUM(entradaProduto.quantidade), SUM(entradaProduto.valorTotal), entrada.numeroLiquidacao, entrada.efetivado, saida.efetivado ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entrada.deposito deposito ");
		// LEFT JOIN keeps entries with no linked exit; for those, saida.efetivado is null and only
		// the first branch of the posting condition below can admit the row.
		consulta.concatenar("LEFT JOIN entrada.movimentoSaida saida ");
		consulta.concatenar("LEFT JOIN produto.derivacao derivacaoComponente ");
		consulta.concatenar("LEFT JOIN produto.componente componente ");
		consulta.concatenar("LEFT JOIN entrada.centroCusto centroCusto ");
		consulta.concatenar("LEFT JOIN entrada.fornecedor fornecedor ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		// Admits posted entries, plus unposted entries whose linked exit is posted. An entry with
		// efetivado 0 and no exit gives saida.efetivado null, so neither branch holds and the row
		// is dropped.
		consulta.concatenar(" AND (entrada.efetivado = 1 OR (entrada.efetivado = 0 AND saida.efetivado = 1))");

		if(dataInicio != null){
			// Both date bounds are inclusive here, whereas the balance methods below use a strict
			// less-than, so a movement exactly at dataInicio falls in this list and not in a
			// balance taken at that same instant.
			consulta.concatenar("AND entrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		if(dataFim != null){
			consulta.concatenar("AND entrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		if(idDeposito != null){
			consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		if(idProduto != null){
			consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		if(idCentroCusto != null){
			consulta.concatenar("	AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		if (notaFiscal != null && !notaFiscal.isBlank()) {
			// Upper-casing both sides and wrapping the input in percent signs gives a
			// case-insensitive substring match: input "12a" becomes "%12A%" and matches a stored
			// "NF-12A-3".
			consulta.concatenar("AND UPPER(entrada.notaFiscal) LIKE :notaFiscal ");
			consulta.adicionarParametro("notaFiscal", "%"+notaFiscal.toUpperCase()+"%");
		}
		// Every non-aggregated column of the SELECT must appear here, so rows merge only when all
		// of them agree; two lines of the same product in one entry with quantities 2 and 3 come
		// back as one row with 5.
		consulta.concatenar(" GROUP BY entrada.origem, entrada.deposito.idDeposito, deposito.nome, entrada.centroCusto.idCentroCusto, centroCusto.nome, entrada.data, entradaProduto.produto.idProduto, produto.nome,");
		consulta.concatenar("deposito.codigo, centroCusto.codigo,entrada.numero, entrada.fornecedor.idFornecedor,");
		consulta.concatenar("fornecedor.nomeFantasia, fornecedor.codigo, produto.codigo,produto.derivacao.idDerivacaoComponente,derivacaoComponente.nome,componente.nome,entrada.notaFiscal,entrada.numeroLiquidacao, entrada.efetivado, saida.efetivado ");

		List<EntradaRazao> retorno = new ArrayList<EntradaRazao>();
		// Each Object[] holds the selected columns in SELECT order, with the two sums at positions
		// 19 and 20.
		List<Object[]> lista = conexao.buscar(consulta);

		for (Object[] item : lista) {
			// Null columns, which come from the LEFT JOINs or empty fields, become null for ids,
			// numbers and flags but "" for names and codes, so callers get empty text rather than
			// null for those.
			OrigemEntrada origem = item[0] != null ? (OrigemEntrada) item[0] : null;
			// Going through toString and UUID.fromString accepts the id whether the provider
			// returns a UUID or its text form.
			UUID idDepositoEntrada = item[1] != null ? UUID.fromString(item[1].toString()) : null;
			String nomeDeposito = item[2] != null ? item[2].toString() : "";
			UUID idCentroCustoEntrada = item[3] != null ? UUID.fromString(item[3].toString()) : null;
			String nomeCentroCusto = item[4] != null ? item[4].toString() : "";
			Timestamp data = item[5] != null ? (Timestamp) item[5] : null;
			UUID idProdutoEntrada = item[6] != null ? UUID.fromString(item[6].toString()) : null;
			String nomeProduto = item[7] != null ? item[7].toString() : "";
			String codigoDeposito = item[8] != null ? item[8].toString() : "";
			String codigoCentroCusto = item[9] != null ? item[9].toString() : "";
			// Direct casts require the mapped attribute types to match exactly; a column mapped to
			// another numeric type would throw ClassCastException here.
			Integer numeroMovimento = item[10] != null ? (Integer) item[10] : null;
			UUID idFornecedor = item[11] != null ? UUID.fromString(item[11].toString()) : null;
			String nomeFantasiaFornecedor = item[12] != null ? item[12].toString() : "";
			Integer codigoFornecedor = item[13] != null ? (Integer) item[13] : null;
			Integer codigoProduto = item[14] != null ? (Integer) item[14] : null;
			String produtoDerivacaoNome = item[16] != null ? item[16].toString() : "";
			String produtoComponenteNome = item[17] != null ? item[17].toString() : "";
			String notaFiscalMovimentacao = item[18] != null ? item[18].toString() : "";
			// SUM over a BigDecimal attribute returns BigDecimal in JPA, which is what makes these
			// casts hold.
			BigDecimal quantidade = item[19] != null ? (BigDecimal) item[19] : null;
			BigDecimal valorTotal = item[20] != null ? (BigDecimal) item[20] : null;
			Integer numeroLiquidacao = item[21] != null ? (Integer) item[21] : null;
			Boolean efetivadoEntrada = item[22] != null ? (Boolean) item[22] : null;
			Boolean efetivadoSaida = item[23] != null ? (Boolean) item[23] : null;

			// The constructor takes its arguments in its own order, with quantity and value right
			// after the product name, not in the index order read above.
			EntradaRazao entrada = new EntradaRazao(origem, idDepositoEntrada, nomeDeposito, idCentroCustoEntrada,
					nomeCentroCusto, data, idProdutoEntrada, nomeProduto, quantidade, valorTotal,
					codigoDeposito,codigoCentroCusto,numeroMovimento,idFornecedor,nomeFantasiaFornecedor,codigoFornecedor,codigoProduto,
					produtoDerivacaoNome,produtoComponenteNome,notaFiscalMovimentacao,numeroLiquidacao,efetivadoEntrada,efetivadoSaida);

			retorno.add(entrada);
		}
		return retorno;
	}

	/**
	 * Same filters and result shape as the entry listing, except that only posted exits are
	 * returned and an exit has no nota fiscal of its own.
	 */
	public List<SaidaRazao> listarSaidaProdutoNoPeriodo(UUID idCliente, Timestamp dataInicio, Timestamp dataFim, UUID idDeposito, UUID idProduto, UUID idCentroCusto, String notaFiscal) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT saida.origem, saida.deposito.idDeposito, deposito.nome, saida.centroCusto.idCentroCusto,");
		consulta.concatenar(" centroCusto.nome, saida.data , saidaProduto.produto.idProduto, produto.nome, deposito.codigo, centroCusto.codigo,");
		consulta.concatenar("saida.numero, saida.fornecedor.idFornecedor, fornecedor.nomeFantasia, fornecedor.codigo, produto.codigo,produto.derivacao.idDerivacaoComponente,derivacaoComponente.nome,");
		// Here the two sums sit at positions 18 and 19 and the linked cost-center id is at 20,
		// unlike the entry listing.
		consulta.concatenar("componente.nome,SUM(saidaProduto.quantidade), SUM(saidaProduto.valorTotal), saida.idCentroCustoVinculado ");
		consulta.concatenar("FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("JOIN saidaProduto.produto produto ");
		consulta.concatenar("JOIN saida.deposito deposito ");
		consulta.concatenar("LEFT JOIN produto.derivacao derivacaoComponente ");
		consulta.concatenar("LEFT JOIN produto.componente componente ");
		consulta.concatenar("LEFT JOIN saida.centroCusto centroCusto ");
		consulta.concatenar("LEFT JOIN saida.fornecedor fornecedor ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);

		//Somente lista itens já efetivados
		consulta.concatenar(" AND saida.efetivado = 1 ");


		if(dataInicio != null){
			consulta.concatenar("AND saida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		if(dataFim != null){
			consulta.concatenar("AND saida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		if(idDeposito != null){
			consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		if(idProduto != null){
			consulta.concatenar("AND saidaProduto.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		if (idCentroCusto != null) {
			consulta.concatenar(" AND saida.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		if (notaFiscal != null && !notaFiscal.isBlank()) {
			// An exit line matches when any entry line it is linked to through
			// SaidaProdutoEntradaModel belongs to an entry whose nota fiscal contains the text,
			// compared case-insensitively.
			consulta.concatenar("AND saidaProduto.idSaidaProduto IN (  ");
			consulta.concatenar("	SELECT saidaEntrada.saida.idSaidaProduto FROM SaidaProdutoEntradaModel saidaEntrada ");
			consulta.concatenar("	WHERE UPPER(saidaEntrada.entrada.movimentoEntrada.notaFiscal) LIKE :notaFiscal ");
			consulta.concatenar(")  ");
			consulta.adicionarParametro("notaFiscal", "%"+notaFiscal.toUpperCase()+"%");
		}
		// Must list the same non-aggregated columns as this SELECT, including
		// idCentroCustoVinculado, for the query to group correctly.
		consulta.concatenar(" GROUP BY saida.origem, saida.deposito.idDeposito, deposito.nome, saida.centroCusto.idCentroCusto, centroCusto.nome, saida.data, saidaProduto.produto.idProduto, produto.nome,");
		consulta.concatenar("deposito.codigo, centroCusto.codigo, saida.numero, saida.fornecedor.idFornecedor,");
		consulta.concatenar("fornecedor.nomeFantasia, fornecedor.codigo, produto.codigo,produto.derivacao.idDerivacaoComponente,derivacaoComponente.nome,componente.nome, saida.idCentroCustoVinculado");

		List<SaidaRazao> retorno = new ArrayList<>();
		List<Object[]> lista = conexao.buscar(consulta);

		for (Object[] item : lista) {
			OrigemSaida origem = item[0] != null ? (OrigemSaida) item[0] : null;
			UUID idDepositoSaida = item[1] != null ? UUID.fromString(item[1].toString()) : null;
			String nomeDeposito = item[2] != null ? item[2].toString() : "";
			UUID idCentroCustoSaida = item[3] != null ? UUID.fromString(item[3].toString()) : null;
			String nomeCentroCusto = item[4] != null ? item[4].toString() : "";
			Timestamp data = item[5] != null ? (Timestamp) item[5] : null;
			UUID idProdutoSaida = item[6] != null ? UUID.fromString(item[6].toString()) : null;
			String nomeProduto = item[7] != null ? item[7].toString() : "";
			String codigoDeposito = item[8] != null ? item[8].toString() : "";
			String codigoCentroCusto = item[9] != null ? item[9].toString() : "";
			Integer numeroMovimento = item[10] != null ? (Integer) item[10] : null;
			UUID idFornecedor = item[11] != null ? UUID.fromString(item[11].toString()) : null;
			String nomeFantasiaFornecedor = item[12] != null ? item[12].toString() : "";
			Integer codigoFornecedor = item[13] != null ? (Integer) item[13] : null;
			Integer codigoProduto = item[14] != null ? (Integer) item[14] : null;
			String produtoDerivacaoNome= item[16] != null ? item[16].toString() : "";
			String produtoComponenteNome = item[17] != null ? item[17].toString() : "";
			BigDecimal quantidade = item[18] != null ? (BigDecimal) item[18] : null;
			BigDecimal valorTotal = item[19] != null ? (BigDecimal) item[19] : null;
			// Parsed through text like the other ids, so either a UUID or its string form is
			// accepted.
			UUID idCentroCustoVinculado = item[20] != null ? UUID.fromString(item[20].toString()) : null;
			
			SaidaRazao saida = new SaidaRazao(origem, idDepositoSaida, nomeDeposito, idCentroCustoSaida, nomeCentroCusto, data, idProdutoSaida, nomeProduto, quantidade, valorTotal,
					codigoDeposito,codigoCentroCusto,numeroMovimento,idFornecedor,nomeFantasiaFornecedor,codigoFornecedor,codigoProduto,produtoDerivacaoNome,produtoComponenteNome, idCentroCustoVinculado);
			
			retorno.add(saida);
		}
		return retorno;
	}

	/**
	 * Passing false counts unposted entries as well as posted ones.
	 */
	public BigDecimal quantidadeProdutoPorIdClienteEIdDepositoEIdProdutoEData(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp data, String notaFiscal) {
		return quantidadeProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(idCliente, idDeposito, idCentroCusto, idProduto, data, notaFiscal, false);
	}

	/**
	 * Returns the total quantity entered before data for one client and deposit, optionally
	 * narrowed by product, cost center and entry nota fiscal; setting somenteEfetivados restricts
	 * it to posted entries.
	 */
	public BigDecimal quantidadeProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp data, String notaFiscal, boolean somenteEfetivados) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		// COALESCE makes the method return 0 rather than null when no row matches, for example for
		// a product with no entries before data.
		consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		// Unlike the product and cost-center filters, the deposit and the date are always bound,
		// so callers must supply both.
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.adicionarParametro("idDeposito", idDeposito);

		if (somenteEfetivados) {
			consulta.concatenar("AND entrada.efetivado = :efetivado ");
			consulta.adicionarParametro("efetivado", true);
		}

		if(idProduto != null){
			consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		
		if(idCentroCusto != null){
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}

		// Strictly earlier: an entry dated exactly at data is left out of this sum.
		consulta.concatenar("AND entrada.data < :data ");
		consulta.adicionarParametro("data", data);

		if (notaFiscal != null && !notaFiscal.isBlank()) {
			consulta.concatenar("AND UPPER(entrada.notaFiscal) LIKE :notaFiscal ");
			consulta.adicionarParametro("notaFiscal", "%"+notaFiscal.toUpperCase()+"%");
		}

		// The query yields one aggregated value, so only the first result is read.
		return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
	}

	/**
	 * Passing false counts unposted exits as well as posted ones.
	 */
	public BigDecimal quantidadeSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEData(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp data, String notaFiscal) {
		return quantidadeSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(idCliente, idDeposito, idCentroCusto, idProduto, data, notaFiscal, false);
	}

	/**
	 * Mirrors the entry quantity sum for exits; the nota fiscal is matched through the entries
	 * each exit line is linked to, as in the exit listing.
	 */
	public BigDecimal quantidadeSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp data, String notaFiscal, boolean somenteEfetivados) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaProduto.quantidade), 0) ");
		consulta.concatenar("FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
		consulta.adicionarParametro("idDeposito", idDeposito);

		if (somenteEfetivados) {
			consulta.concatenar("AND saida.efetivado = :efetivado ");
			consulta.adicionarParametro("efetivado", true);
		}

		if(idProduto != null){
			consulta.concatenar("AND saidaProduto.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		
		if(idCentroCusto != null){
			consulta.concatenar("AND saida.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		
		// Strictly earlier, the same cut-off used for the entry sums.
		consulta.concatenar("AND saida.data < :data ");
		consulta.adicionarParametro("data", data);

		if (notaFiscal != null && !notaFiscal.isBlank()) {
			consulta.concatenar("AND saidaProduto.idSaidaProduto IN (  ");
			consulta.concatenar("	SELECT saidaEntrada.saida.idSaidaProduto FROM SaidaProdutoEntradaModel saidaEntrada ");
			consulta.concatenar("	WHERE UPPER(saidaEntrada.entrada.movimentoEntrada.notaFiscal) LIKE :notaFiscal ");
			consulta.concatenar(")  ");
			consulta.adicionarParametro("notaFiscal", "%"+notaFiscal.toUpperCase()+"%");
		}

		return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
	}

	/**
	 * Passing false counts unposted entries as well as posted ones.
	 */
	public BigDecimal valorProdutoPorIdClienteEIdDepositoEIdProdutoEData(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp data, String notaFiscal) {
		return valorProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(idCliente, idDeposito, idCentroCusto, idProduto, data, notaFiscal, false);
	}

	/**
	 * Same filters as the entry quantity sum, but adds valorTotal, so it gives the total value of
	 * entries before data, or 0 when nothing matches.
	 */
	public BigDecimal valorProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp data, String notaFiscal, boolean somenteEfetivados) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.valorTotal), 0) ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.adicionarParametro("idDeposito", idDeposito);

		if (somenteEfetivados) {
			consulta.concatenar("AND entrada.efetivado = :efetivado ");
			consulta.adicionarParametro("efetivado", true);
		}

		if(idProduto != null){
			consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		
		if(idCentroCusto != null){
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		
		consulta.concatenar("AND entrada.data < :data ");
		consulta.adicionarParametro("data", data);

		if (notaFiscal != null && !notaFiscal.isBlank()) {
			consulta.concatenar("AND UPPER(entrada.notaFiscal) LIKE :notaFiscal ");
			consulta.adicionarParametro("notaFiscal", "%"+notaFiscal.toUpperCase()+"%");
		}

		return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
	}

	/**
	 * Passing false counts unposted exits as well as posted ones.
	 */
	public BigDecimal valorSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEData(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp data, String notaFiscal) {
		return valorSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(idCliente, idDeposito, idCentroCusto, idProduto, data, notaFiscal, false);
	}

	/**
	 * Total value of exits before data, built like the exit quantity sum.
	 */
	public BigDecimal valorSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp data, String notaFiscal, boolean somenteEfetivados) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaProduto.valorTotal), 0) ");
		consulta.concatenar("FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
		consulta.adicionarParametro("idDeposito", idDeposito);

		if (somenteEfetivados) {
			consulta.concatenar("AND saida.efetivado = :efetivado ");
			consulta.adicionarParametro("efetivado", true);
		}

		if(idProduto != null){
			consulta.concatenar("AND saidaProduto.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}
		
		if(idCentroCusto != null){
			consulta.concatenar("AND saida.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		
		if (notaFiscal != null && !notaFiscal.isBlank()) {
			consulta.concatenar("AND saidaProduto.idSaidaProduto IN (  ");
			consulta.concatenar("	SELECT saidaEntrada.saida.idSaidaProduto FROM SaidaProdutoEntradaModel saidaEntrada ");
			consulta.concatenar("	WHERE UPPER(saidaEntrada.entrada.movimentoEntrada.notaFiscal) LIKE :notaFiscal ");
			consulta.concatenar(")  ");
			consulta.adicionarParametro("notaFiscal", "%"+notaFiscal.toUpperCase()+"%");
		}
		// Appended after the nota fiscal subquery rather than before it; since all conditions are
		// joined by AND, this order changes only the query text and not the result.
		consulta.concatenar("AND saida.data < :data ");
		consulta.adicionarParametro("data", data);

		return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
	}

}
