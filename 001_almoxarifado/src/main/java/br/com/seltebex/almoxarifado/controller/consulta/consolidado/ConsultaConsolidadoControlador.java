/*
 * Builds the consolidated stock-movement query for the logged-in client, filtered by optional
 * deposit and cost centre and by the form's period. montarRetorno runs four DAO queries on one
 * connection (entries and exits, each without and with invoice), concatenates them in that order
 * and maps each row to a ConsultaConsolidadoVO. carregarTelaListagem attaches that list to the
 * form for the screen. gerarJasperConsolidadoPDF reuses the same list for export, either through a
 * Jasper template with header parameters or as XLSX/CSV/TXT tables.
 */
package br.com.seltebex.almoxarifado.controller.consulta.consolidado;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.consolidado.Consolidado;
import br.com.seltebex.almoxarifado.model.consulta.consolidado.ConsultaConsolidadoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletResponse;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ConsultaConsolidadoControlador {

	/**
	 * Session used for the client id, the user id, the per-table shared client ids and every
	 * database connection.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public ConsultaConsolidadoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * A null form is replaced by an empty one, so all filters are absent and the period defaults
	 * to January through December of the current year.
	 */
	public ConsultaConsolidadoFormularioListagem carregarTelaListagem(ConsultaConsolidadoFormularioListagem formulario) {
		if (formulario == null)
			formulario = new ConsultaConsolidadoFormularioListagem();

		List<ConsultaConsolidadoVO> retorno = montarRetorno(formulario);
		formulario.setListaConsolidado(retorno);

		return formulario;
	}

	/**
	 * A blank or null deposit or cost-centre id means no filter, and null is passed to the DAO. A
	 * non-blank id that is not a valid UUID makes UUID.fromString throw IllegalArgumentException.
	 * The idCliente* values are the client ids that own the shared deposit and cost-centre tables,
	 * which can differ from idCliente.
	 */
	private List<ConsultaConsolidadoVO> montarRetorno(ConsultaConsolidadoFormularioListagem formulario) {

		var comum = new ComumControlador();
		var idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

		List<Consolidado> lista = new ArrayList<>();

		UUID idDeposito = null;
		UUID idClienteDeposito = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
		if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
			idDeposito = UUID.fromString(formulario.getIdDeposito());
		}

		UUID idCentroCusto = null;
		UUID idClienteCentroCusto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
		if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
			idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
		}

		try (Conexao conexao = new Conexao(sessaoJwt);) {
			ConsultaConsolidadoDAO consolidadoDao = new ConsultaConsolidadoDAO(conexao);

			// The first result list is reused and the next three are appended to it, so it must be
			// modifiable. The final order is entries without invoice, entries with invoice, exits
			// without invoice, then exits with invoice.
			lista = consolidadoDao.listarEntradaSemNotaPorIdClienteEIdDepositoEIdCentroCustoEDataInicioEFim(idCliente,
					idDeposito, idClienteDeposito, idCentroCusto, idClienteCentroCusto,
					formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp());

			lista.addAll(
					consolidadoDao.listarEntradaComNotaPorIdClienteEIdDepositoEIdCentroCustoEDataInicioEFim(idCliente,
							idDeposito, idClienteDeposito, idCentroCusto, idClienteCentroCusto,
							formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp()));

			lista.addAll(
					consolidadoDao.listarSaidaSemNotaPorIdClienteEIdDepositoEIdCentroCustoEDataInicioEFim(idCliente,
							idDeposito, idClienteDeposito, idCentroCusto, idClienteCentroCusto,
							formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp()));

			lista.addAll(
					consolidadoDao.listarSaidaComNotaPorIdClienteEIdDepositoEIdCentroCustoEDataInicioEFim(idCliente,
							idDeposito, idClienteDeposito, idCentroCusto, idClienteCentroCusto,
							formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp()));
		}

		List<ConsultaConsolidadoVO> retorno = lista.stream().map(item -> new ConsultaConsolidadoVO(item))
				.collect(Collectors.toList());

		return retorno;
	}

	/**
	 * Uses the same rows as the screen listing, then gathers header data (user name, deposit and
	 * cost-centre names, coat of arms) that only the Jasper branch consumes.
	 */
	public void gerarJasperConsolidadoPDF(ConsultaConsolidadoFormularioListagem formulario,
			HttpServletResponse response, TipoRelatorio tipoRelatorio) {

		if (formulario == null)
			formulario = new ConsultaConsolidadoFormularioListagem();

		var idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

		List<ConsultaConsolidadoVO> retorno = montarRetorno(formulario);
		UUID idUsuarioLogado = this.sessaoJwt.getIdUsuario();
		String nomeUsuarioLogado = new ContaControlador().nomeUsuario(idUsuarioLogado);
		DepositoModel deposito = null;
		CentroCustoModel centroCusto = null;
		BrasaoModel brasaoModel = null;
		UUID idDeposito = null;
		if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
			idDeposito = UUID.fromString(formulario.getIdDeposito());
		}

		UUID idCentroCusto = null;
		if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
			idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
		}

		// Lookups run only for filters that were given. A missing coat of arms becomes an empty
		// BrasaoModel, so the exporter never receives null.
		try (Conexao conexao = new Conexao(sessaoJwt);) {
			if (idDeposito != null) {
				deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
			}

			if (idCentroCusto != null) {
				centroCusto = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);
			}

			brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);

			if (brasaoModel == null) {
				brasaoModel = new BrasaoModel();
			}
		}
		var comum = new ComumControlador();

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("NOME", nomeUsuarioLogado);
		UUID idClienteDeposito = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
		// The deposit name enters the header only when the deposit belongs to the client that owns
		// the shared deposit table. Otherwise NOME_DEPOSITO is left out of the map, and the cost
		// centre below follows the same rule.
		if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) {
			parameters.put("NOME_DEPOSITO", deposito.getNome());
		}

		UUID idClienteCentroCusto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
		if (centroCusto != null && centroCusto.getIdCliente().equals(idClienteCentroCusto)) {
			parameters.put("NOME_CENTRO_CUSTO", centroCusto.getNome());
		}

		// INICIO and FIM show the month name from TrataData.getMonthName, then " - " and the year.
		// With only ano set, they show January and December of that year.
		String mes = TrataData.getMonthName(formulario.dataInicioComoTimestamp());
		parameters.put("INICIO", mes + " - " + TrataData.getYear(formulario.dataInicioComoTimestamp()));
		mes = TrataData.getMonthName(formulario.dataFimComoTimestamp());
		parameters.put("FIM", mes + " - " + TrataData.getYear(formulario.dataFimComoTimestamp()));

		// Tabular formats bypass Jasper, so the parameters map built above is discarded for them.
		// Every other TipoRelatorio goes to the Jasper template.
		if (TipoRelatorio.CSV.equals(tipoRelatorio) || TipoRelatorio.XLSX.equals(tipoRelatorio)
				|| TipoRelatorio.TXT.equals(tipoRelatorio)) {
			gerarRelatorioXlsCsvTXT(retorno, formulario, response, tipoRelatorio);
		} else {
			new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/consolidado",
					"ConsultaConsolidado.jasper", retorno, response, brasaoModel, tipoRelatorio);
		}
	}

	private void gerarRelatorioXlsCsvTXT(List<ConsultaConsolidadoVO> consolidadoVOs,
			ConsultaConsolidadoFormularioListagem formulario, HttpServletResponse response,
			TipoRelatorio tipoRelatorio) {

		// Column order must match the order of the values in each row array built below.
		String[] colunas = { "Movimento", "Com/Sem nota", "Quantidade de movimento", "Quantidade de produto",
				"Valor total" };

		List<String[]> linhas = new ArrayList<>();

		// Brazilian-style formatting with four fixed decimals. For example, 1234.5 becomes
		// "1.234,5000", and numbers below one keep a leading zero, as in "0,2500".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);

		for (ConsultaConsolidadoVO consolidado : consolidadoVOs) {
			linhas.add(new String[] { consolidado.getMovimento(), consolidado.getComSemNota(),
					decimalFormat.format(consolidado.getQuantidadeMovimento()),
					decimalFormat.format(consolidado.getQuantidadeProduto()),
					decimalFormat.format(consolidado.getValorTotalProduto()) });
		}

		// Every column is marked S, so all five are shown.
		SimNao[] colunasAExibir = new SimNao[colunas.length];
		Arrays.fill(colunasAExibir, SimNao.S);

		Timestamp dataInicio = formulario.dataInicioComoTimestamp();
		Timestamp dataFim = formulario.dataFimComoTimestamp();

		// Zero-based index 4 is "Valor total". It gets currency styling, and only the XLSX writer
		// receives this map.
		Map<Integer, Boolean> moedaColunaStyle = Map.of(4, true);

		String footer = "Início: " + tratarData(dataInicio) + " Fim: " + tratarData(dataFim);
		if (TipoRelatorio.XLSX.equals(tipoRelatorio)) {
			new RelatorioControlador().gerarXlsx(colunasAExibir, colunas, linhas, footer, response, moedaColunaStyle);
		} else if (TipoRelatorio.CSV.equals(tipoRelatorio)) {
			new RelatorioControlador().gerarRelatorioCsv(footer, colunas, linhas, response);
		} else {
			new RelatorioControlador().gerarRelatorioTxt(footer, colunas, linhas, response);
		}
	}

	/**
	 * Day and month are not zero-padded. Day 5 of month 3 gives "5/3/" followed by the four-digit
	 * year.
	 */
	public String tratarData(Timestamp data) {
		LocalDateTime localData = data.toLocalDateTime();

		return localData.getDayOfMonth() + "/" + localData.getMonthValue() + "/" + localData.getYear();
	}
}
