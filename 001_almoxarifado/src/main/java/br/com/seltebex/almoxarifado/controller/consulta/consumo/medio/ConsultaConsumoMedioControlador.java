/*
 * Builds the average-consumption query screen and its exported reports from the filters on a
 * ConsultaConsumoMedioFormularioListagem. Both public entry points turn the optional text ids on
 * the form into UUIDs, resolve the client from the JWT session and open one Conexao for all their
 * database work. The listing path asks the DAO for one page plus a total count and wraps the rows
 * as view objects. The report path fetches every matching row, looks up display names for the
 * chosen filters and then either fills Jasper parameters or builds plain string rows for CSV, XLSX
 * or TXT output.
 */
package br.com.seltebex.almoxarifado.controller.consulta.consumo.medio;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.consumo.medio.ConsultaConsumoMedioDAO;
import br.com.seltebex.almoxarifado.model.consulta.consumo.medio.ConsumoMedio;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;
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

public class ConsultaConsumoMedioControlador {

    /**
     * Session that supplies the client id, the owner ids of the shared product and classification
     * tables, and the credentials for every Conexao opened here.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConsultaConsumoMedioControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Fills the form's paged result in place and returns the same form, or a new one when null was
     * passed.
     */
    public ConsultaConsumoMedioFormularioListagem carregarTelaListagem(ConsultaConsumoMedioFormularioListagem formulario) {

        // A null form becomes an empty one, so every id filter below resolves to null and the
        // paging values are whatever the form's defaults are.
        if (formulario == null) {
            formulario = new ConsultaConsumoMedioFormularioListagem();
        }

        ComumControlador comum = new ComumControlador();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        UUID idProduto = null;
        // Owner of the shared product table, resolved separately from idCliente and passed to the
        // DAO beside it.
        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        // Null or blank text leaves the filter null; malformed text makes UUID.fromString throw
        // IllegalArgumentException, which is not caught here.
        if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }

        UUID idClienteClassificacaoProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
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

