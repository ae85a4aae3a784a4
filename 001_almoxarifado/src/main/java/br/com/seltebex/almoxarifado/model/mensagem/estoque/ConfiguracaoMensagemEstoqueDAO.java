/*
 * Reads and writes the per-client settings that say who receives stock messages, and runs the four
 * stock-level queries whose results feed those messages. Every settings query is fixed to
 * TipoMensagem.ESTOQUE. Each stock query works out the current balance for every product and
 * deposit pair: the entry quantities minus what exits have used from each entry. It takes each
 * limit from the deposit's own record, or from the product when that record is absent. A pair
 * drops out if an ESTOQUE message for it was dated after midnight three days back. All work goes
 * through the Conexao given to the constructor.
 */
package br.com.seltebex.almoxarifado.model.mensagem.estoque;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.tratamento.TrataData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ConfiguracaoMensagemEstoqueDAO {

	/**
	 * Negative so that adding it to today's midnight moves back in time: a run on the 10th at
	 * 15:00 gives a limit of the 7th at 00:00, and only messages dated after that limit keep a
	 * pair out of the results.
	 */
	private final static int DIAS_SEM_REPETIR_MENSAGEM = -3;
	public static final int MESES_PADRAO = 5;

	/**
	 * All reads and writes in this class use this connection; it is kept as given and never opened
	 * or closed here.
	 */
	private Conexao conexao;

	public ConfiguracaoMensagemEstoqueDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Returns every receiver setting of the client for stock messages; the type is always ESTOQUE
	 * and no caller value sets it. The cast is unchecked because buscar returns a raw list.
	 */
	@SuppressWarnings("unchecked")
	public List<RecebeMensagemModel> buscarRecebeMensagemPorIdClienteETipo(UUID idCliente) {

		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar("SELECT recebe ");
		consulta.concatenar("FROM RecebeMensagemModel recebe ");
		consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
		consulta.concatenar("AND recebe.tipo = :tipo ");

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("tipo", TipoMensagem.ESTOQUE);

		return (List<RecebeMensagemModel>) conexao.buscar(consulta);
	}

	/**
	 * A null id means the record has never been stored, so it is inserted; otherwise it is
	 * updated. Either way the object returned by the connection is handed back, so callers should
	 * keep it in place of the argument.
	 */
	public RecebeMensagemModel gravarRecebeMensagemModel(RecebeMensagemModel recebe) {
		if (recebe.getIdRecebeMensagem() == null) {
			return (RecebeMensagemModel) conexao.inserir(recebe);
		} else {
			return (RecebeMensagemModel) conexao.atualizar(recebe);
		}
	}

	public void excluirRecebeMensagemModel(RecebeMensagemModel recebe) {
		conexao.excluir(recebe);
	}

	/**
	 * Looks the record up by its primary key, with no client or type filter.
	 */
	public RecebeMensagemModel buscarRecebeMensagemPorIdRecebeMensagem(UUID idRecebeMensagem) {
		return (RecebeMensagemModel) conexao.buscar(RecebeMensagemModel.class, idRecebeMensagem);
	}

	/**
	 * Finds the stock-message setting of one user within a client. buscarResultadoUnico is used,
	 * so at most one row per client, type and user is expected.
	 */
	public RecebeMensagemModel buscarRecebeMensagemPorIdClienteETipoEIdUsuario(UUID idCliente, UUID idUsuario) {

		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar("SELECT recebe ");
		consulta.concatenar("FROM RecebeMensagemModel recebe ");
		consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
		consulta.concatenar("AND recebe.tipo = :tipo ");
		consulta.concatenar("AND recebe.idUsuario = :idUsuario ");

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("tipo", TipoMensagem.ESTOQUE);
		consulta.adicionarParametro("idUsuario", idUsuario);

		return (RecebeMensagemModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Same lookup as the per-user one, but keyed by idPapel.
	 */
	public RecebeMensagemModel buscarRecebeMensagemPorIdClienteETipoEIdPapel(UUID idCliente, UUID idPapel) {

		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar("SELECT recebe ");
		consulta.concatenar("FROM RecebeMensagemModel recebe ");
		consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
		consulta.concatenar("AND recebe.tipo = :tipo ");
		consulta.concatenar("AND recebe.idPapel = :idPapel ");

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("tipo", TipoMensagem.ESTOQUE);
		consulta.adicionarParametro("idPapel", idPapel);

		return (RecebeMensagemModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Lists product and deposit pairs whose balance is at or below their minimum stock and that
	 * have not been messaged in the last three days.
	 */
	@SuppressWarnings("unchecked")
	public List<EstoqueMensagemModel> listarProdutosComQuantidadeMinimaOuMenor(UUID idCliente) {

		Date data = new Date();

		// Time is cut to midnight so that every run on the same day gets the same limit, whatever
		// the hour.
		data = TrataData.ajustaHoraParaZeroHoras(data);

		Date dataLimite = TrataData.adicionarDiasToDate(data, DIAS_SEM_REPETIR_MENSAGEM);

		ConsultaComParametros consulta = new ConsultaComParametros();

		// Grouping is by product id and deposit id, so each group has one product and one deposit.
		// MAX only lets those entities appear in the select. Column 2 is the limit and column 3
		// the balance.
		consulta.concatenar(" SELECT MAX(produto), MAX(deposito),  ");
		// The deposit-specific minimum wins; COALESCE falls back to the product's minimum when no
		// EstoqueDepositoModel row exists or its value is null.
		consulta.concatenar("	MAX(COALESCE(( ");
		consulta.concatenar("	SELECT estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
		consulta.concatenar("	, produto.estoqueMinimo)), ");
		// Balance per group: for each entry, its quantity minus the sum of quantityUtilizada of
		// the exits linked to it, with 0 when none. For example, entries of 100 and 50 with 30 and
		// 50 used give (100-30)+(50-50)=70.
		consulta.concatenar(" SUM (entradaProduto.quantidade - COALESCE(( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" ), 0)) ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN entrada.deposito deposito ");

		// The client is matched on the entry movement, so only stock moved under this client
		// counts.
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");

		consulta.adicionarParametro("idCliente", idCliente);

		// Blocked products are left out of every stock check.
		consulta.concatenar(" AND produto.bloqueado = :bloqueado ");

		consulta.adicionarParametro("bloqueado", SimNao.N);

		// The subquery refers to the outer deposit and product, so only a recent ESTOQUE message
		// for this same pair excludes it; a message for the same product in another deposit does
		// not.
		consulta.concatenar(" AND produto.idProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT mensagem.produto.idProduto FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" 	WHERE mensagem.idCliente = entrada.idCliente ");
		consulta.concatenar(" 	AND mensagem.data > :dataLimite ");

		consulta.adicionarParametro("dataLimite", dataLimite);

		consulta.concatenar(" 	AND mensagem.produto IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.deposito IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar(" 	AND mensagem.produto.idProduto = produto.idProduto ");
		consulta.concatenar(" 	AND mensagem.tipo = :tipo");

		consulta.adicionarParametro("tipo", TipoMensagem.ESTOQUE);

		consulta.concatenar(" ) ");

		consulta.concatenar(" GROUP BY produto.idProduto, deposito.idDeposito ");

		// The condition restates the select expressions instead of referring to them. The inner
		// COALESCE(SUM, 0) already yields 0 when an entry has no exits. With a minimum of 20,
		// balances of 20 and 15 pass and 21 does not.
		consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" )) <= ( ");
		consulta.concatenar("	MAX(COALESCE(( ");
		consulta.concatenar("	SELECT estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
		consulta.concatenar("	, produto.estoqueMinimo)) ");
		consulta.concatenar(" )) ");
		consulta.concatenar(" ) ");

		// Each row is an Object[] in select order: product, deposit, limit, balance.
		List<Object[]> lista = conexao.buscar(consulta);

		List<EstoqueMensagemModel> retorno = new ArrayList<>();

		// The constructor gets the balance (item[3]) before the limit (item[2]), the reverse of
		// the select order; any change to the select columns must keep these indexes in step.
		for (Object[] item : lista) {
			retorno.add(new EstoqueMensagemModel((ProdutoModel) item[0], (DepositoModel) item[1], (BigDecimal) item[3], (BigDecimal) item[2]));
		}

		return retorno;
	}

	/**
	 * Same structure as the minimum check, but it uses estoqueMaximo and keeps pairs whose balance
	 * is strictly above it.
	 */
	@SuppressWarnings("unchecked")
	public List<EstoqueMensagemModel> listarProdutosComQuantidadeMaiorQueMaxima(UUID idCliente) {

		Date data = new Date();

		data = TrataData.ajustaHoraParaZeroHoras(data);

		Date dataLimite = TrataData.adicionarDiasToDate(data, DIAS_SEM_REPETIR_MENSAGEM);

		ConsultaComParametros consulta = new ConsultaComParametros();

		// Column 2 is the maximum, deposit record first, then product; column 3 is the balance,
		// worked out as in the other queries.
		consulta.concatenar(" SELECT MAX(produto), MAX(deposito),  ");
		consulta.concatenar("	MAX(COALESCE(( ");
		consulta.concatenar("	SELECT estoqueDeposito.estoqueMaximo FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
		consulta.concatenar("	, produto.estoqueMaximo)), ");
		consulta.concatenar(" SUM (entradaProduto.quantidade - COALESCE(( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" ), 0)) ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN entrada.deposito deposito ");

		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");

		consulta.adicionarParametro("idCliente", idCliente);

		consulta.concatenar(" AND produto.bloqueado = :bloqueado ");

		consulta.adicionarParametro("bloqueado", SimNao.N);

		consulta.concatenar(" AND produto.idProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT mensagem.produto.idProduto FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" 	WHERE mensagem.idCliente = entrada.idCliente ");
		consulta.concatenar(" 	AND mensagem.data > :dataLimite ");

		consulta.adicionarParametro("dataLimite", dataLimite);

		consulta.concatenar(" 	AND mensagem.produto IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.deposito IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar(" 	AND mensagem.produto.idProduto = produto.idProduto ");
		consulta.concatenar(" 	AND mensagem.tipo = :tipo");

		consulta.adicionarParametro("tipo", TipoMensagem.ESTOQUE);

		consulta.concatenar(" ) ");

		consulta.concatenar(" GROUP BY produto.idProduto, deposito.idDeposito ");

		// Strict comparison: with a maximum of 100, a balance of 100 is not listed and 101 is.
		consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" )) > ( ");
		consulta.concatenar("	MAX(COALESCE(( ");
		consulta.concatenar("	SELECT estoqueDeposito.estoqueMaximo FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
		consulta.concatenar("	, produto.estoqueMaximo)) ");
		consulta.concatenar(" )) ");
		consulta.concatenar(" ) ");

		List<Object[]> lista = conexao.buscar(consulta);

		List<EstoqueMensagemModel> retorno = new ArrayList<>();

		for (Object[] item : lista) {
			retorno.add(new EstoqueMensagemModel((ProdutoModel) item[0], (DepositoModel) item[1], (BigDecimal) item[3], (BigDecimal) item[2]));
		}

		return retorno;
	}

	/**
	 * Lists pairs whose balance lies above the minimum but at or below the safety level. That
	 * level is the minimum plus percentualSeguranca percent of the maximum.
	 */
	@SuppressWarnings("unchecked")
	public List<EstoqueMensagemModel> listarProdutosComQuantidadeMenorQuePercentualSeguranca(UUID idCliente) {

		Date data = new Date();

		data = TrataData.ajustaHoraParaZeroHoras(data);

		Date dataLimite = TrataData.adicionarDiasToDate(data, DIAS_SEM_REPETIR_MENSAGEM);

		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT MAX(produto), MAX(deposito),  ");
		consulta.concatenar("	MAX(COALESCE(( ");
		// The deposit record counts only when its maximum and percentage are both positive;
		// otherwise the product's own values are used. With maximum 200, percentage 10 and minimum
		// 30, the level is 200*10/100+30=50.
		consulta.concatenar("	SELECT ((estoqueDeposito.estoqueMaximo * estoqueDeposito.percentualSeguranca)/100)+estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
		consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ) ");
		consulta.concatenar("	, ((produto.estoqueMaximo * produto.percentualSeguranca)/100)+produto.estoqueMinimo)), ");
		consulta.concatenar(" SUM (entradaProduto.quantidade - COALESCE(( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" ), 0)) ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN entrada.deposito deposito ");

		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");

		consulta.adicionarParametro("idCliente", idCliente);

		consulta.concatenar(" AND produto.bloqueado = :bloqueado ");

		consulta.adicionarParametro("bloqueado", SimNao.N);

		// Keeps the pair only if its deposit record or its product has a positive maximum and a
		// positive percentage. Without this, a zero setting would make the level equal the
		// minimum.
		consulta.concatenar(" AND (produto.idProduto IN ( ");
		consulta.concatenar(" SELECT estoqueDeposito.produto.idProduto FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
		consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ");
		consulta.concatenar(" ) OR ( ");
		consulta.concatenar("   produto.estoqueMaximo > 0 ");
		consulta.concatenar("   AND produto.percentualSeguranca > 0 ");
		consulta.concatenar(" )) ");

		consulta.concatenar(" AND produto.idProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT mensagem.produto.idProduto FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" 	WHERE mensagem.idCliente = entrada.idCliente ");
		consulta.concatenar(" 	AND mensagem.data > :dataLimite ");

		consulta.adicionarParametro("dataLimite", dataLimite);

		consulta.concatenar(" 	AND mensagem.produto IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.deposito IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar(" 	AND mensagem.produto.idProduto = produto.idProduto ");
		consulta.concatenar(" 	AND mensagem.tipo = :tipo");

		consulta.adicionarParametro("tipo", TipoMensagem.ESTOQUE);

		consulta.concatenar(" ) ");

		consulta.concatenar(" GROUP BY produto.idProduto, deposito.idDeposito ");

		// Two bounds: above the minimum and at most the safety level. With minimum 30 and level
		// 50, balances of 31 to 50 pass, while 30 belongs to the minimum check instead.
		consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" )) > ( ");
		consulta.concatenar("	MAX(COALESCE(( ");
		consulta.concatenar("	SELECT estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
		consulta.concatenar("	, produto.estoqueMinimo)) ");
		consulta.concatenar(" )) AND ");
		consulta.concatenar(" (SUM(entradaProduto.quantidade - ( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" )) <= ( ");
		consulta.concatenar("	MAX(COALESCE(( ");
		consulta.concatenar("	SELECT ((estoqueDeposito.estoqueMaximo * estoqueDeposito.percentualSeguranca)/100)+estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
		consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ) ");
		// If the fallback product fields are null, the arithmetic yields null. A comparison with
		// null is not true in SQL, so such a pair is not listed.
		consulta.concatenar("	, ((produto.estoqueMaximo * produto.percentualSeguranca)/100)+produto.estoqueMinimo)) ");
		consulta.concatenar(" ))  ");
		consulta.concatenar(" ) ");

		List<Object[]> lista = conexao.buscar(consulta);

		List<EstoqueMensagemModel> retorno = new ArrayList<>();

		for (Object[] item : lista) {
			retorno.add(new EstoqueMensagemModel((ProdutoModel) item[0], (DepositoModel) item[1], (BigDecimal) item[3], (BigDecimal) item[2]));
		}

		return retorno;
	}

	/**
	 * Lists pairs whose balance is above the safety level but at or below the deposit's average
	 * stock, estoqueMedio.
	 */
	@SuppressWarnings("unchecked")
	public List<EstoqueMensagemModel> listarProdutosComQuantidadeMenorQueMedio(UUID idCliente) {

		Date data = new Date();

		data = TrataData.ajustaHoraParaZeroHoras(data);

		Date dataLimite = TrataData.adicionarDiasToDate(data, DIAS_SEM_REPETIR_MENSAGEM);

		ConsultaComParametros consulta = new ConsultaComParametros();

		consulta.concatenar(" SELECT MAX(produto), MAX(deposito),  ");
		consulta.concatenar("	MAX(COALESCE(( ");
		// Average stock is read only from the deposit record, with no product fallback. A missing
		// record or a null value gives -1, which is returned as the limit in column 2.
		consulta.concatenar("	SELECT COALESCE(estoqueDeposito.estoqueMedio, -1) FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ), -1)), ");
		consulta.concatenar(" SUM (entradaProduto.quantidade - COALESCE(( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" ), 0)) ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN entrada.deposito deposito ");

		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");

		consulta.adicionarParametro("idCliente", idCliente);

		consulta.concatenar(" AND produto.bloqueado = :bloqueado ");

		consulta.adicionarParametro("bloqueado", SimNao.N);

		consulta.concatenar(" AND produto.idProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT mensagem.produto.idProduto FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" 	WHERE mensagem.idCliente = entrada.idCliente ");
		consulta.concatenar(" 	AND mensagem.data > :dataLimite ");

		consulta.adicionarParametro("dataLimite", dataLimite);

		consulta.concatenar(" 	AND mensagem.produto IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.deposito IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar(" 	AND mensagem.produto.idProduto = produto.idProduto ");
		consulta.concatenar(" 	AND mensagem.tipo = :tipo");

		consulta.adicionarParametro("tipo", TipoMensagem.ESTOQUE);

		consulta.concatenar(" ) ");

		consulta.concatenar(" GROUP BY produto.idProduto, deposito.idDeposito ");

		// The lower bound is the same safety level as in the safety query, so the two lists do not
		// overlap. With level 50 and average 80, balances of 51 to 80 pass.
		consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" )) > ( ");
		consulta.concatenar("	MAX(COALESCE(( ");
		consulta.concatenar("	SELECT ((estoqueDeposito.estoqueMaximo * estoqueDeposito.percentualSeguranca)/100)+estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
		consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ) ");
		consulta.concatenar("	, ((produto.estoqueMaximo * produto.percentualSeguranca)/100)+produto.estoqueMinimo)) ");
		consulta.concatenar(" )) AND ");
		consulta.concatenar("  (SUM(entradaProduto.quantidade - ( ");
		consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" )) <= ( ");
		consulta.concatenar("	MAX(COALESCE(( ");
		// When the average is -1 because it is absent, only a balance of -1 or less could meet
		// this bound, and no such balance can also exceed the lower bound unless that level is
		// below -1.
		consulta.concatenar("	SELECT COALESCE(estoqueDeposito.estoqueMedio, -1) FROM EstoqueDepositoModel estoqueDeposito ");
		consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
		consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ), -1)) ");
		consulta.concatenar(" ))  ");
		consulta.concatenar(" ) ");

		List<Object[]> lista = conexao.buscar(consulta);

		List<EstoqueMensagemModel> retorno = new ArrayList<>();

		// Rows map to EstoqueMensagemModel the same way as in the other queries; here the limit
		// passed in is the average, or -1.
		for (Object[] item : lista) {
			retorno.add(new EstoqueMensagemModel((ProdutoModel) item[0], (DepositoModel) item[1], (BigDecimal) item[3], (BigDecimal) item[2]));
		}

		return retorno;
	}
}
