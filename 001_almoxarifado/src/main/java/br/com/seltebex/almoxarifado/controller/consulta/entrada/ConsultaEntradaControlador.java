/*
 * Queries stock entry movements for the session's client, either one page at a time for the
 * on-screen listing or in full for a report export. Both public entry points turn the form's
 * optional id strings into UUID filters and look up which client owns the shared product, deposit
 * and cost center tables. They then use the "only deleted movements" flag to choose between the
 * active-entries query and the history query. The listing wraps the rows into a page of view
 * objects. The report also loads display names and the client's crest, then hands the rows either
 * to the Jasper exporter or to the tabular CSV/XLSX/TXT exporter. Each call opens its own Conexao
 * in try-with-resources, and the connection is closed before any report bytes are written to the
 * response.
 */
package br.com.seltebex.almoxarifado.controller.consulta.entrada;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.entrada.ConsultaEntradaDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ConsultaEntradaControlador {

    /**
     * Session the controller is bound to; it supplies the client id, the shared-table owners and
     * the database connection for every call.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConsultaEntradaControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Returns the same form instance it was given (or a fresh default one when null), with
     * paginaEntradas filled. The other filters travel back unchanged.
     */
    public ConsultaEntradaFormularioListagem
            carregarTelaListagem(ConsultaEntradaFormularioListagem formulario) {

        if (formulario == null) {
            formulario = new ConsultaEntradaFormularioListagem();
        }

        ComumControlador comum = new ComumControlador();

        // Client id for the almoxarifado system; it is the primary scope of both queries.
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        UUID idProduto = null;
        // Resolved separately from idCliente and passed to the DAO next to idProduto, so a shared
        // product table can belong to another client.
        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        // A null or blank string leaves the filter null. A non-blank value that is not a valid
        // UUID makes UUID.fromString throw IllegalArgumentException before any connection is
        // opened.
        if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }

        UUID idDeposito = null;
        UUID idClienteDeposito =
                comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
            idDeposito = UUID.fromString(formulario.getIdDeposito());
        }

        UUID idCentroCusto = null;
        UUID idClienteCentroCusto =
                comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
        if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }

        // The parent cost center has no owner lookup of its own; the DAO receives it together with
        // idClienteCentroCusto.
        UUID idCentroCustoPai = null;
        if (formulario.getIdCentroCustoPai() != null
                && !formulario.getIdCentroCustoPai().isBlank()) {
            idCentroCustoPai = UUID.fromString(formulario.getIdCentroCustoPai());
        }

        // No table-owner id is resolved for the supplier filter, unlike product, deposit and cost
        // center.
        UUID idFornecedor = null;
        if (formulario.getIdFornecedor() != null && !formulario.getIdFornecedor().isBlank()) {
            idFornecedor = UUID.fromString(formulario.getIdFornecedor());
        }

        Pagina<EntradaProdutoModel> paginaEntradas;
        // paginaEntradas is assigned in both branches, so it is definitely set once the connection
        // closes at the end of this block.
        try (Conexao conexao = new Conexao(sessaoJwt)) {


            // equals is called on the flag itself, so the form must carry a non-null value. N runs
            // the paged active-entries query; any other value runs the paged history query, which
            // holds excluded movements.
            if (formulario.getSomenteMovimentosExcluidos().equals(SimNao.N)) {
                paginaEntradas =
                        new ConsultaEntradaDAO(conexao).listarEntradaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                                idCliente,
                                idProduto,
                                idClienteProduto,
                                idDeposito,
                                idClienteDeposito,
                                idCentroCusto,
                                idCentroCustoPai,
                                idClienteCentroCusto,
                                idFornecedor,
                                formulario.dataInicioComoTimestamp(),
                                formulario.dataFimComoTimestamp(),
                                formulario.getNotaFiscal(),
                                formulario.getNumeroEntrada(),
                                formulario.getExercicio(),
                                formulario.getNumeroPaginaAtual(),
                                formulario.getRegistrosPorPagina()

                        );
            } else {
                paginaEntradas =
                        new ConsultaEntradaDAO(
                                conexao).listarMovimentoHistoricoEntradaGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                                idCliente,
                                idProduto,
                                idClienteProduto,
                                idDeposito,
                                idClienteDeposito,
                                idCentroCusto,
                                idCentroCustoPai,
                                idClienteCentroCusto,
                                idFornecedor,
                                formulario.dataInicioComoTimestamp(),
                                formulario.dataFimComoTimestamp(),
                                formulario.getNotaFiscal(),
                                formulario.getNumeroEntrada(),
                                formulario.getExercicio(),
                                formulario.getNumeroPaginaAtual(),
                                formulario.getRegistrosPorPagina());
            }

        }

        // The second constructor argument is fixed to S here, whereas the report passes the form's
        // imprimirDescricao.
        List<ConsultaEntradaVO> entradasVo =
                paginaEntradas.getRegistros().stream().map(entrada -> new ConsultaEntradaVO(entrada,
                        SimNao.S)).collect(Collectors.toList());
        // The total count comes from the DAO page, not from entradasVo.size(), so pagination
        // reflects all matching rows rather than just this page.
        formulario.setPaginaEntradas(new Pagina<>(entradasVo, paginaEntradas.getQuantidadeTotal()));
        return formulario;
    }

    /**
     * Uses the same filter parsing as the listing but calls the unpaged DAO queries, so every
     * matching row goes into the report.
     */
    public void gerarRelatorio(ConsultaEntradaFormularioListagem formulario,
            HttpServletResponse response,
            TipoRelatorio tipoRelatorio) {

        if (formulario == null) {
            formulario = new ConsultaEntradaFormularioListagem();
        }

        ComumControlador comum = new ComumControlador();

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        UUID idProduto = null;
        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }

        UUID idDeposito = null;
        UUID idClienteDeposito =
                comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
            idDeposito = UUID.fromString(formulario.getIdDeposito());
        }

        UUID idCentroCusto = null;
        UUID idClienteCentroCusto =
                comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
        if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }

        UUID idCentroCustoPai = null;
        if (formulario.getIdCentroCustoPai() != null
                && !formulario.getIdCentroCustoPai().isBlank()) {
            idCentroCustoPai = UUID.fromString(formulario.getIdCentroCustoPai());
        }

        UUID idFornecedor = null;
        if (formulario.getIdFornecedor() != null && !formulario.getIdFornecedor().isBlank()) {
            idFornecedor = UUID.fromString(formulario.getIdFornecedor());
        }

        // When the form leaves this choice unset, N is used.
        SimNao imprimirDescricao =
                formulario.getImprimirDescricao() != null ? formulario.getImprimirDescricao()
                        : SimNao.N;
        // These are declared outside the try block so they are still in scope after the connection
        // closes and the export begins.
        List<ConsultaEntradaVO> entradasVo = new ArrayList<>();
        DepositoModel deposito = null;
        CentroCustoModel centroCusto = null;
        ProdutoModel produto = null;
        BrasaoModel brasaoModel = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            List<EntradaProdutoModel> entradas = new ArrayList<>();

            // N selects the active entries and any other value selects the history rows, mirroring
            // the listing. The paging arguments are dropped here.
            if (formulario.getSomenteMovimentosExcluidos().equals(SimNao.N)) {
                entradas =
                        new ConsultaEntradaDAO(conexao).listarEntradaProdutosPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                                idCliente,
                                idProduto,
                                idClienteProduto,
                                idDeposito,
                                idClienteDeposito,
                                idCentroCusto,
                                idCentroCustoPai,
                                idClienteCentroCusto,
                                idFornecedor,
                                formulario.dataInicioComoTimestamp(),
                                formulario.dataFimComoTimestamp(),
                                formulario.getNotaFiscal(),
                                formulario.getNumeroEntrada(),
                                formulario.getExercicio());
            } else {
                entradas =
                        new ConsultaEntradaDAO(conexao).listarEntradaProdutoHistoricoPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                                idCliente,
                                idProduto,
                                idClienteProduto,
                                idDeposito,
                                idClienteDeposito,
                                idCentroCusto,
                                idCentroCustoPai,
                                idClienteCentroCusto,
                                idFornecedor,
                                formulario.dataInicioComoTimestamp(),
                                formulario.dataFimComoTimestamp(),
                                formulario.getNotaFiscal(),
                                formulario.getNumeroEntrada(),
                                formulario.getExercicio());
            }

            entradasVo = entradas.stream()
                    .map(
                            entrada -> new ConsultaEntradaVO(
                                    entrada, imprimirDescricao))
                    .collect(Collectors.toList());

            // Names are fetched only for filters that are set. Parent cost center and supplier are
            // never resolved to names, so they add no report parameters.
            if (idDeposito != null)
                deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
            if (idCentroCusto != null)
                centroCusto = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(
                        idCentroCusto);
            if (idProduto != null)
                produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);

            // A client with no stored crest gets an empty BrasaoModel, so the exporter never
            // receives null.
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
        }

        // Keys are put only when their value exists. A report without filters therefore receives
        // an empty parameter map.
        HashMap<String, Object> parameters = new HashMap<>();
        if (deposito != null)
            parameters.put("NOME_DEPOSITO", deposito.getNome());
        if (centroCusto != null)
            parameters.put("NOME_CENTRO_CUSTO", centroCusto.getNome());
        if (produto != null)
            parameters.put("NOME_PRODUTO", produto.getCodigo() + " - " + produto.getNome());
        // The getters decide presence, but the timestamp conversions are what get formatted, as
        // dd/MM/yyyy with zero padding.
        if (formulario.getDataInicio() != null || formulario.getDataFim() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            if (formulario.getDataInicio() != null) {
                parameters.put(
                        "INICIO",
                        dateFormat.format(formulario.dataInicioComoTimestamp()));
            }
            if (formulario.getDataFim() != null) {
                parameters.put(
                        "FIM", dateFormat.format(formulario.dataFimComoTimestamp()));
            }
        }

        // Any type other than CSV, XLSX or TXT goes to Jasper, including a null tipoRelatorio,
        // because equals on a constant against null is false.
        if (!TipoRelatorio.CSV.equals(tipoRelatorio)
                && !TipoRelatorio.XLSX.equals(tipoRelatorio)
                && !TipoRelatorio.TXT.equals(tipoRelatorio)) {
            // The Jasper path gets the display-name and date parameters plus the crest; the
            // tabular path instead gets the form, from which it rebuilds its own footer.
            gerarJasperEntradaPDF(parameters, entradasVo, response, brasaoModel,
                    tipoRelatorio);
        } else {
            gerarRelatorioXlsCsvTXTEntrada(entradasVo, formulario, response, tipoRelatorio);
        }

    }

    /**
     * Builds header and row string arrays whose column layout depends on the deleted-movements
     * flag, plus a footer. It then dispatches to the XLSX, CSV or TXT writer, falling back to TXT
     * for any other type.
     */
    private void
            gerarRelatorioXlsCsvTXTEntrada(List<ConsultaEntradaVO> entradasVo,
                    ConsultaEntradaFormularioListagem formulario,
                    HttpServletResponse response,
                    TipoRelatorio tipoRelatorio) {

        String[] colunas = new String[] {"Nome Produto",
                "Nome Fornecedor",
                "Data de entrada",
                "Quantidade",
                "Valor Unitário",
                "Valor Total"};

        // The deleted-movements layout prepends the entry number and exclusion reason, which
        // shifts every other column two places to the right.
        if (formulario.getSomenteMovimentosExcluidos().equals(SimNao.S)) {
            colunas = new String[] {"Numero entrada",
                    "Motivo exclusao",
                    "Nome Produto",
                    "Nome Fornecedor",
                    "Data de entrada",
                    "Quantidade",
                    "Valor Unitário",
                    "Valor Total"};
        }

        List<String[]> linhas = new ArrayList<>();
        BigDecimal totalQuantidade = BigDecimal.ZERO;

        // Comma decimal separator, dot grouping and always four decimals: a quantity of 1234.5
        // prints as 1.234,5000, and 0 prints as 0,0000.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        // One formatter instance serves every row and the footer, so all numbers share the same
        // style.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);

        for (ConsultaEntradaVO entrada : entradasVo) {
            // Every row calls toString on the product and supplier names and formats the entry
            // date. A row lacking any of these fails with an exception and aborts the whole
            // export.
            String[] item = new String[] {entrada.getNomeProduto().toString(),
                    entrada.getNomeFornecedor().toString(),
                    new SimpleDateFormat("dd/MM/yyyy").format(entrada.getDataEntrada()),
                    decimalFormat.format(entrada.getQuantidade()),
                    decimalFormat.format(entrada.getValorUnitario()),
                    decimalFormat.format(entrada.getValorTotal())};

            // The same flag as the header must drive the row layout, or the values would fall
            // under the wrong headings.
            if (formulario.getSomenteMovimentosExcluidos().equals(SimNao.S)) {
                item = new String[] {entrada.getNumeroEntrada().toString(),
                        entrada.getMovitoExclusao(),
                        entrada.getNomeProduto().toString(),
                        entrada.getNomeFornecedor().toString(),
                        new SimpleDateFormat("dd/MM/yyyy").format(entrada.getDataEntrada()),
                        decimalFormat.format(entrada.getQuantidade()),
                        decimalFormat.format(entrada.getValorUnitario()),
                        decimalFormat.format(entrada.getValorTotal())};
            }

            linhas.add(item);
            // The total sums the raw BigDecimal quantities, so rounding happens only once, when
            // the footer is formatted.
            totalQuantidade = totalQuantidade.add(entrada.getQuantidade());
        }

        // Every column is marked visible; the array length follows whichever header layout was
        // chosen.
        SimNao[] colunasAExibir = new SimNao[colunas.length];
        Arrays.fill(colunasAExibir, SimNao.S);

        Timestamp dataInicio = formulario.dataInicioComoTimestamp();
        Timestamp dataFim = formulario.dataFimComoTimestamp();


        // Zero-based indexes of Valor Unitário and Valor Total receive currency styling in XLSX.
        // They are 4 and 5 in the normal layout and 6 and 7 when the two extra leading columns are
        // present.
        Map<Integer, Boolean> moedaColunaStyle =
                formulario.getSomenteMovimentosExcluidos().equals(SimNao.S)
                        ? Map.of(6, true, 7, true)
                        : Map.of(4, true, 5, true);
        // With no period filters, tratarData returns empty strings, so the footer begins "Início:
        // Fim: " followed by the spacing and the quantity total.
        String footer = "Início: " + tratarData(dataInicio)
                + " Fim: " + tratarData(dataFim)
                + "            Quantidade total: " + decimalFormat.format(totalQuantidade);

        // Only XLSX receives the visibility flags and currency styles; CSV and TXT receive the
        // footer, headers and rows alone.
        if (TipoRelatorio.XLSX.equals(tipoRelatorio)) {
            new RelatorioControlador().gerarXlsx(
                    colunasAExibir,
                    colunas,
                    linhas,
                    footer,
                    response,
                    moedaColunaStyle);
        } else if (TipoRelatorio.CSV.equals(tipoRelatorio)) {
            new RelatorioControlador().gerarRelatorioCsv(footer, colunas, linhas,
                    response);
        } else {
            new RelatorioControlador().gerarRelatorioTxt(footer, colunas, linhas,
                    response);
        }

    }

    /**
     * The template is loaded from the fixed directory and file name shown. The output format is
     * chosen inside exportJasper from tipoRelatorio.
     */
    public void gerarJasperEntradaPDF(HashMap<String, Object> parameters,
            List<ConsultaEntradaVO> entradasVo,
            HttpServletResponse response,
            BrasaoModel brasaoModel, TipoRelatorio tipoRelatorio) {
        new RelatorioControlador().exportJasper(parameters,
                "/relatorio/consulta/entrada",
                "ConsultaEntrada.jasper",
                entradasVo,
                response, brasaoModel, tipoRelatorio);

    }

    /**
     * Unlike the dd/MM/yyyy formatting used elsewhere, this does not pad: day 5 of month 3 yields
     * "5/3/" followed by the four-digit year.
     */
    public String tratarData(Timestamp data) {
        // Period filter dates are optional
        if (data == null) {
            return "";
        }
        // toLocalDateTime reads the timestamp in the JVM default time zone, so the day shown
        // follows the server's zone.
        LocalDateTime localData = data.toLocalDateTime();
        return localData.getDayOfMonth() + "/" + localData.getMonthValue() + "/"
                + localData.getYear();
    }
}
