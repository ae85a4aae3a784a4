/*
 * Data access for financial quotas, their monthly values and the records of who receives quota
 * messages, all built as parameterized queries on ConsultaComParametros and run through the
 * injected Conexao. The paged listing reuses one filter fragment for both a count query and a page
 * query, so the total and the rows always share the same filters. The three gravar-style methods
 * insert when the entity has no id yet and update otherwise. Every RecebeMensagemModel query is
 * pinned to TipoMensagem.COTA_FINANCEIRA, and the active-quota query checks the
 * MensagemSistemaModel history so a product or cost center is not messaged again within the limit
 * window.
 */
package br.com.seltebex.almoxarifado.model.cotafinanceira;

import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CotaFinanceiraDAO {

	/**
	 * Day offset added to today's midnight to get the message cutoff; being negative, the cutoff
	 * falls before today, so messages from that point on suppress a repeat.
	 */
	private static final int DIAS_SEM_REPETIR_MENSAGEM = -1;
	private Conexao conexao;

	public CotaFinanceiraDAO(final Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Returns one page of quotas whose monthly value is in the given month and year for the
	 * client, plus the total quota count used by Pagina for paging.
	 */
	public Pagina<CotaFinanceiraModel> listarCotaFinanceiraPaginadoPorIdClienteEPaginaERegistroPorPagina(
			final UUID idCliente,
			final Integer mes,
			final Integer ano,
			final TipoCotaFinanceira tipo,
			final Integer numeroPaginaAtual,
			final Integer registrosPorPagina,
			final String ordenacao, final String busca) {

		// Shared FROM/WHERE fragment; it is later appended to both the count query and the page
		// query, so any filter added here applies to both.
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM CotaFinanceiraMensalModel mensal ");
		consulta.concatenar(" JOIN mensal.cotaFinanceira cota ");
		consulta.concatenar(" WHERE cota.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND mensal.mes = :mes ");
		consulta.adicionarParametro("mes", mes);
		consulta.concatenar(" AND mensal.ano = :ano ");
		consulta.adicionarParametro("ano", ano);

		if (busca != null && !busca.isBlank()) {
			// A null tipo searches the product, as the ordering does; any other type than
			// PRODUTO searches the cost center's name and code.
			if (tipo == null || tipo.equals(TipoCotaFinanceira.PRODUTO)) {
				consulta.concatenar(" AND (UPPER(cota.produto.nome) LIKE :busca ");
				consulta.concatenar(" OR UPPER(str(cota.produto.codigo)) LIKE :busca ) ");

			} else {
				consulta.concatenar(" AND (UPPER(cota.centroCusto.nome) LIKE :busca ");
				consulta.concatenar(" OR UPPER(str(cota.centroCusto.codigo)) LIKE :busca ) ");

			}
			// Contains-match, case-insensitive on both sides: busca "cabo" binds "%CABO%", and
			// str() lets the numeric code be matched with LIKE too.
			consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
		}

		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT cota) ");
		contador.concatenar(consulta);
		// The count runs before ordenacao is checked, so the total is computed even when the
		// ordering is then rejected.
		Long numeroRegistros = this.conexao.buscarResultadoUnico(contador);

		// a ordenacao entra direto no texto da consulta, entao so aceita nomes de campos
		if (ordenacao == null || !ordenacao.matches("[\\w., ]+")) {
			throw new IllegalArgumentException("Ordenacao invalida: " + ordenacao);
		}

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT cota ");
		consultaPaginada.concatenar(consulta);
		// Constant-first equals, so a null tipo falls to the product branch; with ordenacao "nome
		// DESC" the clause becomes ORDER BY cota.centroCusto.nome DESC.
		if (TipoCotaFinanceira.CENTRO_CUSTO.equals(tipo)) {
			consultaPaginada.concatenar(" ORDER BY cota.centroCusto." + ordenacao);
		} else {
			consultaPaginada.concatenar(" ORDER BY cota.produto." + ordenacao);
		}

		// Page number and size are handed to Conexao unchanged; the page list and the count from
		// above are wrapped together.
		List<CotaFinanceiraModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<>(listaConsulta, numeroRegistros);
	}

	public CotaFinanceiraModel buscarCotaFinanceiraModelPorIdCotaFinanceira(final UUID idCotaFinanceira) {
		return this.conexao.buscar(CotaFinanceiraModel.class, idCotaFinanceira);
	}

	/**
	 * A null id means the quota has never been stored, so it is inserted and its UUID is generated
	 * on insert; any other id goes through update.
	 */
	public CotaFinanceiraModel gravar(final CotaFinanceiraModel cota) {
		if (cota.getIdCotaFinanceira() == null) {
			return this.conexao.inserir(cota);
		}
		return this.conexao.atualizar(cota);
	}

	public void excluir(final CotaFinanceiraModel model) {
		this.conexao.excluir(model);
	}

	public List<CotaFinanceiraMensalModel> listarCotaFinanceiraMensalModelPorIdCotaFinanceira(final UUID idCotaFinanceira) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT mensal ");
		consulta.concatenar(" FROM CotaFinanceiraMensalModel mensal ");
		consulta.concatenar(" WHERE mensal.cotaFinanceira.idCotaFinanceira = :idCotaFinanceira ");
		// Newest year first, and within a year, months in calendar order.
		consulta.concatenar(" ORDER BY mensal.ano DESC, mensal.mes ASC ");

		consulta.adicionarParametro("idCotaFinanceira", idCotaFinanceira);

		return this.conexao.buscar(consulta);
	}

	/**
	 * Every id argument is optional; a null one adds no condition, so with all three null this
	 * looks up any monthly value for that month and year.
	 */
	public CotaFinanceiraMensalModel cotaFinanceiraMensalModelPorIdCotaFinanceiraEMesEAno(final UUID idCotaFinanceira,
			final Integer mes, final Integer ano,
			final UUID idProduto, final UUID idCentroCusto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT mensal ");
		consulta.concatenar(" FROM CotaFinanceiraMensalModel mensal ");
		consulta.concatenar(" WHERE mensal.mes = :mes ");
		consulta.adicionarParametro("mes", mes);
		consulta.concatenar(" AND mensal.ano = :ano ");
		consulta.adicionarParametro("ano", ano);

		if (idCotaFinanceira != null) {
			consulta.concatenar(" AND mensal.cotaFinanceira.idCotaFinanceira = :idCotaFinanceira ");
			consulta.adicionarParametro("idCotaFinanceira", idCotaFinanceira);
		}

		if (idProduto != null) {
			consulta.concatenar(" AND mensal.cotaFinanceira.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}

		if (idCentroCusto != null) {
			consulta.concatenar(" AND mensal.cotaFinanceira.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);

		}

		return this.conexao.buscarResultadoUnico(consulta);
	}

	public CotaFinanceiraMensalModel buscarCotaFinanceiraMensalModelPorIdCotaFinanceiraMensal(final UUID idCotaFinanceiraMensal) {
		return this.conexao.buscar(CotaFinanceiraMensalModel.class, idCotaFinanceiraMensal);
	}

	public CotaFinanceiraMensalModel gravar(final CotaFinanceiraMensalModel mensal) {
		if (mensal.getIdCotaFinanceiraMensal() == null) {
			return this.conexao.inserir(mensal);
		}

		return this.conexao.atualizar(mensal);
	}

	public void excluir(final CotaFinanceiraMensalModel model) {
		this.conexao.excluir(model);
	}

	/**
	 * Despite the name, this overload finds a quota by client plus optional product and cost
	 * center, not by the quota's own id; null filters are skipped.
	 */
	public CotaFinanceiraModel buscarCotaFinanceiraModelPorIdCotaFinanceira(final UUID idClienteCotaFinanceira,
			final UUID idProduto, final UUID idCentroCusto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT cota ");
		consulta.concatenar(" FROM CotaFinanceiraModel cota ");
		consulta.concatenar(" WHERE cota.idCliente = :idClienteCotaFinanceira ");
		consulta.adicionarParametro("idClienteCotaFinanceira", idClienteCotaFinanceira);

		if (idProduto != null) {
			consulta.concatenar(" AND cota.produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}

		if (idCentroCusto != null) {
			consulta.concatenar(" AND cota.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}

		return this.conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Lista as cotas mensais do cliente no mes e ano informados cujo produto ou
	 * centro de custo nao recebeu mensagem de cota financeira desde a data limite.
	 */
	public List<CotaFinanceiraMensalModel> listarCotasAtivasNoPeriodoPorIdCliente(final Integer mes,
			final Integer ano, final UUID idCliente) {

		Date data = new Date();
		// Time is cut to midnight so the cutoff depends only on the date, not on the moment of the
		// call.
		data = TrataData.ajustaHoraParaZeroHoras(data);

		Date dataLimite = TrataData.adicionarDiasToDate(data, DIAS_SEM_REPETIR_MENSAGEM);

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT mensal ");
		consulta.concatenar(" FROM CotaFinanceiraMensalModel mensal ");
		consulta.concatenar(" WHERE mensal.mes = :mes ");
		consulta.adicionarParametro("mes", mes);
		consulta.concatenar(" AND mensal.ano = :ano ");
		consulta.adicionarParametro("ano", ano);
		consulta.concatenar(" AND mensal.cotaFinanceira.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		// A quota is either a product quota (no cost center) or a cost-center quota (no product),
		// and each branch excludes those already sent a COTA_FINANCEIRA message after the cutoff;
		// a quota with both or neither set matches no branch and is never listed.
		consulta.concatenar(" AND ((mensal.cotaFinanceira.centroCusto IS NULL ");
		consulta.concatenar(" AND  mensal.cotaFinanceira.produto.idProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT mensagem.produto.idProduto FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" 	WHERE mensagem.tipo = :tipo ");
		consulta.concatenar(" 	AND mensagem.data > :dataLimite )) ");
		consulta.concatenar(" OR (mensal.cotaFinanceira.produto IS NULL ");
		consulta.concatenar(" AND mensal.cotaFinanceira.centroCusto.idCentroCusto NOT IN ( ");
		consulta.concatenar(" 	SELECT mensagem.centroCusto.idCentroCusto FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" 	WHERE mensagem.tipo = :tipo ");
		consulta.concatenar(" 	AND mensagem.data > :dataLimite ) ");
		consulta.concatenar(" )) ");

		// Both subqueries use the same tipo and dataLimite, so the product and cost-center checks
		// use one cutoff.
		consulta.adicionarParametro("tipo", TipoMensagem.COTA_FINANCEIRA);
		consulta.adicionarParametro("dataLimite", dataLimite);

		return this.conexao.buscar(consulta);
	}

	/**
	 * Despite the name, only the client is a parameter; the type is always COTA_FINANCEIRA.
	 */
	public List<RecebeMensagemModel> buscarRecebeMensagemPorIdClienteETipo(final UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT recebe ");
		consulta.concatenar("FROM RecebeMensagemModel recebe ");
		consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
		consulta.concatenar("AND recebe.tipo = :tipo ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("tipo", TipoMensagem.COTA_FINANCEIRA);

		return this.conexao.buscar(consulta);
	}

	/**
	 * Same insert-or-update rule as gravar: a null id inserts, otherwise updates.
	 */
	public RecebeMensagemModel gravarRecebeMensagemModel(final RecebeMensagemModel recebe) {
		if (recebe.getIdRecebeMensagem() == null) {
			return this.conexao.inserir(recebe);
		}

		return this.conexao.atualizar(recebe);
	}

	public void excluirRecebeMensagemModel(final RecebeMensagemModel recebe) {
		this.conexao.excluir(recebe);
	}

	public RecebeMensagemModel buscarRecebeMensagemPorIdRecebeMensagem(final UUID idRecebeMensagem) {
		return this.conexao.buscar(RecebeMensagemModel.class, idRecebeMensagem);
	}

	/**
	 * Finds the receive setting of one user for the client, type fixed to COTA_FINANCEIRA.
	 */
	public RecebeMensagemModel buscarRecebeMensagemPorIdClienteETipoEIdUsuario(final UUID idCliente,
			final UUID idUsuario) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT recebe ");
		consulta.concatenar("FROM RecebeMensagemModel recebe ");
		consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
		consulta.concatenar("AND recebe.tipo = :tipo ");
		consulta.concatenar("AND recebe.idUsuario = :idUsuario ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("tipo", TipoMensagem.COTA_FINANCEIRA);
		consulta.adicionarParametro("idUsuario", idUsuario);

		return this.conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Same lookup as the per-user one, keyed on idPapel instead of idUsuario.
	 */
	public RecebeMensagemModel buscarRecebeMensagemPorIdClienteETipoEIdPapel(final UUID idCliente,
			final UUID idPapel) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT recebe ");
		consulta.concatenar("FROM RecebeMensagemModel recebe ");
		consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
		consulta.concatenar("AND recebe.tipo = :tipo ");
		consulta.concatenar("AND recebe.idPapel = :idPapel ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("tipo", TipoMensagem.COTA_FINANCEIRA);
		consulta.adicionarParametro("idPapel", idPapel);
		
		return this.conexao.buscarResultadoUnico(consulta);

	}

}
