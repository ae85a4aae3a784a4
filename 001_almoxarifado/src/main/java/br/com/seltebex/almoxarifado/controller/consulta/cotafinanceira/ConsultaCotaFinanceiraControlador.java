/*
 * Builds the financial quota query: it lists the monthly cotas matching the form's month, year,
 * type, product or cost center, and pairs each cota with the total of entry movements for that
 * month. carregarTelaListagem puts one page of results back into the form for the screen.
 * gerarJasperCotaFinanceiraPDF loads the full list and sends it either to a Jasper export or to
 * the CSV, XLSX or TXT writer. Cotas are read with the client id of the shared COTA_FINANCEIRA
 * table, while the totals and the brasão use the session's own almoxarifado client id. Each public
 * call opens and closes its own Conexao.
 */
package br.com.seltebex.almoxarifado.controller.consulta.cotafinanceira;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.cotafinanceira.ConsultaCotaFinanceiraDAO;
import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraMensalModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;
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

public class ConsultaCotaFinanceiraControlador {

    /**
     * Supplies the client ids and is passed to every Conexao opened here.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConsultaCotaFinanceiraControlador(final AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Returns the form it receives, or a new one when that is null, with paginaCota replaced by
     * the computed page; the filter, paging and sort fields go to the DAO unchanged.
     */
    public ConsultaCotaFinanceiraFormularioListagem carregarTelaListagem(final ConsultaCotaFinanceiraFormularioListagem formulario) {
    	ConsultaCotaFinanceiraFormularioListagem form = formulario;
    	if(form == null)
    		form = new ConsultaCotaFinanceiraFormularioListagem();
        final var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        // Cotas can be stored under another client that shares the table, so the listing uses this
        // id and not idCliente.
        final var idClienteCota = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.COTA_FINANCEIRA);

        final var cotas = new ArrayList<ConsultaCotaFinanceiraVO>();
        Pagina<CotaFinanceiraMensalModel> paginaCota;

