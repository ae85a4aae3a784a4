/*
 * Builds an ABC curve of product issues for the session's client, filtered by optional group,
 * subgroup and class ids and a date range, either as a paged screen listing or as an exported
 * report. Both public entry points parse the filter ids and run ConsultaCurvaAbcDAO queries inside
 * one Conexao. They then walk the full ordered result, keeping a running sum of quantity or value
 * total, and tag each item C, B or A by comparing that sum with 10% and 35% of the DAO total. The
 * listing keeps only items on the current page; the report keeps every item and hands them to
 * RelatorioControlador.
 */
package br.com.seltebex.almoxarifado.controller.consulta.curvaabc;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.curvaabc.ColunaAbc;
import br.com.seltebex.almoxarifado.model.consulta.curvaabc.ConsultaCurvaAbcDAO;
import br.com.seltebex.almoxarifado.model.consulta.curvaabc.CurvaAbc;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.ordenacao.Ordenador;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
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

public class ConsultaCurvaAbcControlador {

	/**
	 * Session supplies the client id and is passed to every Conexao this controller opens.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public ConsultaCurvaAbcControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	public ConsultaCurvaAbcFormularioListagem carregarTelaListagem(ConsultaCurvaAbcFormularioListagem formulario) {

		if (formulario == null) {
			formulario = new ConsultaCurvaAbcFormularioListagem();
		}

		// Two client ids are used: the session's own, and the one ComumControlador returns for the
		// shared product classification table, which the DAO receives as a separate argument.
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

		UUID idGrupo = null;
		// A null or blank id means no filter on that level; a non-blank value that is not a valid
		// UUID makes UUID.fromString throw IllegalArgumentException.
		if (formulario.getIdGrupo() != null && !formulario.getIdGrupo().isBlank()) {
			idGrupo = UUID.fromString(formulario.getIdGrupo());
		}
		UUID idSubgrupo = null;
		if (formulario.getIdSubgrupo() != null && !formulario.getIdSubgrupo().isBlank()) {
			idSubgrupo = UUID.fromString(formulario.getIdSubgrupo());
		}
		UUID idClasse = null;
		if (formulario.getIdClasse() != null && !formulario.getIdClasse().isBlank()) {
			idClasse = UUID.fromString(formulario.getIdClasse());
		}
		List<CurvaAbc> curvas = new ArrayList<>();

		BigDecimal valorTotal = new BigDecimal(0);

		Pagina<CurvaAbc> paginaCurva;
		// The three queries share one connection and identical filters, so the page, the full list
		// and the total describe the same set of rows; the connection is closed before
		// classification starts.
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaCurva = new ConsultaCurvaAbcDAO(conexao)
					.listarSaidaProdutosOrganizadaProConsumoMedioGeralPorIdClienteEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFim(
							idCliente, idGrupo, idSubgrupo, idClasse, idClienteClassificacao,
							formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(),
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
							formulario.getOrdenacao());

			// The unpaged list is needed because an item's class depends on the running sum of
			// every item ordered before it, including those on earlier pages.
			curvas = new ConsultaCurvaAbcDAO(conexao)
					.listarSaidaProdutosOrganizadaProConsumoMedioPorIdClienteEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFim(
							idCliente, idGrupo, idSubgrupo, idClasse, idClienteClassificacao,
							formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(),
							formulario.getOrdenacao());

			valorTotal = new ConsultaCurvaAbcDAO(conexao)
					.valorTotalPorIdClienteEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFim(idCliente, idGrupo, idSubgrupo,
							idClasse, idClienteClassificacao, formulario.dataInicioComoTimestamp(),
							formulario.dataFimComoTimestamp(), formulario.getOrdenacao());

		}

		// Running cumulative sum over the whole ordered list, not just the page.
		BigDecimal valor = new BigDecimal(0);
		List<ConsultaCurvaAbcVO> listaCurvaVo = new ArrayList<>();
		for (CurvaAbc item : curvas) {

			// Finds the page row for the same product id by scanning the page for each item of the
			// full list.
			CurvaAbc itemPagina = paginaCurva.getRegistros().stream()
					.filter(prod -> prod.getProduto().getIdProduto().equals(item.getProduto().getIdProduto()))
					.findAny().orElse(null);

			// A null ordering or VALOR_TOTAL accumulates value total, and QUANTIDADE accumulates
			// quantity. Any other ordering adds nothing, so valor stays zero and, with a
			// non-negative total, every item falls into C.
			if (formulario.getOrdenacao() != null && !formulario.getOrdenacao().equals(ColunaAbc.VALOR_TOTAL)) {
				if (formulario.getOrdenacao().equals(ColunaAbc.QUANTIDADE)) {
					valor = valor.add(item.getQuantidade());
				}
			} else {
				valor = valor.add(item.getValorTotal());
			}

			// Items outside the current page still added to valor above, but only page rows
			// produce a VO.
			if (itemPagina != null) {

				// Example with a total of 1000: the thresholds are 100 and 350, so running sums
				// 60, 110, 410 and 1000 give C, B, A and A.
				if (valor.doubleValue() <= (valorTotal.doubleValue() * 0.1)) {
					listaCurvaVo.add(new ConsultaCurvaAbcVO(itemPagina, "C"));
				} else if (valor.doubleValue() <= (valorTotal.doubleValue() * 0.35)) {
					listaCurvaVo.add(new ConsultaCurvaAbcVO(itemPagina, "B"));
				} else {
					listaCurvaVo.add(new ConsultaCurvaAbcVO(itemPagina, "A"));
				}
			}
		}

		// Re-sorts the built rows descending by the accumulated column; for other orderings the
		// DAO order is kept.
		if (formulario.getOrdenacao() != null && !formulario.getOrdenacao().equals(ColunaAbc.VALOR_TOTAL)) {
			if (formulario.getOrdenacao().equals(ColunaAbc.QUANTIDADE)) {
				listaCurvaVo = Ordenador.ordenarDesc(listaCurvaVo, "quantidade");
			}
		} else {
			listaCurvaVo = Ordenador.ordenarDesc(listaCurvaVo, "valorTotal");
		}

		// The total row count comes from the paged query, so the pager counts all matching
		// products, not just this page.
		formulario.setPaginaCurva(new Pagina<>(listaCurvaVo, paginaCurva.getQuantidadeTotal()));

		return formulario;

	}

	/**
	 * Same classification as the listing but over the unpaged list, then adds filter names, crest
	 * and period as report parameters and picks the output format.
	 */
	public void gerarRelatorio(ConsultaCurvaAbcFormularioListagem formulario, HttpServletResponse response,
			TipoRelatorio tipoRelatorio) {

		if (formulario == null) {
			formulario = new ConsultaCurvaAbcFormularioListagem();
		}

		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

		UUID idGrupo = null;
		if (formulario.getIdGrupo() != null && !formulario.getIdGrupo().isBlank()) {
			idGrupo = UUID.fromString(formulario.getIdGrupo());
		}
		UUID idSubgrupo = null;
		if (formulario.getIdSubgrupo() != null && !formulario.getIdSubgrupo().isBlank()) {
			idSubgrupo = UUID.fromString(formulario.getIdSubgrupo());
		}
		UUID idClasse = null;
		if (formulario.getIdClasse() != null && !formulario.getIdClasse().isBlank()) {
			idClasse = UUID.fromString(formulario.getIdClasse());
		}

		BigDecimal valorTotal = new BigDecimal(0);
		List<CurvaAbc> curvas = new ArrayList<>();

		ClassificacaoProdutoModel grupo = null;
		ClassificacaoProdutoModel subgrupo = null;
		ClassificacaoProdutoModel classe = null;

		BrasaoModel brasaoModel = null;

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			// No page is fetched here; every matching item ends up in the report.
			curvas = new ConsultaCurvaAbcDAO(conexao)
					.listarSaidaProdutosOrganizadaProConsumoMedioPorIdClienteEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFim(
							idCliente, idGrupo, idSubgrupo, idClasse, idClienteClassificacao,
							formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(),
							formulario.getOrdenacao());

			valorTotal = new ConsultaCurvaAbcDAO(conexao)
					.valorTotalPorIdClienteEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFim(idCliente, idGrupo, idSubgrupo,
							idClasse, idClienteClassificacao, formulario.dataInicioComoTimestamp(),
							formulario.dataFimComoTimestamp(), formulario.getOrdenacao());

			ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);

