/*
 * Runs the stock-output query for the client in the JWT session, either as one page for the screen
 * or as a full export. Both public entry points read the same filters from the form: product,
 * deposit and cost-center ids, each paired with the client id that owns that shared table, plus
 * dates, invoice, output number, exercise, description and the linked-center flag. Each DAO row is
 * wrapped in a ConsultaSaidaVO together with its linked cost center, which is looked up on the
 * same connection. The report path then adds filter names, a coat of arms and quantity totals. It
 * sends CSV, XLSX and TXT to a tabular writer and every other type to a Jasper export.
 */
package br.com.seltebex.almoxarifado.controller.consulta.saida;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.saida.ConsultaSaidaDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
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
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * An instance keeps only the session, and each public call opens and closes its own Conexao, so
 * calls do not share database state.
 */
public class ConsultaSaidaControlador {

    /**
     * Gives the client id, the per-table client ids and the credentials that each Conexao is
     * opened with.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConsultaSaidaControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Fills paginaSaidas on the given form, or on a new one if none is given, and returns that
     * same object; the page number and page size come from the form itself.
     */
    public ConsultaSaidaFormularioListagem carregarTelaListagem(ConsultaSaidaFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new ConsultaSaidaFormularioListagem();
        }

        ComumControlador comum = new ComumControlador();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        UUID idProduto = null;
        // Each filter id is sent together with the client id that comum.idClienteTabelas returns
        // for its table, so product, deposit and cost-center matches are scoped per table rather
        // than by idCliente alone.
        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        // A null or blank field leaves idProduto null; malformed text makes UUID.fromString throw
        // IllegalArgumentException, which reaches the caller.
        if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }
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
        // The initial value and the null branch both give N, so only a value set on the form
        // changes the flag.
        SimNao saidaComCentroVinculado = SimNao.N;
        if (formulario.getSaidaComCentroVinculado() == null) {
            saidaComCentroVinculado = SimNao.N;
        } else {
            saidaComCentroVinculado = formulario.getSaidaComCentroVinculado();
        }

        // The mapping below runs DAO queries through conexao inside its lambda, so the stream has
        // to finish before this block closes the connection.
        try (Conexao conexao = new Conexao(sessaoJwt)) {

            Pagina<SaidaProdutoModel> paginaSaidas =
                    new ConsultaSaidaDAO(conexao).listarSaidaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                            idCliente,
                            idProduto,
                            idClienteProduto,
                            idDeposito,
                            idClienteDeposito,
                            idCentroCusto,
                            idClienteCentroCusto,
                            formulario.dataInicioComoTimestamp(),
                            formulario.dataFimComoTimestamp(),
                            formulario.getNotaFiscal(),
                            formulario.getNumeroSaida(),
                            formulario.getExercicio(),
                            formulario.getDescricao(),
                            formulario.getNumeroPaginaAtual(),
                            formulario.getRegistrosPorPagina(),
                            saidaComCentroVinculado);
            List<ConsultaSaidaVO> saidasVo = new ArrayList<>();
            // With null records the page still gets an empty list, so the page handed back to the
            // form is never built on null.
            if (paginaSaidas.getRegistros() != null) {
                // Runs one extra cost-center query for each row whose movement has a linked
                // center, and passes null otherwise; the screen always passes S as the third
                // argument, where the report passes the form's description choice.
                saidasVo = paginaSaidas.getRegistros()
                        .stream()
                        .map(saida -> new ConsultaSaidaVO(
                                saida,
                                saida.getMovimentoSaida().getIdCentroCustoVinculado() != null
                                        ? new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(
                                                saida.getMovimentoSaida().getIdCentroCustoVinculado())
                                        : null,
                                SimNao.S))
                        .collect(Collectors.toList());
            }
            // Keeps the DAO's total count while swapping the records for VOs, so the pager counts
            // every match and not only the rows on this page.
            formulario.setPaginaSaidas(new Pagina(saidasVo, paginaSaidas.getQuantidadeTotal()));
        }
        return formulario;
    }

    /**
     * Writes the report straight into the response and returns nothing; the filters are parsed
     * exactly as in carregarTelaListagem.
     */
    public void gerarRelatorio(ConsultaSaidaFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
        if (formulario == null) {
            formulario = new ConsultaSaidaFormularioListagem();
        }
        ComumControlador comum = new ComumControlador();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        UUID idProduto = null;
        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }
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
        SimNao saidaComCentroVinculado = SimNao.N;
        if (formulario.getSaidaComCentroVinculado() == null) {
            saidaComCentroVinculado = SimNao.N;
        } else {
            saidaComCentroVinculado = formulario.getSaidaComCentroVinculado();
        }
        // When the form leaves the description choice unset, it is passed to each VO as N.
        SimNao imprimirDescricao = formulario.getImprimirDescricao() != null ? formulario.getImprimirDescricao() : SimNao.N;
        List<ConsultaSaidaVO> saidasVo = new ArrayList<>();
        DepositoModel deposito = null;
        CentroCustoModel centroCusto = null;
        ProdutoModel produto = null;
        BrasaoModel brasaoModel = null;
        List<SaidaProdutoModel> saidas = new ArrayList<>();

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            // This call takes no page arguments and returns every matching output, so the totals
            // computed below cover the whole result.
            saidas = new ConsultaSaidaDAO(conexao).imprimirSaidaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                            idCliente,
                            idProduto,
                            idClienteProduto,
                            idDeposito,
                            idClienteDeposito,
                            idCentroCusto,
                            idClienteCentroCusto,
                            formulario.dataInicioComoTimestamp(),
                            formulario.dataFimComoTimestamp(),
                            formulario.getNotaFiscal(),
                            formulario.getNumeroSaida(),
                            formulario.getExercicio(),
                            formulario.getDescricao(),
                            saidaComCentroVinculado);
            saidasVo =  saidas
                    .stream()
                    .map(saida -> new ConsultaSaidaVO(
                            saida,
                            saida.getMovimentoSaida().getIdCentroCustoVinculado() != null
                                    ? new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(
                                            saida.getMovimentoSaida().getIdCentroCustoVinculado())
                                    : null,
                            imprimirDescricao))
                            .collect(Collectors.toList());
                    // Display names are loaded only for the filters that were actually set, so
                    // unset filters leave these models null.
                    if (idDeposito != null) {
                             deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
                    }
                    if (idCentroCusto != null) {
                             centroCusto = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);
                    }
                    if (idProduto != null) {
                             produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
                     }
                     // If the client has no stored coat of arms, an empty BrasaoModel is used so
                     // the export never gets null.
                     brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
                     if (brasaoModel == null) {
                         brasaoModel = new BrasaoModel();
                         }
        }
        
        
        HashMap<String,Object> parameters = new HashMap<>();

    // A name is added only when the loaded record's idCliente equals the client id used for that
    // table; for example, a deposit owned by another client leaves NOME_DEPOSITO out.
    if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) {
        parameters.put("NOME_DEPOSITO", deposito.getNome());
    }
    if (centroCusto != null && centroCusto.getIdCliente().equals(idClienteCentroCusto)) {
        parameters.put("NOME_CENTRO_CUSTO", centroCusto.getNome());
    }
    if (produto != null && produto.getIdCliente().equals(idClienteProduto)) {
        parameters.put("NOME_PRODUTO", produto.getCodigo() + " - " + produto.getNome());
    }

     // Only the dates that were set are added, as dd/MM/yyyy; a start date with no end date adds
     // INICIO but not FIM.
     if (formulario.getDataInicio() != null || formulario.getDataFim() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            if (formulario.getDataInicio() != null) {
                parameters.put("INICIO", dateFormat.format(formulario.dataInicioComoTimestamp()));
            }
            if (formulario.getDataFim() != null) {
                parameters.put("FIM", dateFormat.format(formulario.dataFimComoTimestamp()));
            }
        }

        // The two quantity columns are summed apart and then added together; rows with (10, 0) and
        // (0, 5) give 10, 5 and a total of 15.
        BigDecimal totalCentroPrincipal = new BigDecimal("0");
        BigDecimal totalCentroVinculado = new BigDecimal("0");
        BigDecimal totalGeral = new BigDecimal("0");

        for (ConsultaSaidaVO sv : saidasVo) {
            totalCentroPrincipal = totalCentroPrincipal.add(sv.getQuantidade());
            totalCentroVinculado = totalCentroVinculado.add(sv.getQuantidadeCentroVinculado());
        }
        totalGeral = totalGeral.add(totalCentroPrincipal).add(totalCentroVinculado);

        parameters.put("TOTAL_SAIDA_CENTRO_PRINCIPAL", totalCentroPrincipal);
        parameters.put("TOTAL_SAIDA_CENTROS_VINCULADOS", totalCentroVinculado);
        parameters.put("TOTAL_GERAL_CENTROS", totalGeral);
        // True when either consumer field is non-null, or when the form asks for outputs that have
        // a consumer.
        parameters.put("CONSULTA_CONSUMIDOR_FINAL",
                 formulario.getCpfConsumidorFinal() != null || formulario.getNomeConsumidorFinal() != null || formulario.getSomenteSaidaComConsumidor().equals(SimNao.S));
        // The icon stream is closed when this block ends, so both report writers must finish with
        // it inside the block.
        try (InputStream iconeCentroPrincipal = ConsultaSaidaControlador.class.getResourceAsStream("/relatorio/icone-centro-principal.png")) {
        parameters.put("ICONE_CENTRO_PRINCIPAL", iconeCentroPrincipal);
        // The tabular writer receives neither the parameters map nor the coat of arms, so names,
        // totals and dates in the map appear only in Jasper output.
        if(TipoRelatorio.CSV.equals(tipoRelatorio) ||TipoRelatorio.XLSX.equals(tipoRelatorio) ||TipoRelatorio.TXT.equals(tipoRelatorio)){
            this.gerarRelatorioXlsCsvTXT(saidasVo, formulario, response, tipoRelatorio);
        } else {
            this.gerarJasperSaidaPDF(parameters, saidasVo, response, brasaoModel, tipoRelatorio);
        }
        } catch (IOException e) {
            // IOException, including one thrown while closing the icon stream, is rethrown
            // unchecked because this method declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
    } 

    /**
     * Builds one string row per VO, with the same seven columns in the same order as the header
     * array.
     */
    private void gerarRelatorioXlsCsvTXT(List<ConsultaSaidaVO> saidasVo, ConsultaSaidaFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
        String[] colunas = {
                "Número Saída", "Exercicio", "Produto", "Centro de Custo", "Centro de Custo Vinculado", "Data", "Quantidade da saída"};

        List<String[]> linhas = new ArrayList<>();
        // Uses a comma for decimals, a dot for grouping and four fixed decimals, so 1234.5 prints
        // as 1.234,5000.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);
        for (ConsultaSaidaVO saida : saidasVo) {
            // The exercise column prints only the year of getAnoExercicio, and the quantity column
            // merges the two quantities through getQuantidadeSaida instead of printing both.
            linhas.add(new String[] { saida.getNumeroSaida().toString(),
                    new SimpleDateFormat("yyyy").format(saida.getAnoExercicio()),
                    saida.getNomeProduto(), saida.getNomeCentroCusto(), saida.getNomeCentroCustoVinculado(), new SimpleDateFormat("dd/MM/yyyy").format(saida.getDataSaida()), decimalFormat.format(this.getQuantidadeSaida(saida)) });
        }

        // Every column is flagged S, so the XLSX writer gets all seven.
        SimNao[] colunasAExibir = new SimNao[colunas.length];
        Arrays.fill(colunasAExibir, SimNao.S);

        Timestamp dataInicio = formulario.dataInicioComoTimestamp();
        Timestamp dataFim = formulario.dataFimComoTimestamp();

        // The footer uses tratarData, whose day and month are not zero-padded, unlike the
        // dd/MM/yyyy used for the Jasper parameters.
        String footer = "Início: " + this.tratarData(dataInicio) + " Fim: " + this.tratarData(dataFim);

        // gerarRelatorio reaches this method only for CSV, XLSX or TXT, so the final else handles
        // TXT.
        if (TipoRelatorio.XLSX.equals(tipoRelatorio)) {
            new RelatorioControlador().gerarXlsx(colunasAExibir, colunas, linhas, footer, response, null);
        } else if (TipoRelatorio.CSV.equals(tipoRelatorio)) {
            new RelatorioControlador().gerarRelatorioCsv(footer, colunas, linhas, response);
        } else {
            new RelatorioControlador().gerarRelatorioTxt(footer, colunas, linhas, response);
        }
    }

    // Saídas sem quantidade no centro principal exibem a quantidade do centro vinculado
    private BigDecimal getQuantidadeSaida(ConsultaSaidaVO saida) {
        // compareTo ignores scale, so 0.0000 counts as zero: a row with 0.00 in the main center
        // and 3 in the linked center shows 3, while a main quantity of 2 shows 2 whatever the
        // linked value.
        return saida.getQuantidade().compareTo(BigDecimal.ZERO) != 0 ? saida.getQuantidade()
                : saida.getQuantidadeCentroVinculado();
    }

    /**
     * Passes the VOs as report data, together with the template folder, file name, coat of arms
     * and requested type, to RelatorioControlador, which writes the output to the response.
     */
    public void gerarJasperSaidaPDF(HashMap<String, Object> parameters, List<ConsultaSaidaVO> saidasVo, HttpServletResponse response, BrasaoModel brasaoModel, TipoRelatorio tipoRelatorio) {
        new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/saida", "ConsultaSaida.jasper", saidasVo, response, brasaoModel, tipoRelatorio);
    } 

    /**
     * Formats a date for the text footer as day/month/year with no zero padding; day 5 of month 3
     * gives "5/3/" followed by the year.
     */
    public String tratarData(Timestamp data) {
        // Sem filtro de data o período fica em branco no rodapé
        if (data == null) {
            return "";
        }
        // Timestamp.toLocalDateTime reads the fields in the JVM default time zone, so the printed
        // day matches the timestamp's local value.
        LocalDateTime localData = data.toLocalDateTime();
        return localData.getDayOfMonth() + "/" + localData.getMonthValue() + "/" + localData.getYear();
    }

}