        // All DAO calls in the loop share this connection, and try-with-resources closes it when
        // the loop ends.
        try (final var conexao = new Conexao(sessaoJwt)) {
            final var listaCota = new ConsultaCotaFinanceiraDAO(conexao).listarCotaFinanceiraPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteCota,
            		form.getMes(),
            		form.getAno(),
            		form.getTipo(),
            		form.idProdutoComoUUID(),
            		form.idCentroCustoComoUUID(),
            		form.getNumeroPaginaAtual(),
            		form.getRegistrosPorPagina(),
            		form.getOrdenacao());
            // Kept in a variable declared outside the try so that its total count can still be
            // read after the connection closes.
            paginaCota = listaCota;
            for (final var cota : listaCota.getRegistros()) {
                BigDecimal valorTotal;
                // A cota belongs either to a product or to a cost center; when produto is null,
                // the cost center is assumed to be present.
                if (cota.getCotaFinanceira().getProduto() != null) {
                    // Sums the entries for this product in the form's month and year, counted
                    // under the session's own client id.
                    valorTotal = new MovimentoEntradaDAO(conexao).retornarTotalProdutoMes(idCliente, cota.getCotaFinanceira().getProduto().getIdProduto(), form.getMes(), form.getAno());
                } else {
                    valorTotal = new MovimentoEntradaDAO(conexao).retornarTotalCentroCustoMes(idCliente,
                    		cota.getCotaFinanceira().getCentroCusto().getIdCentroCusto(),
                    		form.getMes(),
                    		form.getAno());
                }
                cotas.add(new ConsultaCotaFinanceiraVO(cota, valorTotal));
            }
        }

        // The new page keeps the DAO's total count, so pagination still covers every matching cota
        // even though VOs are built only for this page.
        form.setPaginaCota(new Pagina<>(cotas, paginaCota.getQuantidadeTotal()));
        return form;
    }

    /**
     * Runs the same query and totals as carregarTelaListagem but without a page number or page
     * size, so every matching cota is exported; the chosen exporter writes the response.
     */
    public void gerarJasperCotaFinanceiraPDF(ConsultaCotaFinanceiraFormularioListagem formulario, final HttpServletResponse response, final TipoRelatorio tipoRelatorio) {
    	ConsultaCotaFinanceiraFormularioListagem form = formulario;
    	if(form == null)
    		form = new ConsultaCotaFinanceiraFormularioListagem();
        final var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        final var idClienteCota = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.COTA_FINANCEIRA);
        final var cotas = new ArrayList<ConsultaCotaFinanceiraVO>();
        List<CotaFinanceiraMensalModel> listaCota;
        ProdutoModel produto = null;
        CentroCustoModel centro = null;
        BrasaoModel brasaoModel = null;
        try (final Conexao conexao = new Conexao(sessaoJwt)) {
	        listaCota = new ConsultaCotaFinanceiraDAO(conexao).listarCotaFinanceiraPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteCota,
	        		form.getMes(),
	        		form.getAno(),
	        		form.getTipo(),
	        		form.idProdutoComoUUID(),
            		form.idCentroCustoComoUUID(),
	        		form.getOrdenacao());
            for (final var cota : listaCota) {
                BigDecimal valorTotal;
                if (cota.getCotaFinanceira().getProduto() != null) {
                    valorTotal = new MovimentoEntradaDAO(conexao).retornarTotalProdutoMes(idCliente, cota.getCotaFinanceira().getProduto().getIdProduto(), form.getMes(), form.getAno());
                } else {
                    valorTotal = new MovimentoEntradaDAO(conexao).retornarTotalCentroCustoMes(idCliente,
                    		cota.getCotaFinanceira().getCentroCusto().getIdCentroCusto(),
                    		form.getMes(),
                    		form.getAno());
                }
                cotas.add(new ConsultaCotaFinanceiraVO(cota, valorTotal));
            }
            // Names of the product and cost center are looked up only when the filter holds them,
            // and they are used only as Jasper parameters.
            if (form.idProdutoComoUUID() != null) {
                produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(form.idProdutoComoUUID());
            }
            if (form.idCentroCustoComoUUID() != null) {
                centro = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(form.idCentroCustoComoUUID());
            }
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            // Falls back to an empty BrasaoModel so that exportJasper always receives a non-null
            // object.
            if (brasaoModel == null) brasaoModel = new BrasaoModel();
		}
        
        // These parameters are used only by the Jasper branch; the tabular formats below ignore
        // them.
        final var parameters = new HashMap<String, Object>();
        if (produto != null) parameters.put("NOME_PRODUTO", produto.getNome());
        if (centro != null) parameters.put("NOME_CENTRO", centro.getNome());
        parameters.put("ANO", form.getAno());
        // o mês do formulário começa em zero
        parameters.put("MES", TrataData.getMonthName(form.getMes() + 1));

        // Any other type, including null, goes to the Jasper export.
        if(TipoRelatorio.CSV.equals(tipoRelatorio) || TipoRelatorio.XLSX.equals(tipoRelatorio) || TipoRelatorio.TXT.equals(tipoRelatorio)) {
        	gerarRelatorioXlsCsvTXT(cotas, form, response, tipoRelatorio);
        } else {
        	new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/cotafinanceira", "CotaFinanceira.jasper", cotas, response, brasaoModel, tipoRelatorio);
        }
    }

    /**
     * Writes one row per cota with the name, the cota value and the current total, and passes an
     * empty footer to every format.
     */
    private void gerarRelatorioXlsCsvTXT(final List<ConsultaCotaFinanceiraVO> cotas, final ConsultaCotaFinanceiraFormularioListagem formulario, HttpServletResponse response, final TipoRelatorio tipoRelatorio) {
		final String[] colunas = new String[] {"Nome","Cota","Valor atual"};
		final List<String[]> linhas = new ArrayList<>();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(','); 
        symbols.setGroupingSeparator('.');
        // Four fixed decimals with a comma as the decimal separator and a dot for grouping, so
        // 1234.5 is written as "1.234,5000".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);
		for(final var cota : cotas) {
			linhas.add(new String[] {cota.getNome(), decimalFormat.format(cota.getValorCota()), decimalFormat.format(cota.getValorTotal())});
		}
		SimNao[] colunasAExibir = new SimNao[colunas.length];
		// Every column is shown.
		Arrays.fill(colunasAExibir, SimNao.S);
		// Keys are zero-based column indexes, so the currency style applies to Cota and Valor
		// atual; only the XLSX writer receives this map.
		Map<Integer, Boolean> moedaColunaStyle = Map.of(1, true,
        		2, true);

		String footer = "";
		if(TipoRelatorio.XLSX.equals(tipoRelatorio)) {
			new RelatorioControlador().gerarXlsx(
					colunasAExibir,
					colunas, 
					linhas, 
					footer, 
					response,
					moedaColunaStyle);
		}else if(TipoRelatorio.CSV.equals(tipoRelatorio)){
			new RelatorioControlador().gerarRelatorioCsv(footer,
					colunas, 
					linhas, 
					response);
		}else {
			// Every type that is neither XLSX nor CSV ends up here; the public caller only sends
			// TXT.
			new RelatorioControlador().gerarRelatorioTxt(footer,
					colunas, 
					linhas, 
					response);
		}
	}

	/**
	 * Formats the value as day/month/year with no zero padding, so a single-digit day or month
	 * stays one digit.
	 */
	public String tratarData(final Timestamp data) {
        final LocalDateTime localData = data.toLocalDateTime();
        return localData.getDayOfMonth() + "/" + localData.getMonthValue() + "/" + localData.getYear();
    }

}