        UUID idDeposito = null;
        if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
            idDeposito = UUID.fromString(formulario.getIdDeposito());
        }

        UUID idCentroCusto = null;
        if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }

        Pagina<ConsumoMedio> paginaConsumoMedio;

        // The connection is closed when this block ends, so everything needed from the database
        // must be read inside it.
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // Paged variant: it takes the page number and page size and returns one page of
            // records together with the total count of matches.
            paginaConsumoMedio = new ConsultaConsumoMedioDAO(conexao)
                    .listarSaidaProdutosOrganizadaProConsumoMedioGeralPorIdClienteEIdProdutoEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFimEIdDepositoEIdCentroCusto(
                            idCliente, idProduto, idClienteProduto, idClienteClassificacaoProduto, idGrupo, idSubgrupo,
                            idClasse, formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(), idDeposito, idCentroCusto, formulario.getNumeroPaginaAtual(),
                            formulario.getRegistrosPorPagina()
                    );
        }

        // Each ConsumoMedio is wrapped one to one, so the page keeps its size and order.
        List<ConsultaConsumoMedioVO> consumoMediosVo = paginaConsumoMedio.getRegistros().stream()
                .map((consumo) -> (new ConsultaConsumoMedioVO(consumo)))
                .collect(Collectors.toList());

        // The DAO's total count is kept, not the size of this page, so paging can cover all
        // matches.
        formulario.setPaginaConsumos(new Pagina<>(consumoMediosVo, paginaConsumoMedio.getQuantidadeTotal()));

        return formulario;
    }

    /**
     * Serves every report type, not only PDF: CSV, XLSX and TXT go to the tabular builder, and any
     * other type goes to the Jasper template.
     */
    public void gerarJasperConsumoMedioPDF(ConsultaConsumoMedioFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {

        if (formulario == null) {
            formulario = new ConsultaConsumoMedioFormularioListagem();
        }

        ComumControlador comum = new ComumControlador();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        UUID idProduto = null;
        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }

        UUID idClienteClassificacaoProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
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

        UUID idDeposito = null;
        if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
            idDeposito = UUID.fromString(formulario.getIdDeposito());
        }

        UUID idCentroCusto = null;
        if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }

        List<ConsultaConsumoMedioVO> consumoMediosVo = new ArrayList<>();
        ProdutoModel produto = null;
        ClassificacaoProdutoModel grupo = null;
        ClassificacaoProdutoModel subgrupo = null;
        ClassificacaoProdutoModel classe = null;
        BrasaoModel brasaoModel = null;

        List<ConsumoMedio> consumos = new ArrayList<>();

        // A single connection serves the consumption query, the name lookups and the coat-of-arms
        // lookup.
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // Unpaged variant: it returns every matching row, so the export is not limited to the
            // page shown on screen.
            consumos = new ConsultaConsumoMedioDAO(conexao)
                    .listarSaidaProdutosOrganizadaProConsumoMedioPorIdClienteEIdProdutoEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFimEIdDepositoEIdCentroCusto(
                            idCliente, idProduto, idClienteProduto, idClienteClassificacaoProduto, idGrupo, idSubgrupo,
                            idClasse, formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(), idDeposito, idCentroCusto
                    );
            ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
            // Names are looked up only for the filters that were set; the ones left null add no
            // header entry below.
            if (idGrupo != null) {
                grupo = classificacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idGrupo);
            }
            if (idSubgrupo != null) {
                subgrupo = classificacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idSubgrupo);
            }
            if (idProduto != null) {
                produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
            }
            if (idClasse != null) {
                classe = classificacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idClasse);
            }

            // An empty BrasaoModel replaces a missing one, so exportJasper always receives a
            // non-null model.
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }

        }

        consumoMediosVo = consumos.stream()
                .map((consumo) -> (new ConsultaConsumoMedioVO(consumo)))
                .collect(Collectors.toList());

        HashMap<String, Object> parameters = new HashMap<String, Object>();

        // The group name is added only when the record belongs to the classification table's
        // owner; otherwise NOME_GRUPO is left out of the map.
        if (grupo != null && grupo.getIdCliente().equals(idClienteClassificacaoProduto)) {
            parameters.put("NOME_GRUPO", grupo.getNome());
        }

        if (subgrupo != null && subgrupo.getIdCliente().equals(idClienteClassificacaoProduto)) {
            parameters.put("NOME_SUBGRUPO", subgrupo.getNome());
        }

        if (produto != null && produto.getIdCliente().equals(idClienteProduto)) {
            // Joins code and name with a dash, for example code 123 and name Papel give "123 -
            // Papel".
            parameters.put("NOME_PRODUTO", produto.getCodigo() + " - " + produto.getNome());
        }

        if (classe != null && classe.getIdCliente().equals(idClienteClassificacaoProduto)) {
            parameters.put("NOME_CLASSE", classe.getNome());
        }

        // Both period labels are month name, a dash, then the year, taken from the form's start
        // and end timestamps.
        String mes = TrataData.getMonthName(formulario.dataInicioComoTimestamp());
        parameters.put("INICIO", mes + " - " + TrataData.getYear(formulario.dataInicioComoTimestamp()));
        mes = TrataData.getMonthName(formulario.dataFimComoTimestamp());
        parameters.put("FIM", mes + " - " + TrataData.getYear(formulario.dataFimComoTimestamp()));

        // The tabular formats do not use the parameters map or the coat of arms, so filter names
        // and period labels never reach those files.
        if (TipoRelatorio.CSV.equals(tipoRelatorio) || TipoRelatorio.XLSX.equals(tipoRelatorio) || TipoRelatorio.TXT.equals(tipoRelatorio)) {
            gerarRelatorioXlsCsvTXT(consumoMediosVo, formulario, response, tipoRelatorio);
        } else {
            new RelatorioControlador().exportJasper(
                    parameters, "/relatorio/consulta/consumo/medio",
                    "ConsultaConsumoMedio.jasper", consumoMediosVo,
                    response, brasaoModel, tipoRelatorio
            );
        }

    }

    /**
     * Turns the view objects into string rows under four fixed headers and passes them to the
     * writer for the requested format.
     */
    private void gerarRelatorioXlsCsvTXT(List<ConsultaConsumoMedioVO> consumoMediosVo, ConsultaConsumoMedioFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {

        String[] colunas = {"Produto", "Quantidade média", "Média valor total", "Custo médio"};
        List<String[]> linhas = new ArrayList<>();

        // Decimal comma and dot grouping with four fixed decimals, so 1234.5 is written as
        // "1.234,5000".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);
        for (ConsultaConsumoMedioVO consumo : consumoMediosVo) {
            // Cell order must match colunas; a null product name makes toString throw
            // NullPointerException.
            linhas.add(new String[]{
                consumo.getNomeProduto().toString(),
                decimalFormat.format(consumo.getQuantidade()),
                decimalFormat.format(consumo.getValorTotalMedio()),
                decimalFormat.format(consumo.getCustoMedio()),});
        }
        // Every column is marked S, so all four are shown.
        SimNao[] colunasAExibir = new SimNao[colunas.length];
        Arrays.fill(colunasAExibir, SimNao.S);
        Timestamp dataInicio = formulario.dataInicioComoTimestamp();
        Timestamp dataFim = formulario.dataFimComoTimestamp();

        // Zero-based indexes 2 and 3 are the average total value and average cost columns, and
        // only the XLSX writer receives this currency styling.
        Map<Integer, Boolean> moedaColunaStyle = Map.of(2, true, 3, true);
        // The footer shows the period as unpadded day/month/year dates built by tratarData.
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
     * Formats day/month/year without zero padding, so day 5 of month 3 comes out as "5/3/"
     * followed by the year; a null timestamp throws NullPointerException.
     */
    public String tratarData(Timestamp data) {
        LocalDateTime dataHora = data.toLocalDateTime();
        return dataHora.getDayOfMonth() + "/" + dataHora.getMonthValue() + "/" + dataHora.getYear();
    }
}
