/*
 * Serves the consumption query screen and its report exports for the client held in the session
 * JWT. Both public entry points turn the form's optional string ids for product, deposit, cost
 * center and requester into UUIDs. Each id is paired with the client id that owns its shared
 * table, and the query then runs through ConsultaConsumoDAO inside one Conexao. The listing path
 * returns a single page as view objects. The report path loads every matching row, looks up the
 * chosen filters' names and the client's crest, and hands the result to a tabular exporter or to a
 * Jasper template. The session object is the only state the class keeps between calls.
 */
package br.com.seltebex.almoxarifado.controller.consulta.consumo;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.consumo.ConsultaConsumoDAO;
import br.com.seltebex.almoxarifado.model.consulta.consumo.Consumo;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletResponse;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class ConsultaConsumoControlador {

	/**
	 * Source of the client id and of the owner id for each shared table; every query here is
	 * scoped by it.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public ConsultaConsumoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * Returns the form it was given, or a new one when null, with the requested page set on it;
	 * paging values come from the form itself.
	 */
	public ConsultaConsumoFormularioListagem carregarTelaListagem(ConsultaConsumoFormularioListagem formulario) {
		if (formulario == null) {
			formulario = new ConsultaConsumoFormularioListagem();
		}

		final ComumControlador comum = new ComumControlador();
		final UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

		UUID idProduto = null;
		// The owner id is fetched separately for each shared table and passed beside its filter
		// id, so each table is filtered under its own client id rather than only the session's.
		final UUID idClienteProduto = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.PRODUTO);
		// Null or blank text means no filter. Any other text must parse as a UUID, or
		// UUID.fromString throws IllegalArgumentException, which nothing here catches.
		if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
			idProduto = UUID.fromString(formulario.getIdProduto());
		}

		UUID idDeposito = null;
		final UUID idClienteDeposito = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.DEPOSITO);
		if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
			idDeposito = UUID.fromString(formulario.getIdDeposito());
		}

		UUID idCentroCusto = null;
		final UUID idClienteCentroCusto = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
		if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
			idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
		}

		UUID idSolicitante = null;
		final UUID idClienteSolicitante = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.PESSOA);
		if (formulario.getIdSolicitante() != null && !formulario.getIdSolicitante().isBlank()) {
			idSolicitante = UUID.fromString(formulario.getIdSolicitante());
		}

		// Try-with-resources closes the connection even when the DAO call throws.
		try (final Conexao conexao = new Conexao(this.sessaoJwt)) {
			final Pagina<Consumo> paginaConsumos = new ConsultaConsumoDAO(conexao)
					.listarSaidaProdutosAgrupadasPorProdutoGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEIdSolicitanteEDataInicioEFim(idCliente, idProduto, idClienteProduto, idDeposito,
							idClienteDeposito, idCentroCusto, idClienteCentroCusto, idSolicitante, idClienteSolicitante, formulario.dataInicioComoTimestamp(),
							formulario.dataFimComoTimestamp(), formulario.validadeComoTimestamp(), formulario.idGrupoComoUUID(),
							formulario.idSubgrupoComoUUID(),
							formulario.idClasseComoUUID(),
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());

			// Only the current page's records are converted, but the total count is copied from
			// the DAO page so the screen can still compute the page count over the whole result.
			final List<ConsultaConsumoVO> consumosVo = paginaConsumos.getRegistros().stream()
					.map(consumo -> new ConsultaConsumoVO(consumo))
					.collect(Collectors.toList());
			formulario.setPaginaConsumos(new Pagina<>(consumosVo, paginaConsumos.getQuantidadeTotal()));
		}

		return formulario;
	}

	/**
	 * Uses the same filter parsing as the listing but queries without paging, so the report holds
	 * every matching row.
	 */
	public void gerarRelatorio(ConsultaConsumoFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
		if (formulario == null) {
			formulario = new ConsultaConsumoFormularioListagem();
		}

		final ComumControlador comum = new ComumControlador();
		final UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

		UUID idProduto = null;
		final UUID idClienteProduto = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.PRODUTO);
		if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
			idProduto = UUID.fromString(formulario.getIdProduto());
		}

		UUID idDeposito = null;
		final UUID idClienteDeposito = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.DEPOSITO);
		if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
			idDeposito = UUID.fromString(formulario.getIdDeposito());
		}

		UUID idCentroCusto = null;
		final UUID idClienteCentroCusto = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
		if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
			idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
		}

		UUID idSolicitante = null;
		final UUID idClienteSolicitante = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.PESSOA);
		if (formulario.getIdSolicitante() != null && !formulario.getIdSolicitante().isBlank()) {
			idSolicitante = UUID.fromString(formulario.getIdSolicitante());
		}

		List<ConsultaConsumoVO> consumosVo = new ArrayList<ConsultaConsumoVO>();
		DepositoModel deposito = null;
		CentroCustoModel centroCusto = null;
		ProdutoModel produto = null;
		PessoaModel pessoa = null;
		BrasaoModel brasaoModel = null;

		try (final Conexao conexao = new Conexao(this.sessaoJwt)) {
			final List<Consumo> consumos = new ConsultaConsumoDAO(conexao).listarSaidaProdutosAgrupadasPorProdutoPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEIdSolicitanteEDataInicioEFim(
					idCliente, idProduto, idClienteProduto, idDeposito, idClienteDeposito, idCentroCusto, idClienteCentroCusto, idSolicitante, idClienteSolicitante,
					formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(), formulario.validadeComoTimestamp(), formulario.idGrupoComoUUID(),
					formulario.idSubgrupoComoUUID(), formulario.idClasseComoUUID());

			consumosVo = consumos.stream().map(consumo -> new ConsultaConsumoVO(consumo)).collect(Collectors.toList());

			// Name lookups run only for filters that were actually set; their results feed the
			// report header parameters below.
			if (idDeposito != null) {
				deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
			}

			if (idCentroCusto != null) {
				centroCusto = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);
			}

			if (idProduto != null) {
				produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
			}

			if (idSolicitante != null) {
				pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(idSolicitante);
			}

			// A client with no crest configured gets an empty BrasaoModel, so the exporter always
			// receives an object.
			brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
			if (brasaoModel == null) {
				brasaoModel = new BrasaoModel();
			}
		}

		final HashMap<String, Object> parameters = new HashMap<>();
		// A filter name is added only when the fetched record belongs to the owner id resolved for
		// that table; otherwise the parameter is left out and the header shows no name for it.
		if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) {
			parameters.put("NOME_DEPOSITO", deposito.getNome());
		}

		if (centroCusto != null && centroCusto.getIdCliente().equals(idClienteCentroCusto)) {
			parameters.put("NOME_CENTRO_CUSTO", centroCusto.getNome());
		}

		if (produto != null && produto.getIdCliente().equals(idClienteProduto)) {
			// The product label joins code and name, so a product with code 10 and name Paper
			// appears as "10 - Paper".
			parameters.put("NOME_PRODUTO", produto.getCodigo() + " - " + produto.getNome());
		}

		if (pessoa != null && pessoa.getIdCliente().equals(idClienteSolicitante)) {
			parameters.put("NOME_SOLICITANTE", pessoa.getNome());
		}

		// These parameters use dd/MM/yyyy with zero-padded day and month, unlike the footer built
		// by tratarData for the tabular exports.
		if (formulario.getDataInicio() != null || formulario.getDataFim() != null || formulario.getValidade() != null) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

			if (formulario.getDataInicio() != null) {
				parameters.put("INICIO", dateFormat.format(formulario.dataInicioComoTimestamp()));
			}

			if (formulario.getDataFim() != null) {
				parameters.put("FIM", dateFormat.format(formulario.dataFimComoTimestamp()));
			}

			if (formulario.getValidade() != null) {
				parameters.put("VALIDADE", dateFormat.format(formulario.validadeComoTimestamp()));
			}
		}

		// CSV, XLSX and TXT take the tabular path. Any other type, including null, because equals
		// is called on the constant, goes to the Jasper template together with the parameters and
		// crest.
		if (TipoRelatorio.CSV.equals(tipoRelatorio) || TipoRelatorio.XLSX.equals(tipoRelatorio) || TipoRelatorio.TXT.equals(tipoRelatorio)) {
			gerarRelatorioXlsCsvTXT(consumosVo, formulario, response, tipoRelatorio);
		} else {
			new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/consumo", "ConsultaConsumo.jasper", consumosVo, response, brasaoModel, tipoRelatorio);
		}
	}

	/**
	 * Writes two columns per row, product name and formatted quantity; the header parameters and
	 * crest are not used on this path.
	 */
	private void gerarRelatorioXlsCsvTXT(List<ConsultaConsumoVO> consumoVo, ConsultaConsumoFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
		final String[] colunas = { "Produto", "Quantidade" };
		final List<String[]> linhas = new ArrayList<>();
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');
		// Fixed symbols make the output independent of the server locale, with four decimals
		// always shown: 1234.5 becomes "1.234,5000" and 0 becomes "0,0000".
		final DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);
		for (final ConsultaConsumoVO consumo : consumoVo) {
			linhas.add(new String[] {
					consumo.getNomeProduto(),
					decimalFormat.format(consumo.getQuantidade())
			});
		}

		// One visibility flag per column, all set to show, which is the form gerarXlsx receives.
		SimNao[] colunasAExibir = new SimNao[colunas.length];
		Arrays.fill(colunasAExibir, SimNao.S);

		final Timestamp dataInicio = formulario.dataInicioComoTimestamp();
		final Timestamp dataFim = formulario.dataFimComoTimestamp();

		// The footer carries only the start and end dates; a validity filter, if set, does not
		// appear in these exports.
		final String footer = "Início: " + tratarData(dataInicio) + " Fim: " + tratarData(dataFim);
		// Any type that is neither XLSX nor CSV falls through to the TXT writer. From
		// gerarRelatorio only TXT reaches that branch.
		if (TipoRelatorio.XLSX.equals(tipoRelatorio)) {
			new RelatorioControlador().gerarXlsx(colunasAExibir, colunas, linhas, footer, response, null);
		} else if (TipoRelatorio.CSV.equals(tipoRelatorio)) {
			new RelatorioControlador().gerarRelatorioCsv(footer, colunas, linhas, response);
		} else { //TXT
			new RelatorioControlador().gerarRelatorioTxt(footer, colunas, linhas, response);
		}
	}

	/**
	 * Passes the caller's parameters, rows and crest straight to the Jasper exporter, using the
	 * ConsultaSaida template under /relatorio/consulta/saida.
	 */
	public void gerarJasperConsumoPDF(final HashMap<String, Object> parameters, final List<ConsultaConsumoVO> saidasVo, final HttpServletResponse response, final BrasaoModel brasaoModel, final TipoRelatorio tipoRelatorio) {
		new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/saida", "ConsultaSaida.jasper", saidasVo, response, brasaoModel, tipoRelatorio);
	}

	public String tratarData(final Timestamp data) {
		// Sem filtro de data o período fica em branco no rodapé
		if (data == null) {
			return "";
		}
		// Converts the timestamp in the JVM's default time zone.
		LocalDateTime localData = data.toLocalDateTime();
		// Day and month are not zero-padded, so day 5 of month 3 prints as "5/3/" followed by the
		// year.
		return localData.getDayOfMonth() + "/" + localData.getMonthValue() + "/" + localData.getYear();
	}
}
