/*
 * Builds stock reports from a filter form or from an EstoqueFiltroVO and writes them to the HTTP
 * response as PDF, HTML, CSV, TXT or XLSX. The form-driven entry points turn optional text ids
 * into UUIDs and get client ids from the session. They open a Conexao in try-with-resources to
 * load the deposit, cost-center and product names and the client's brasao for the report header,
 * then pass rows to RelatorioControlador or RelatorioXlsxControlador. The three synthetic exports
 * instead fill a master/subreport Jasper pair through AlmoxarifadoJasperExporter and differ only
 * in file name, exporter setup and the MOSTRAR_TOTAIS flag. The only state kept between calls is
 * the session given at construction.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioXlsxControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.enums.EnumCabecalhoRel;
import br.com.seltebex.almoxarifado.model.consulta.enums.EnumColunasRelatorio;
import br.com.seltebex.almoxarifado.model.consulta.estoque.ConsultaEstoqueDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoJasperExporter;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;

import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsultaEstoqueControlador {

    private static final Logger log = LoggerFactory.getLogger(ConsultaEstoqueControlador.class);
    /**
     * Set once by the constructor with no null check and used for client ids, for ComumControlador
     * lookups, to open each Conexao and to build each ConsultaEstoqueRelatorioControlador; a null
     * session fails with a NullPointerException at the first getIdCliente call.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConsultaEstoqueControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Produces the fixed PDF from ConsultaEstoque.jasper. A null form is replaced by an empty one,
     * so every filter is then absent. All queries run and the connection is closed before the
     * export starts, so the report can only use what was loaded inside the try block.
     */
    public void gerarJasperEstoquePDF(ConsultaEstoqueFormularioListagem formulario, HttpServletResponse response) {
        if (formulario == null) {
            formulario = new ConsultaEstoqueFormularioListagem();
        }
        ComumControlador comum = new ComumControlador();
        // Product and cost-center queries get their own client ids from ComumControlador, keyed by
        // table, and these go to the DAO beside idCliente rather than replacing it.
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idProduto = null;

        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO); //função centralizada de chamada de idClienteTabelas

        // Null or blank text means no product filter, but non-blank text that is not a UUID makes
        // UUID.fromString throw IllegalArgumentException before any connection is opened; the
        // deposit and cost-center ids below follow the same rule.
        if ((formulario.getIdProduto() != null) && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }
        UUID idDeposito = null;
        if ((formulario.getIdDeposito() != null) && !formulario.getIdDeposito().isBlank()) {
            idDeposito = UUID.fromString(formulario.getIdDeposito());
        }
        UUID idCentroCusto = null;

        UUID idClienteCentroCusto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO); //função centralizada de chamada de idClienteTabelas

        if ((formulario.getIdCentroCusto() != null) && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }
        // Inicialização das classes VO
        List<ConsultaEstoqueVO> estoquesVo = new ArrayList<>();
        DepositoModel deposito = null;
        CentroCustoModel centroCusto = null;
        ProdutoModel produto = null;
        BrasaoModel brasaoModel = null;
        // INICIALIZAÇÃO DO DAO
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            List<ProdutoModel> produtos = new ConsultaEstoqueDAO(conexao).listarProdutosPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                    idCliente,
                    idProduto,
                    idClienteProduto,
                    idDeposito,
                    idCentroCusto,
                    idClienteCentroCusto,
                    formulario.dataInicioComoTimestamp(),
                    formulario.dataFimComoTimestamp(),
                    null,
                    formulario.getIdGrupo(),
                    formulario.getIdSubgrupo(),
                    formulario.getClasses());
            //converte List<ProdutoModel> produtos para a List<ConsultaEstoqueVO> estoquesVO
            estoquesVo = converterListProdutoModelParaConsultaEstoqueVo(produtos, formulario, new ConsultaEstoqueDAO(conexao));
            // Names are fetched only for filters that were given, so the matching header
            // parameters stay absent when a filter is empty.
            if (idDeposito != null) {
                deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
            }
            if (idCentroCusto != null) {
                centroCusto = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);
            }
            if (idProduto != null) {
                produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
            }
            // A client with no brasao gets an empty BrasaoModel, so exportJasper is never handed
            // null from this method.
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
        }
        // Entries are added only when their value is known, so the map holds between zero and five
        // keys: NOME_DEPOSITO, NOME_CENTRO_CUSTO, NOME_PRODUTO, INICIO and FIM.
        HashMap<String, Object> parameters = new HashMap<>();
        if (deposito != null) {
            parameters.put("NOME_DEPOSITO", deposito.getNome());
        }
        if (centroCusto != null) {
            parameters.put("NOME_CENTRO_CUSTO", centroCusto.getNome());
        }
        if (produto != null) {
            // Code and name are joined with " - ", so code "123" and name "Luva" give "123 -
            // Luva".
            parameters.put("NOME_PRODUTO", produto.getCodigo() + " - " + produto.getNome());
        }
        // The formatter is created only if at least one date was sent; each date is taken from the
        // form's timestamp conversion and printed as two-digit day and month with a four-digit
        // year.
        if (formulario.getDataInicio() != null || formulario.getDataFim() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            if (formulario.getDataInicio() != null) {
                parameters.put("INICIO", dateFormat.format(formulario.dataInicioComoTimestamp()));
            }
            if (formulario.getDataFim() != null) {
                parameters.put("FIM", dateFormat.format(formulario.dataFimComoTimestamp()));
            }
        }
        new RelatorioControlador().exportJasper(
                parameters,
                "/relatorio/consulta/estoque",
                "ConsultaEstoque.jasper",
                estoquesVo,
                response,
                brasaoModel,
                TipoRelatorio.PDF);
    }

    /**
     * Builds the header parameters inside the open connection and picks the data shape by report
     * type: TXT and CSV get analytic string rows through the CSV writer, while PDF and HTML get
     * synthetic VOs rendered with ConsultaEstoqueDetalhada.jasper. Unlike the PDF-only method, the
     * export runs before the connection closes.
     */
    public void gerarRelatorioDetalhado(ConsultaEstoqueFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {

        if (formulario == null) {
            formulario = new ConsultaEstoqueFormularioListagem();
        }
        ComumControlador comum = new ComumControlador();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idProduto = null;

        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO); //função centralizada de chamada de idClienteTabelas

        if ((formulario.getIdProduto() != null) && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }
        UUID idDeposito = null;
        if ((formulario.getIdDeposito() != null) && !formulario.getIdDeposito().isBlank()) {
            idDeposito = UUID.fromString(formulario.getIdDeposito());
        }
        UUID idCentroCusto = null;

        UUID idClienteCentroCusto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO); //função centralizada de chamada de idClienteTabelas

        if ((formulario.getIdCentroCusto() != null) && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }
        // INICIALIZAÇÃO DAS CLASSES VO
        DepositoModel deposito = null;
        CentroCustoModel centroCusto = null;
        ProdutoModel produto = null;
        BrasaoModel brasaoModel = null;
        // INICIALIZAÇÃO DO DAO
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            if (idDeposito != null) {
                deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
            }
            if (idCentroCusto != null) {
                centroCusto = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);
            }
            if (idProduto != null) {
                produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
            }
            // As in the PDF method, an empty BrasaoModel stands in when the client has none, so
            // the Jasper branch always gets a non-null brasao.
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }

            HashMap<String, Object> parameters = new HashMap<>();
            if (deposito != null) {
                parameters.put("NOME_DEPOSITO", deposito.getNome());
            }
            if (centroCusto != null) {
                parameters.put("NOME_CENTRO_CUSTO", centroCusto.getNome());
            }
            if (produto != null) {
                parameters.put("NOME_PRODUTO", produto.getCodigo() + " - " + produto.getNome());
            }
            if (formulario.getDataInicio() != null || formulario.getDataFim() != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                if (formulario.getDataInicio() != null) {
                    parameters.put("INICIO", dateFormat.format(formulario.dataInicioComoTimestamp()));
                }
                if (formulario.getDataFim() != null) {
                    parameters.put("FIM", dateFormat.format(formulario.dataFimComoTimestamp()));
                }
            }
            //Insere a data e hora de impressão nos parâmetros do relatório
            Timestamp dataImpressao = new Timestamp(new Date().getTime());
            parameters.put("ANO", new SimpleDateFormat("yyyy").format(dataImpressao));
            parameters.put("DIA_MES_ANO_HORA", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(dataImpressao));

            // Switching on a null tipoRelatorio throws NullPointerException, and any type not
            // listed falls to the default branch, which writes nothing to the response.
            switch (tipoRelatorio) {
                case TXT, CSV: {
                    // TXT shares the CSV branch, so both types pass through the same writer,
                    // gerarRelatorioCsv, with the same columns and footer.
                    List<String[]> estoquesVoCsv = consultaEstoqueParaRelatorioAnalitico(formulario);
                    gerarRelatorioXlsCsvTXT(estoquesVoCsv, parameters, response, tipoRelatorio);
                    break;
                }
                case PDF, HTML: {
                    // The synthetic rows are loaded through ConsultaEstoqueRelatorioControlador
                    // from an EstoqueFiltroVO, not with the connection opened above.
                    List<ConsultaEstoqueVO> estoquesVo = consultaEstoqueParaRelatorioSintetico(formulario);
                    gerarJasperEstoquePDF(parameters, estoquesVo, response, brasaoModel, tipoRelatorio);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Exports the analytic stock rows to XLSX with a per-column show/hide flag: ten columns are
     * hidden by default and the form's camposExportacao can turn any of them back on.
     */
    public void gerarEstoqueXlsx(ConsultaEstoqueFormularioListagem formulario, HttpServletResponse response) {
        if (formulario == null) {
            formulario = new ConsultaEstoqueFormularioListagem();
        }
        ComumControlador comum = new ComumControlador();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idProduto = null;

        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);//função centralizada de chamada de idClienteTabelas

        if ((formulario.getIdProduto() != null) && !formulario.getIdProduto().isBlank()) {
            idProduto = UUID.fromString(formulario.getIdProduto());
        }
        UUID idDeposito = null;
        if ((formulario.getIdDeposito() != null) && !formulario.getIdDeposito().isBlank()) {
            idDeposito = UUID.fromString(formulario.getIdDeposito());
        }
        UUID idCentroCusto = null;

        UUID idClienteCentroCusto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);//função centralizada de chamada de idClienteTabelas


        if ((formulario.getIdCentroCusto() != null) && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }
        // Lista para manipular quais itens aparecerão no relatório .xlsx
        SimNao[] itensAExibir = new SimNao[EnumColunasRelatorio.MATRIZ_21_ELEMENTOS.getValor()];

        //lista dos campos que, por padrão, não são exibidos no relatório.

        int[] naoExibir = {
            EnumColunasRelatorio.DESCRICAO_PRODUTO.getValor(),
            EnumColunasRelatorio.UNIDADE.getValor(),
            EnumColunasRelatorio.ID_GRUPO.getValor(),
            EnumColunasRelatorio.ID_SUBGRUPO.getValor(),
            EnumColunasRelatorio.NOME_SUBGRUPO.getValor(),
            EnumColunasRelatorio.ID_CLASSE.getValor(),
            EnumColunasRelatorio.NOME_CLASSE.getValor(),
            EnumColunasRelatorio.VALOR_UNITARIO.getValor(),
            EnumColunasRelatorio.DEFICIT.getValor(),
            EnumColunasRelatorio.ESTOQUE_MAXIMO.getValor()
        };

        //caso o formulário possua itens para exportação, o laço for abaixo irá subtrair a posição dos itens do array naoExibir, alterando o tamanho original do mesmo.
        if (formulario.getCamposExportacao() != null) {
            // Each requested position is removed from naoExibir; for example, asking for the
            // UNIDADE position shrinks the list from ten to nine entries and that column becomes
            // S. Positions already shown or repeated have no effect, and a null element throws
            // NullPointerException when unboxed for the comparison.
            for (Integer campo : formulario.getCamposExportacao()) {
                // Subtraindo os campos recebidos do array naoExibir para permitir suas gerações.
                // Gerando uma nova lista excluindo o valor recebido através do .filter(i -> i != campo)
                naoExibir = Arrays.stream(naoExibir)
                        .filter(i -> i != campo)
                        .toArray();
            }
        }

        //atribuindo o valor de cada item de acordo com 'naoExibir'.
        //A condição if "Arrays.stream(naoExibir).anyMatch(j -> j == i)" consiste em verificar a existência
        //do item no laço verificado no array naoExibir.
        for (int i = 0; i < itensAExibir.length; i++) {
            // Each of the 21 positions is checked against at most ten hidden entries; a match
            // gives N, otherwise S, and values in naoExibir outside the array's range never match
            // anything.
            int finalI = i; //o uso do final do i é necessário para fazer a condição if dentro de um lambda.
            if(Arrays.stream(naoExibir).anyMatch(j -> j == finalI)){
                itensAExibir[i] = SimNao.N;
            } else {
                itensAExibir[i] = SimNao.S;
            }
        }

        //cabeçalhos das colunas do relatório.
        String[] cabecalho = {
            EnumCabecalhoRel.ID_DEPOSITO.getValor(),
            EnumCabecalhoRel.NOME_DEPOSITO.getValor(),
            EnumCabecalhoRel.ID_CENTRO_DE_CUSTO.getValor(),
            EnumCabecalhoRel.NOME_CENTRO_DE_CUSTO.getValor(),
            EnumCabecalhoRel.ID_PRODUTO.getValor(),
            EnumCabecalhoRel.NOME_PRODUTO.getValor(),
            EnumCabecalhoRel.DESCRICAO_PRODUTO.getValor(),
            EnumCabecalhoRel.LOTE.getValor(),
            EnumCabecalhoRel.DATA_VENCIMENTO.getValor(),
            EnumCabecalhoRel.UNIDADE.getValor(),
            EnumCabecalhoRel.ID_GRUPO.getValor(),
            EnumCabecalhoRel.NOME_GRUPO.getValor(),
            EnumCabecalhoRel.ID_SUBGRUPO.getValor(),
            EnumCabecalhoRel.NOME_SUBGRUPO.getValor(),
            EnumCabecalhoRel.ID_CLASSE.getValor(),
            EnumCabecalhoRel.NOME_CLASSE.getValor(),
            EnumCabecalhoRel.VALOR_UNITARIO.getValor(),
            EnumCabecalhoRel.DEFICIT.getValor(),
            EnumCabecalhoRel.ESTOQUE_MAXIMO.getValor(),
            EnumCabecalhoRel.MOVIMENTACAO.getValor(),
            EnumCabecalhoRel.SALDO.getValor()
        };

        // conexão com o DAO
        List<String[]> estoquesVo = new ArrayList<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // Rows come from ConsultaEstoqueRelatorioControlador through an EstoqueFiltroVO built
            // from the form, in the same 21-column order as cabecalho.
            estoquesVo= consultaEstoqueParaRelatorioAnalitico(formulario);
        }
        // Flags, headers and row cells share one column order, so a change to any of them needs
        // the same change in the other two; the form's dates are passed as timestamps.
        new RelatorioXlsxControlador().gerarEstoqueDetalhadoXlsx(itensAExibir, cabecalho, estoquesVo, formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(), response);
    }

    /**
     * Shares the CSV exporter setup and MOSTRAR_TOTAIS false with the CSV variant; only the file
     * name in the header differs. The JasperPrint is filled, including the data query, before the
     * header and format are set.
     */
    public void gerarRelatorioEstoqueTxtSintetico(EstoqueFiltroVO filtros, HttpServletResponse response) {
        log.info("Gerando relatório sintético de estoque em formato .txt...");

        getJasperExporterBase(filtros, response, getParametrosRelatorioSinteticoCsv())
                .comNomeArquivoNoHeader("estoque-sintetico.txt")
                .configurarExporterCsv()
                .exportCsv();
    }

    /**
     * Same chain as the TXT variant: data is queried and the report filled first, then the name
     * goes in the header and the CSV exporter writes the response.
     */
    public void gerarRelatorioEstoqueCsvSintetico(EstoqueFiltroVO filtros, HttpServletResponse response) {
        log.info("Gerando relatório sintético de estoque em formato .csv...");
        getJasperExporterBase(filtros, response, getParametrosRelatorioSinteticoCsv())
                .comNomeArquivoNoHeader("estoque-sintetico.csv")
                .configurarExporterCsv()
                .exportCsv();
    }

    /**
     * The only variant that sets MOSTRAR_TOTAIS to true, and it uses the XLSX exporter setup
     * instead of CSV.
     */
    public void gerarRelatorioEstoqueXlsxSintetico(EstoqueFiltroVO filtros, HttpServletResponse response) {
        log.info("Gerando relatório sintético de estoque em formato .xlsx...");
        getJasperExporterBase(filtros, response, getParametrosRelatorioSinteticoXlsx())
                .comNomeArquivoNoHeader("estoque-sintetico.xlsx")
                .configurarExporterXlsx()
                .exportXlsx();
    }

    // --------------------------------------------------
    // Private
    // --------------------------------------------------
    private void gerarRelatorioXlsCsvTXT(
            List<String[]> estoquesVo,
            HashMap<String, Object> parameters,
            HttpServletResponse response,
            TipoRelatorio tipoRelatorio) {

        // Same 21 headers in the same order as the XLSX cabecalho; each row array must have at
        // least 21 elements or indexing throws ArrayIndexOutOfBoundsException.
        String[] colunas = {
            EnumCabecalhoRel.ID_DEPOSITO.getValor(),
            EnumCabecalhoRel.NOME_DEPOSITO.getValor(),
            EnumCabecalhoRel.ID_CENTRO_DE_CUSTO.getValor(),
            EnumCabecalhoRel.NOME_CENTRO_DE_CUSTO.getValor(),
            EnumCabecalhoRel.ID_PRODUTO.getValor(),
            EnumCabecalhoRel.NOME_PRODUTO.getValor(),
            EnumCabecalhoRel.DESCRICAO_PRODUTO.getValor(),
            EnumCabecalhoRel.LOTE.getValor(),
            EnumCabecalhoRel.DATA_VENCIMENTO.getValor(),
            EnumCabecalhoRel.UNIDADE.getValor(),
            EnumCabecalhoRel.ID_GRUPO.getValor(),
            EnumCabecalhoRel.NOME_GRUPO.getValor(),
            EnumCabecalhoRel.ID_SUBGRUPO.getValor(),
            EnumCabecalhoRel.NOME_SUBGRUPO.getValor(),
            EnumCabecalhoRel.ID_CLASSE.getValor(),
            EnumCabecalhoRel.NOME_CLASSE.getValor(),
            EnumCabecalhoRel.VALOR_UNITARIO.getValor(),
            EnumCabecalhoRel.DEFICIT.getValor(),
            EnumCabecalhoRel.ESTOQUE_MAXIMO.getValor(),
            EnumCabecalhoRel.MOVIMENTACAO.getValor(),
            EnumCabecalhoRel.SALDO.getValor()
        };

        List<String[]> linhas = new ArrayList<>();
        // Configurar o formato de número desejado (com vírgula como separador decimal)
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Setting the symbols explicitly keeps the output the same under any default locale.
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        // With the pattern "#,##0.0000", the text "1234.5" prints as "1.234,5000"; values with
        // more than four decimals are rounded with DecimalFormat's default HALF_EVEN mode.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);
        // Faz a verificação de todos os produtos pra poder organiza-los
        for (String[] estoque : estoquesVo) {

            // Positions 16, 19 and 20, the unit value, movement and balance columns by header
            // order, are parsed as BigDecimal, so non-numeric text throws NumberFormatException
            // and null throws NullPointerException; the other cells call toString(), except
            // position 17, which is copied as is and may stay null.
            linhas.add(new String[]{
                estoque[0].toString(),
                estoque[1].toString(),
                estoque[2].toString(),
                estoque[3].toString(),
                estoque[4].toString(),
                estoque[5].toString(),
                estoque[6].toString(),
                estoque[7].toString(),
                estoque[8].toString(),
                estoque[9].toString(),
                estoque[10].toString(),
                estoque[11].toString(),
                estoque[12].toString(),
                estoque[13].toString(),
                estoque[14].toString(),
                estoque[15].toString(),
                // formata o valor com quatro casas decimais
                decimalFormat.format(new BigDecimal(estoque[16])),
                estoque[17],
                estoque[18].toString(),
                // formata o valor com quatro casas decimais
                decimalFormat.format(new BigDecimal(estoque[19])),
                // formata o valor com quatro casas decimais
                decimalFormat.format(new BigDecimal(estoque[20])),});
        }

        var colunasAExibir = new SimNao[colunas.length];
        Arrays.fill(colunasAExibir, SimNao.S);

        // Insere a data e hora de impressão no rodapé do arquivo .csv
        String footer = "SALDO DE MOVIMENTAÇÃO ATÉ  " + parameters.get("DIA_MES_ANO_HORA").toString();

        // The footer, headers and formatted rows go to the CSV writer, which serves both CSV and
        // TXT requests.
        new RelatorioControlador().gerarRelatorioCsv(
                footer,
                colunas,
                linhas,
                response
        );
    }

    /**
     * Keeps one VO per product, in input order; an empty list gives an empty result and a null
     * list throws NullPointerException.
     */
    private List<ConsultaEstoqueVO> converterListProdutoModelParaConsultaEstoqueVo(List<ProdutoModel> produtos, ConsultaEstoqueFormularioListagem formulario, ConsultaEstoqueDAO consultaDao) {
        List<ConsultaEstoqueVO> estoquesVo = new ArrayList<>();

        for (ProdutoModel produto : produtos) {
            estoquesVo.add(new ConsultaEstoqueVO(produto, produto.getQuantidade()));
        }
        return estoquesVo;
    }

    /**
     * Builds a fresh EstoqueFiltroVO from the form and a fresh ConsultaEstoqueRelatorioControlador
     * with this session on each call, and returns the VOs used by the Jasper branch.
     */
    private List<ConsultaEstoqueVO> consultaEstoqueParaRelatorioSintetico(ConsultaEstoqueFormularioListagem formulario) {
        var filtros = new EstoqueFiltroVO(formulario);

        var consultaEstoqueRelatorioControlador = new ConsultaEstoqueRelatorioControlador(sessaoJwt);
        return consultaEstoqueRelatorioControlador.consultaEstoqueParaRelatorioSintetico(filtros);
    }

    /**
     * Same construction as the synthetic query, but it returns string rows in the 21-column layout
     * that both the XLSX export and gerarRelatorioXlsCsvTXT index by position.
     */
    private List<String[]> consultaEstoqueParaRelatorioAnalitico(ConsultaEstoqueFormularioListagem formulario) {
        var filtros = new EstoqueFiltroVO(formulario);

        var consultaEstoqueRelatorioControlador = new ConsultaEstoqueRelatorioControlador(sessaoJwt);
        return consultaEstoqueRelatorioControlador.consultaEstoqueParaRelatorioAnalitico(filtros);
    }

    // --------------------------------------------------
    // Private
    // --------------------------------------------------
    private AlmoxarifadoJasperExporter getJasperExporterBase(EstoqueFiltroVO filtros,
            HttpServletResponse response, Map<String, Object> parametros) {
        // The builder sets the master template, the subreport, the data source and the parameters
        // in that order, then gerarJasperPrint fills the report, so the database query runs while
        // this chain is built, before any format is chosen.
        return AlmoxarifadoJasperExporter.init(response)
                .comArquivoJasper("/relatorio/consulta/estoque/consultaEstoqueSintetico.jasper")
                .comSubReport("/relatorio/consulta/estoque/consultaEstoqueSinteticoItens.jasper")
                .comDataSource(gerarCollectionParaRelatorioSintetico(filtros))
                .comParametros(parametros)
                .gerarJasperPrint();
    }

    /**
     * JRBeanCollectionDataSource exposes each VO's bean properties as report fields, so the
     * template's field names must match the VO getters.
     */
    private JRBeanCollectionDataSource gerarCollectionParaRelatorioSintetico(EstoqueFiltroVO filtros) {
        var consultaEstoqueRelatorioControlador = new ConsultaEstoqueRelatorioControlador(sessaoJwt);
        var dadosRelatorio = consultaEstoqueRelatorioControlador.consultaEstoqueParaRelatorioSintetico(filtros);

        return new JRBeanCollectionDataSource(dadosRelatorio);
    }

    /**
     * Overload that takes ready-made parameters and rows, uses ConsultaEstoqueDetalhada.jasper and
     * passes the caller's report type through, unlike the public form overload, which is fixed to
     * ConsultaEstoque.jasper and PDF.
     */
    private void gerarJasperEstoquePDF(
            HashMap<String, Object> parameters,
            List<ConsultaEstoqueVO> estoquesVo,
            HttpServletResponse response,
            BrasaoModel brasaoModel,
            TipoRelatorio tipoRelatorio) {
        new RelatorioControlador().exportJasper(
                parameters,
                "/relatorio/consulta/estoque",
                "ConsultaEstoqueDetalhada.jasper",
                estoquesVo,
                response,
                brasaoModel,
                tipoRelatorio);
    }

    /**
     * Map.of returns an immutable map, and the exporter receives it through comParametros; XLSX
     * shows totals while the CSV/TXT map below hides them.
     */
    private Map<String, Object> getParametrosRelatorioSinteticoXlsx() {
        return Map.of("MOSTRAR_TOTAIS", Boolean.TRUE);
    }

    private Map<String, Object> getParametrosRelatorioSinteticoCsv() {
        return Map.of("MOSTRAR_TOTAIS", Boolean.FALSE);
    }

}
