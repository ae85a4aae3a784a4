/*
 * Serves the solicitation screens: a paged listing filtered by permissions, a detail view, and
 * report export. Every method reads the client id from the session held by the instance and opens
 * its own Conexao in try-with-resources. All DAO calls for one request therefore share that
 * connection, and it is closed before results are converted or written. The detail view and the
 * export both build the same ProdutoSolicitacaoVO rows, pairing each product with its entered and
 * available amounts. Those rows then feed either the form or a report writer.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao;

import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.ProdutoSolicitacaoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoDAO;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class SolicitacaoControlador {

    /**
     * Shared by all methods. It supplies the client and user ids and is passed to every Conexao
     * and PermissaoControlador created here.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public SolicitacaoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null formulario is replaced by a fresh one, so callers may pass nothing on the first load.
     * The same object is filled with the result page and returned.
     */
    public SolicitacaoFormularioListagem carregarTelaListagem(
        SolicitacaoFormularioListagem formulario, HttpServletRequest request
    ) {
        if (formulario == null) {
            formulario = new SolicitacaoFormularioListagem();
        }
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        boolean admin = new PermissaoControlador(this.sessaoJwt).verificarSeEhAdministrador(request);

        // These defaults reach the DAO unchanged for administrators. Only non-administrators get
        // their own user id and role ids passed along with the form filters.
        UUID idUsuario = null;
		List<UUID> idsPapeis = new ArrayList<>();

		if (!admin) {
            idUsuario = this.sessaoJwt.getIdUsuario();
			idsPapeis = new PermissaoControlador(this.sessaoJwt)
				.buscarIdPapeisUsuario(request);
        }

		Pagina<SolicitacaoModel> paginaSolicitacoes;
        // The query runs inside try-with-resources, so the connection is already closed when the
        // page is converted below.
        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            paginaSolicitacoes = new SolicitacaoDAO(conexao)
                .listarSolicitacaoPaginadoPorIdClienteEPaginaERegistroPorPagina(
                        idCliente,
                        formulario.idCentroCustoComUUID(),
                        formulario.idPessoaSolicitanteComUUID(),
                        formulario.getNumeroPaginaAtual(),
                        formulario.getRegistrosPorPagina(),
                        formulario.montarFiltro(),
					idUsuario,
						idsPapeis
                    );
        }

        formulario.setPaginaSolicitacoes(
            converterPaginaSolicitacaoModelParaSolicitacaoListagemVo(paginaSolicitacoes)
        );
        return formulario;
    }

    /**
     * Maps each model row one-to-one to a listing VO and keeps the total from the original page.
     * For example, 10 rows shown out of 53 matches still report 53 for the pagination.
     */
    private Pagina<SolicitacaoListagemVO> converterPaginaSolicitacaoModelParaSolicitacaoListagemVo(
        Pagina<SolicitacaoModel> paginaSolicitacoes
    ) {
        List<SolicitacaoListagemVO> solicitacoesVo =
            paginaSolicitacoes.getRegistros().stream()
                .map(solicitacao -> new SolicitacaoListagemVO(solicitacao))
                .collect(Collectors.toList());
        return new Pagina<>(solicitacoesVo, paginaSolicitacoes.getQuantidadeTotal());
    }

    /**
     * Always returns a non-null form. On failure it holds only an error message next to the empty
     * SolicitacaoVO and product list created by the form's constructor.
     */
    public SolicitacaoFormulario buscar(UUID idSolicitacao) {
        SolicitacaoFormulario formulario = new SolicitacaoFormulario();
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();

        SolicitacaoModel solicitacao;
        List<ProdutoSolicitacaoVO> produtosVo = new ArrayList<>();
        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            SolicitacaoDAO solicitacaoDao = new SolicitacaoDAO(conexao);
            solicitacao = solicitacaoDao.buscarSolicitacaoPorIdSolicitacao(idSolicitacao);

			// A missing solicitation and one owned by another client produce the same message. The
			// early return skips loading the products.
			if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            List<ProdutoSolicitacaoModel> produtos =
                solicitacaoDao.buscarProdutoSolicitacaoProIdSolicitacao(idSolicitacao);
            // Each product costs two extra queries on the same connection. Both are keyed by
            // client, the solicitation's integration id and the product id, and they return the
            // entered and the available amounts.
            for (ProdutoSolicitacaoModel produto : produtos) {
                BigDecimal entrada = solicitacaoDao.quantidadeEntradaProdutoSolicitacao(
                    idCliente,
                    solicitacao.getIdSolicitacaoIntegracao(),
                    produto.getProduto().getIdProduto()
                );
                BigDecimal disponivel = solicitacaoDao.quantidadeDisponivelProdutoSolicitacao(
                    idCliente,
                    solicitacao.getIdSolicitacaoIntegracao(),
                    produto.getProduto().getIdProduto()
                );
                produtosVo.add(new ProdutoSolicitacaoVO(produto, entrada, disponivel));
            }
        }
        // Runs after the connection is closed; it only converts data that is already loaded.
        formulario.setSolicitacao(new SolicitacaoVO(solicitacao));
        formulario.setProdutos(produtosVo);
        return formulario;
    }

    /**
     * Exports one solicitation in the requested format. If no coat of arms is configured, an empty
     * BrasaoModel is used, so exportJasper always receives an object. If the solicitation is
     * missing or belongs to another client, the method returns without writing anything to the
     * response.
     */
    public void gerarJasperPDF(
        UUID idSolicitacao, HttpServletResponse response, TipoRelatorio tipoRelatorio
    ) {
        SolicitacaoModel solicitacao;
        List<ProdutoSolicitacaoModel> produtos = new ArrayList<>();
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<ProdutoSolicitacaoVO> produtosVo = new ArrayList<>();
        BrasaoModel brasaoModel = null;
        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
            SolicitacaoDAO solicitacaoDao = new SolicitacaoDAO(conexao);
            solicitacao = solicitacaoDao.buscarSolicitacaoPorIdSolicitacao(idSolicitacao);
            // When the solicitation is not found, the product list stays empty. The loop below
            // then does not run and never dereferences solicitacao.
            if (solicitacao != null) {
                produtos = solicitacaoDao.buscarProdutoSolicitacaoProIdSolicitacao(idSolicitacao);
            }
            for (ProdutoSolicitacaoModel produto : produtos) {
                BigDecimal entrada = solicitacaoDao.quantidadeEntradaProdutoSolicitacao(
                    idCliente,
                    solicitacao.getIdSolicitacaoIntegracao(),
                    produto.getProduto().getIdProduto()
                );
                BigDecimal disponivel = solicitacaoDao.quantidadeDisponivelProdutoSolicitacao(
                    idCliente,
                    solicitacao.getIdSolicitacaoIntegracao(),
                    produto.getProduto().getIdProduto()
                );
                produtosVo.add(new ProdutoSolicitacaoVO(produto, entrada, disponivel));
            }
        }
        // Ownership is checked only after the connection has closed. Returning here leaves the
        // response untouched.
        if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
            return;
        }
        // These keys are read only by the Jasper branch. The solicitante and centro de custo
        // entries are left out, rather than set to null, when absent.
        HashMap<String, Object> parameters = new HashMap<>();

        parameters.put("CODIGO_SOLICITACAO", solicitacao.getCodigoSolicitacao());
        parameters.put("EXERCICIO", solicitacao.getExercicio());
        parameters.put("DATA", solicitacao.getData());
        parameters.put("TIPO_SOLICITACAO", solicitacao.getDescricaoTipoSolicitacao());

        if (solicitacao.getPessoaSolicitante() != null) {
            parameters.put("NOME_SOLICITANTE", solicitacao.getPessoaSolicitante().getNome());
        }

        if (solicitacao.getCentroCusto() != null) {
            parameters.put("NOME_CENTROCUSTO", solicitacao.getCentroCusto().getNome());
        }

        // CSV, XLSX and TXT go to the tabular writer. Any other type uses the template
        // Solicitacao.jasper under /relatorio/solicitacao, with the VO rows as data.
        if (TipoRelatorio.CSV.equals(tipoRelatorio) || TipoRelatorio.XLSX.equals(tipoRelatorio)
                || TipoRelatorio.TXT.equals(tipoRelatorio)) {
            gerarRelatorioXlsCsvTXT(produtosVo, solicitacao, response, tipoRelatorio);
        } else {
            RelatorioControlador relatorioControlador = new RelatorioControlador();
            relatorioControlador.exportJasper(
                parameters,
                "/relatorio/solicitacao",
                "Solicitacao.jasper",
                produtosVo,
                response,
                brasaoModel,
                tipoRelatorio
            );
        }
    }

    /**
     * Builds one row per product whose six cells follow the order of colunas. The Restante cell is
     * derived from the quantity and the entered amount. Header data that Jasper would get as
     * parameters is written as text lines in a footer.
     */
    private void gerarRelatorioXlsCsvTXT(
        List<ProdutoSolicitacaoVO> produtosVo, SolicitacaoModel solicitacao,
        HttpServletResponse response, TipoRelatorio tipoRelatorio
    ) {
        String[] colunas = new String[] {"Produto", "Lote", "Quantidade", "Efetivado",
            "Restante", "Disponível"};
        List<String[]> linhas = new ArrayList<>();
        // The symbols are set explicitly, so output does not depend on the default locale. With
        // "#,##0.0000", 1234.5 becomes "1.234,5000".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000", symbols);

        for (ProdutoSolicitacaoVO produtos : produtosVo) {
            // For 10 requested and 3.5 entered, Quantidade shows "10,0000", Efetivado "3,5000" and
            // Restante "6,5000".
            linhas.add(new String[] {produtos.getNomeProduto(), produtos.getDescricaoLote(),
                decimalFormat.format(produtos.getQuantidade()), decimalFormat.format(produtos
                .getQuantidadeEntrada()), decimalFormat.format(calularRestante(produtos
                .getQuantidade(), produtos.getQuantidadeEntrada())),
                decimalFormat.format(produtos.getDisponivel())});
        }
        // One flag per column, all set to SimNao.S, passed to gerarXlsx alongside colunas.
        SimNao[] colunasAExibir = new SimNao[colunas.length];
        Arrays.fill(colunasAExibir, SimNao.S);
        String nomeSolicitante = "";
        String nomeCentroCusto = "";
        // Each optional line starts with a newline and is appended only when its value exists, so
        // absent data leaves no empty label.
        if (solicitacao.getPessoaSolicitante() != null) {
            nomeSolicitante = " \nNOME_SOLICITANTE: " + solicitacao.getPessoaSolicitante().getNome();
        }
        if (solicitacao.getCentroCusto() != null) {
            nomeCentroCusto = " \nNOME_CENTROCUSTO: " + solicitacao.getCentroCusto().getNome();
        }
        // Only the date gets explicit formatting (dd/MM/yyyy). The other values are concatenated
        // as their string form.
        String footer = "--------------- SOLICITAÇÃO ---------------" +
            "\nCODIGO_SOLICITACAO: " + solicitacao.getCodigoSolicitacao() +
            " \nEXERCICIO: " + solicitacao.getExercicio() +
            " \nDATA: " + new SimpleDateFormat("dd/MM/yyyy").format(solicitacao.getData()) +
            " \nTIPO_SOLICITACAO: " + solicitacao.getDescricaoTipoSolicitacao() +
            nomeSolicitante + nomeCentroCusto;

        // Only CSV, XLSX and TXT reach this method, so the final else handles TXT.
        if (TipoRelatorio.XLSX.equals(tipoRelatorio)) {
            new RelatorioControlador().gerarXlsx(
                colunasAExibir, colunas, linhas, footer, response, null);
        } else if (TipoRelatorio.CSV.equals(tipoRelatorio)) {
            new RelatorioControlador().gerarRelatorioCsv(footer, colunas, linhas, response);
        } else {
            new RelatorioControlador().gerarRelatorioTxt(footer, colunas, linhas, response);
        }
    }

    /**
     * Returns quantity minus entered amount with no lower bound. Entries above the request give a
     * negative value, e.g. 5 − 7 = −2. The VO constructor guarantees that quantidadeEntrada is not
     * null.
     */
    private BigDecimal calularRestante(
        BigDecimal quantidade, BigDecimal quantidadeEntrada
    ) {
        BigDecimal restante = quantidade.subtract(quantidadeEntrada);
        return restante;
    }
}
