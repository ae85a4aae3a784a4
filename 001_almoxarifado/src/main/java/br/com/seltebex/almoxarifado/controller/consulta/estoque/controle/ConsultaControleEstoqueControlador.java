/*
 * Serves the stock-control query for the client in the JWT session: a paged listing, an unpaged
 * export through a Jasper report, and the same report rendered as PDF and emailed. Each public
 * method replaces a null form with an empty one and takes the client id for the ALMOXARIFADO
 * system from the session. Each opens its own Conexao in try-with-resources, only for DAO reads.
 * Rows are mapped to ConsultaControleEstoqueVO after the connection has closed. The export and
 * email paths build the same optional parameters (NOME_DEPOSITO, NOME_CONTROLE) and use the same
 * template folder and file.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque.controle;

import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioPdfVO;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.estoque.controle.ConsultaControleEstoqueDAO;
import br.com.seltebex.almoxarifado.model.consulta.estoque.controle.ControleEstoque;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.mail.EnvioEmailService;
import br.com.seltebex.utils.model.Anexo;
import br.com.seltebex.utils.model.ConfiguracaoEnvioDeEmail;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class ConsultaControleEstoqueControlador {

    /**
     * Source of the client id and of every Conexao this controller opens. It is kept for the
     * controller's lifetime.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;


    public ConsultaControleEstoqueControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }


    /**
     * Returns one page of rows together with the total count of matching products, so the caller
     * can draw paging controls.
     */
    public Pagina<ConsultaControleEstoqueVO> carregarTelaListagem(ConsultaControleEstoqueFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new ConsultaControleEstoqueFormularioListagem();
        }
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Pagina<ControleEstoque> paginaEstoque;
        Integer numeroLinhas = 0;
        // Both queries run on one connection, which closes when the block ends, before any mapping
        // happens.
        try (var conexao = new Conexao(this.sessaoJwt)) {
            // Paged query driven by the form's page number and page size.
            paginaEstoque = new ConsultaControleEstoqueDAO(conexao).listarProdutosComControleEstoque(idCliente, formulario.idDepositoComoUUID(), formulario.getFiltro(), formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
             // The same filters without paging. Its list size is the total count, so with 45
             // matching products and 10 per page, the page holds at most 10 rows while
             // numeroLinhas is 45.
             numeroLinhas = new ConsultaControleEstoqueDAO(conexao).listarProdutosComControleEstoque(idCliente, formulario.idDepositoComoUUID(), formulario.getFiltro()).size();
        }
        List<ConsultaControleEstoqueVO> estoquesVo = paginaEstoque.getRegistros().stream()
                .map(ConsultaControleEstoqueVO::new)
                .collect(Collectors.toList());
        return new Pagina<>(estoquesVo, numeroLinhas);
    }

    /**
     * tipoRelatorio must not be null because name() is called on it. When TipoRelatorio.contem
     * rejects the name, nothing is written to the response.
     */
    public void gerarJasperControleEstoquePDF(ConsultaControleEstoqueFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
        if (formulario == null) {
            formulario = new ConsultaControleEstoqueFormularioListagem();
        }
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<ControleEstoque> estoques = new ArrayList<>();
        DepositoModel deposito = null;
        BrasaoModel brasaoModel = null;
        try (var conexao = new Conexao(this.sessaoJwt)) {
            estoques = new ConsultaControleEstoqueDAO(conexao).listarProdutosComControleEstoque(idCliente, formulario.idDepositoComoUUID(), formulario.getFiltro());
            // The deposit name is looked up only when the form names a deposit. A malformed id
            // makes idDepositoComoUUID throw IllegalArgumentException.
            if (formulario.idDepositoComoUUID() != null) {
                deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(formulario.idDepositoComoUUID());
            }
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            // An empty BrasaoModel is substituted so the exporter always receives a non-null one.
            if(brasaoModel == null){
                brasaoModel = new BrasaoModel();
            }
        }

        List<ConsultaControleEstoqueVO> estoquesVo = estoques.stream()
                .map(ConsultaControleEstoqueVO::new)
                .collect(Collectors.toList());
        // Keys are added only when their source exists, so the template must cope with absent
        // parameters.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        if (deposito != null) {
            parameters.put("NOME_DEPOSITO", deposito.getNome());
        }
        if (formulario.getFiltro() != null) {
            parameters.put("NOME_CONTROLE", formulario.getFiltro().getDescricao());
        }
        if (TipoRelatorio.contem(tipoRelatorio.name())) {
            new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/estoque/controle", "ConsultaControleEstoque.jasper", estoquesVo, response, brasaoModel, tipoRelatorio);
        }
    }

    /**
     * Builds a four-column table whose row order matches the header order, and hands it to the
     * XLSX, CSV or TXT writer.
     */
    private void gerarRelatorioXlsCsvTXT(List<ConsultaControleEstoqueVO> consultaControleEstoqueVOs, ConsultaControleEstoqueFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
        String[] colunas = new String[]{"Produto", "Depósito", "Quantidade", "Controle"};
        List<String[]> linhas = new ArrayList<>();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        // Always four decimals, with a comma as decimal separator and a dot for grouping. For
        // example, 1234.5 becomes "1.234,5000".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);

        for (ConsultaControleEstoqueVO estoqueVO : consultaControleEstoqueVOs) {
            linhas.add(new String[]{trataStringQuebradelinha(estoqueVO.getNomeProduto()), estoqueVO.getNomeDeposito(), decimalFormat.format(estoqueVO.getQuantidade()), estoqueVO.getControle()});
        }

        SimNao[] colunasAExibir = new SimNao[colunas.length];
        Arrays.fill(colunasAExibir, SimNao.S);
        String footer = "";

        // Any type other than XLSX or CSV, including null, falls through to the TXT writer.
        if (TipoRelatorio.XLSX.equals(tipoRelatorio)) {
            new RelatorioControlador().gerarXlsx(colunasAExibir, colunas, linhas, footer, response, null);
        } else if (TipoRelatorio.CSV.equals(tipoRelatorio)) {
            new RelatorioControlador().gerarRelatorioCsv(footer, colunas, linhas, response);
        } else {
            new RelatorioControlador().gerarRelatorioTxt(footer, colunas, linhas, response);
        }
    }

    /**
     * The returned messages are empty only when the email was handed to EnvioEmailService.
     * Otherwise they hold one or both error texts.
     */
    public EsMensagens enviarPorEmail(HttpServletRequest request, ConsultaControleEstoqueFormularioListagem formulario) {
        if(formulario == null) {
            formulario = new ConsultaControleEstoqueFormularioListagem();
        }
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        String json = new ContaControlador().configuracaoEmail(idCliente, request);
        ConfiguracaoEnvioDeEmail configuracao = null;
        BrasaoModel brasaoModel = null;
        // A JSON parsing failure leaves configuracao null, and that is reported below as missing
        // configuration.
        try {
            configuracao = TratadorJson.tratarJson(json, ConfiguracaoEnvioDeEmail.class);
        } catch (Exception e) {
        }
        // Data is loaded and the report is built only when a configuration exists and at least one
        // recipient is listed.
        if (configuracao != null && formulario.getEmails() != null && formulario.getEmails().size() > 0) {
            List<ControleEstoque> estoques = new ArrayList<>();
            DepositoModel deposito = null;
            try (var conexao = new Conexao(this.sessaoJwt)) {
                estoques = new ConsultaControleEstoqueDAO(conexao).listarProdutosComControleEstoque(idCliente, formulario.idDepositoComoUUID(), formulario.getFiltro());
                if (formulario.idDepositoComoUUID() != null) {
                    deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(formulario.idDepositoComoUUID());
                }
                brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
                if(brasaoModel == null){
                    brasaoModel = new BrasaoModel();
                }
            }
            List<ConsultaControleEstoqueVO> estoquesVo = estoques.stream()
                    .map(ConsultaControleEstoqueVO::new)
                    .collect(Collectors.toList());
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            if (deposito != null) {
                parameters.put("NOME_DEPOSITO", deposito.getNome());
            }
            if (formulario.getFiltro() != null) {
                parameters.put("NOME_CONTROLE", formulario.getFiltro().getDescricao());
            }
            // The PDF comes back as Base64 text. The MIME decoder ignores line separators inside
            // it, and the decoded bytes become the attachment content.
            RelatorioPdfVO relatorio = new RelatorioControlador().gerarJasperPDF(parameters, "/relatorio/consulta/estoque/controle", "ConsultaControleEstoque.jasper", estoquesVo, brasaoModel);
            Anexo anexo = new Anexo();
            anexo.setContentType("application/pdf");
            anexo.setNome("Sugestao_Compra.pdf");
            anexo.setConteudo(Base64.getMimeDecoder().decode(relatorio.getRelatorio().getBytes()));
            EnvioEmailService envio = new EnvioEmailService(configuracao);
            // A single send goes to every address in the form's list.
            envio.enviarEmail(formulario.getEmails(), "Sugestão de Compra", "Anexo está o relatório de sugestão de compra gerado pelo sistema de almoxarifado", anexo, null);
        } else if(configuracao == null) {
            esMensagens.adicionarNovoErro("Não foi encontrada a configuração de envio de e-mail.");
        }
        if(formulario.getEmails() == null || formulario.getEmails().size() == 0) {
            esMensagens.adicionarNovoErro("Não foi encontrado nenhum destinatário.");
        }
        return esMensagens;
    }

    /**
     * Replaces line breaks and semicolons with a space so a value stays inside one row and cell.
     * For example, "Caneta;azul\r\n" becomes "Caneta azul " because \r\n matches as one break.
     * Null passes through.
     */
    private String trataStringQuebradelinha(String string) {
        if (string != null) {
            return string.replaceAll("\\r\\n|\\r|\\n|;", " ");
        } else {
            return null;
        }
    }
}