			// Classification records are read only to put their names into the report parameters.
			if (idGrupo != null) {
				grupo = classificacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idGrupo);
			}
			if (idSubgrupo != null) {
				subgrupo = classificacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idSubgrupo);
			}
			if (idClasse != null) {
				classe = classificacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idClasse);
			}

			brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);

			// An empty BrasaoModel keeps the Jasper export from receiving null when the client has
			// no crest configured.
			if (brasaoModel == null) {
				brasaoModel = new BrasaoModel();
			}

		}

		BigDecimal valor = new BigDecimal(0);
		List<ConsultaCurvaAbcVO> listaCurvaVo = new ArrayList<>();
		for (CurvaAbc item : curvas) {

			if (formulario.getOrdenacao() != null && !formulario.getOrdenacao().equals(ColunaAbc.VALOR_TOTAL)) {
				if (formulario.getOrdenacao().equals(ColunaAbc.QUANTIDADE)) {
					valor = valor.add(item.getQuantidade());
				}
			} else {
				valor = valor.add(item.getValorTotal());
			}

			// Unlike the listing, every item gets a VO, using the same 10% and 35% thresholds.
			if (valor.doubleValue() <= (valorTotal.doubleValue() * 0.1)) {
				listaCurvaVo.add(new ConsultaCurvaAbcVO(item, "C"));
			} else if (valor.doubleValue() <= (valorTotal.doubleValue() * 0.35)) {
				listaCurvaVo.add(new ConsultaCurvaAbcVO(item, "B"));
			} else {
				listaCurvaVo.add(new ConsultaCurvaAbcVO(item, "A"));
			}
		}

		if (formulario.getOrdenacao() != null && !formulario.getOrdenacao().equals(ColunaAbc.VALOR_TOTAL)) {
			if (formulario.getOrdenacao().equals(ColunaAbc.QUANTIDADE)) {
				listaCurvaVo = Ordenador.ordenarDesc(listaCurvaVo, "quantidade");
			}
		} else {
			listaCurvaVo = Ordenador.ordenarDesc(listaCurvaVo, "valorTotal");
		}

		HashMap<String, Object> parameters = new HashMap<>();
		if (grupo != null) {
			parameters.put("NOME_GRUPO", grupo.getNome());
		}
		if (subgrupo != null) {
			parameters.put("NOME_SUBGRUPO", subgrupo.getNome());
		}
		if (classe != null) {
			parameters.put("NOME_CLASSE", classe.getNome());
		}

		// Labels the curve "Quantidade" for any ordering other than null or VALOR_TOTAL, even when
		// that ordering accumulates nothing.
		if (formulario.getOrdenacao() != null && !formulario.getOrdenacao().equals(ColunaAbc.VALOR_TOTAL)) {
			parameters.put("CURVA_POR", "Quantidade");
		} else {
			parameters.put("CURVA_POR", "Valor total");
		}

		// Period parameters are month name and year only, taken from the form's start and end
		// timestamps.
		String mes = TrataData.getMonthName(formulario.dataInicioComoTimestamp());
		parameters.put("INICIO", mes + " - " + TrataData.getYear(formulario.dataInicioComoTimestamp()));
		mes = TrataData.getMonthName(formulario.dataFimComoTimestamp());
		parameters.put("FIM", mes + " - " + TrataData.getYear(formulario.dataFimComoTimestamp()));

		// CSV, XLSX and TXT go to the tabular exporter; every other type, including null, goes to
		// the Jasper export.
		if (TipoRelatorio.CSV.equals(tipoRelatorio) || TipoRelatorio.XLSX.equals(tipoRelatorio)
				|| TipoRelatorio.TXT.equals(tipoRelatorio)) {
			gerarRelatorioXlsCsvTXT(listaCurvaVo, formulario, response, tipoRelatorio);
		} else {
			gerarJasperConsumoPDF(parameters, listaCurvaVo, response, brasaoModel, tipoRelatorio);
		}

	}

	/**
	 * Writes the classified rows as a five-column table; the A/B/C class is not among the columns.
	 */
	private void gerarRelatorioXlsCsvTXT(List<ConsultaCurvaAbcVO> listaCurvaVo, ConsultaCurvaAbcFormularioListagem formulario,
			HttpServletResponse response, TipoRelatorio tipoRelatorio) {

		String[] colunas = { "Produto", "Quantidade", "Valor total", "Custo médio", "Grupo"};

		List<String[]> linhas = new ArrayList<>();
		
		// Comma decimal and dot grouping with four fixed decimals, so 1234.5 becomes "1.234,5000".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);
		
		for (ConsultaCurvaAbcVO listaCurva : listaCurvaVo) {

			linhas.add(new String[] { listaCurva.getNomeProduto(),
					decimalFormat.format(listaCurva.getQuantidade()), 
					decimalFormat.format(listaCurva.getValorTotal()),
					decimalFormat.format(listaCurva.getCustoMedio()), listaCurva.getGrupo() });
		}

	

		// Every column is marked S, so the XLSX shows all five.
		SimNao[] colunasAExibir = new SimNao[colunas.length];
		Arrays.fill(colunasAExibir, SimNao.S);

        Timestamp dataInicio = formulario.dataInicioComoTimestamp();
    
        Timestamp dataFim = formulario.dataFimComoTimestamp();

		// 2 e 3 são as colunas valor total e custo médio respectivamente
		Map<Integer, Boolean> moedaColunaStyle = Map.of(2, true, 3, true);
		// The footer uses tratarData, so days and months appear without zero padding.
		String footer = "Início: " + tratarData(dataInicio) + " Fim: " + tratarData(dataFim);
		
		// Only XLSX gets the currency style map for columns 2 and 3; any type not XLSX or CSV is
		// written as TXT.
		if(TipoRelatorio.XLSX.equals(tipoRelatorio)) {
			new RelatorioControlador().gerarXlsx(colunasAExibir, colunas, linhas, footer, response, moedaColunaStyle);	
		}else if(TipoRelatorio.CSV.equals(tipoRelatorio)) {
			new RelatorioControlador().gerarRelatorioCsv(footer, colunas, linhas, response);	
		}else {
			new RelatorioControlador().gerarRelatorioTxt(footer, colunas, linhas, response);
		}


	}

	/**
	 * Fills the compiled ConsultaCurvaAbc.jasper template under /relatorio/consulta/curvaabc with
	 * the rows, parameters and crest, in the requested format.
	 */
	public void gerarJasperConsumoPDF(HashMap<String, Object> parameters, List<ConsultaCurvaAbcVO> listaCurvaVo,
		HttpServletResponse response, BrasaoModel brasaoModel, TipoRelatorio tipoRelatorio) {
		new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/curvaabc",
				"ConsultaCurvaAbc.jasper", listaCurvaVo, response, brasaoModel, tipoRelatorio);
	}

	/**
	 * Formats as day/month/year without zero padding; a null timestamp throws
	 * NullPointerException.
	 */
	public String tratarData(Timestamp data) {
		LocalDateTime localData = data.toLocalDateTime();
		return localData.getDayOfMonth() + "/" + localData.getMonthValue() + "/" + localData.getYear();
	}

	/**
	 * Supplies the ordering choices whose values arrive back as the form's ordenacao.
	 */
	public List<OpcaoParaSelect> listarColunaCurvaAbc() {

		return ColunaAbc.getOpcoes();
	}

}
