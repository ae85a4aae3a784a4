/*
 * Serves the stock-location query for the logged-in almoxarifado client, both as a paged on-screen
 * listing and as an exported report. Both entry points turn the form's string ids into UUID
 * filters and query ConsultaLocalizacaoDAO inside one connection. They then map each Localizacao
 * to a ConsultaLocalizacaoVO. The report path also loads the selected depot, address, product,
 * classification and coat of arms, then sends the rows either to a Jasper template or to the plain
 * tabular exporters.
 */
package br.com.seltebex.almoxarifado.controller.consulta.localizacao;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.localizacao.ConsultaLocalizacaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.localizacao.Localizacao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoDAO;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class ConsultaLocalizacaoControlador {

    /**
     * The session supplies the client id for every query and is handed to each Conexao it opens.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConsultaLocalizacaoControlador(final AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced with an empty one, so the result is the whole unfiltered first page.
     * The same form object is returned with its page filled in.
     */
    public ConsultaLocalizacaoFormularioListagem carregarTelaListagem(ConsultaLocalizacaoFormularioListagem formulario) {
        if (formulario == null) formulario = new ConsultaLocalizacaoFormularioListagem();

        final UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        // A null or blank id means no filter. A non-blank value that is not a UUID makes
        // UUID.fromString throw IllegalArgumentException.
        UUID idProduto = null;
        if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank())
            idProduto = UUID.fromString(formulario.getIdProduto());

        UUID idDeposito = null;
        if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank())
            idDeposito = UUID.fromString(formulario.getIdDeposito());

        UUID idEndereco = null;
        if (formulario.getIdEndereco() != null && !formulario.getIdEndereco().isBlank())
            idEndereco = UUID.fromString(formulario.getIdEndereco());

        Pagina<Localizacao> paginaLocalizacao;
        Integer quantidade = 0;
        // Try-with-resources closes the connection after both queries, before the rows are
        // converted.
        try (final Conexao conexao = new Conexao(sessaoJwt)) {
            paginaLocalizacao = new ConsultaLocalizacaoDAO(conexao)
                    .listarLocalizacaoPorIdClienteEIdDepositoEIdProdutoEIdEndereco(idCliente, idDeposito, idProduto, idEndereco, formulario.idGrupoComoUUID(),
                            formulario.idSubgrupoComoUUID(), formulario.idClasseComoUUID(), formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
            // The overload without page arguments returns every matching row, and only its size is
            // kept, as the pager's total. For example, 120 matches at 20 per page gives a page of
            // 20 rows and a total of 120.
            quantidade = new ConsultaLocalizacaoDAO(conexao)
                    .listarLocalizacaoPorIdClienteEIdDepositoEIdProdutoEIdEndereco(idCliente, idDeposito, idProduto, idEndereco, formulario.idGrupoComoUUID(),
                            formulario.idSubgrupoComoUUID(), formulario.idClasseComoUUID()).size();
        }

        // Only the current page's rows are converted.
        final List<ConsultaLocalizacaoVO> localizacoesVo = paginaLocalizacao.getRegistros().stream().map(localizacao -> new ConsultaLocalizacaoVO(localizacao)).collect(Collectors.toList());
        formulario.setPaginaLocalizacao(new Pagina<ConsultaLocalizacaoVO>(localizacoesVo, quantidade));
        return formulario;
    }

    /**
     * Unlike the listing, this loads every matching row with no paging. The response is written by
     * the chosen export routine.
     */
    public void gerarJasperLocalizacaoPDF(ConsultaLocalizacaoFormularioListagem formulario, final HttpServletResponse response, final TipoRelatorio tipoRelatorio) {
        if (formulario == null) formulario = new ConsultaLocalizacaoFormularioListagem();
        final UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        final ComumControlador comum = new ComumControlador();

        UUID idProduto = null;
        // For each shared table, ComumControlador returns a client id. Further down, a selected
        // record's name reaches the report header only when that record's client id equals it.
        final UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank())
            idProduto = UUID.fromString(formulario.getIdProduto());

        UUID idDeposito = null;
        final UUID idClienteDeposito = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank())
            idDeposito = UUID.fromString(formulario.getIdDeposito());

        UUID idEndereco = null;
        final UUID idClienteEndereco = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ENDERECO);
        if (formulario.getIdEndereco() != null && !formulario.getIdEndereco().isBlank())
            idEndereco = UUID.fromString(formulario.getIdEndereco());

        final UUID idClienteClassificacao = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        // These start empty or null, so any record whose id filter is absent stays null and adds
        // no header parameter.
        List<Localizacao> localizacoes;
        List<ConsultaLocalizacaoVO> localizacoesVo = new ArrayList<>();
        DepositoModel deposito = null;
        DepositoEnderecoModel endereco = null;
        ProdutoModel produto = null;
        ClassificacaoProdutoModel classificacao = null;
        BrasaoModel brasaoModel = null;

        try (final Conexao conexao = new Conexao(sessaoJwt)) {
            localizacoes = new ConsultaLocalizacaoDAO(conexao)
                    .listarLocalizacaoPorIdClienteEIdDepositoEIdProdutoEIdEndereco(idCliente, idDeposito, idProduto, idEndereco, formulario.idGrupoComoUUID(),
                            formulario.idSubgrupoComoUUID(), formulario.idClasseComoUUID());
            localizacoesVo = localizacoes.stream().map(localizacao -> new ConsultaLocalizacaoVO(localizacao)).collect(Collectors.toList());

            // Each lookup runs only when its filter was given, reusing the open connection.
            if (idDeposito != null) deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
            if (idEndereco != null) endereco = new DepositoEnderecoDAO(conexao).buscarDepositoEnderecoPorIdDepositoEndereco(idEndereco);
            if (idProduto != null) produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
            // Only the most specific classification is loaded: class over subgroup over group. The
            // branch below then walks up to the parent names.
            if (formulario.idClasseComoUUID() != null)
                classificacao = new ClassificacaoProdutoDAO(conexao).buscarClassificacaoProdutoPorIdClassificacaoProduto(formulario.idClasseComoUUID());
            else if (formulario.idSubgrupoComoUUID() != null)
                classificacao = new ClassificacaoProdutoDAO(conexao).buscarClassificacaoProdutoPorIdClassificacaoProduto(formulario.idSubgrupoComoUUID());
            else if (formulario.idGrupoComoUUID() != null)
                classificacao = new ClassificacaoProdutoDAO(conexao).buscarClassificacaoProdutoPorIdClassificacaoProduto(formulario.idGrupoComoUUID());
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);

            // An empty BrasaoModel replaces a missing coat of arms, so exportJasper always
            // receives an object.
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
        }

        // These keys feed the header parameters of the Jasper template. The tabular formats never
        // read them.
        final HashMap<String, Object> parameters = new HashMap<>();
        if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) parameters.put("NOME_DEPOSITO", deposito.getNome());
        if (endereco != null && endereco.getIdCliente().equals(idClienteEndereco))
            parameters.put("NOME_ENDERECO", endereco.getEnderecoComPai());
        if (produto != null && produto.getIdCliente().equals(idClienteProduto)) parameters.put("NOME_PRODUTO", produto.getCodigo() + " - " + produto.getNome());
        if (classificacao != null && classificacao.getIdCliente().equals(idClienteClassificacao)) {
            // A CLASSE record fills all three names by following two parents up. A SUBGRUPO record
            // fills two. Any other type is treated as a group.
            if (classificacao.getTipo().equals(TipoClassificacao.CLASSE)) {
                parameters.put("NOME_CLASSE", classificacao.getNome());
                parameters.put("NOME_SUBGRUPO", classificacao.getClassificacaoPai().getNome());
                parameters.put("NOME_GRUPO", classificacao.getClassificacaoPai().getClassificacaoPai().getNome());
            }
            else if (classificacao.getTipo().equals(TipoClassificacao.SUBGRUPO)) {
                parameters.put("NOME_SUBGRUPO", classificacao.getNome());
                parameters.put("NOME_GRUPO", classificacao.getClassificacaoPai().getNome());
            }
            else {
                parameters.put("NOME_GRUPO", classificacao.getNome());
            }
        }

        // CSV, XLSX and TXT take the tabular path, which uses only the rows. Every other type goes
        // to the ConsultaLocalizacao.jasper template under /relatorio/consulta/localizacao.
        if (TipoRelatorio.CSV.equals(tipoRelatorio) || TipoRelatorio.XLSX.equals(tipoRelatorio) || TipoRelatorio.TXT.equals(tipoRelatorio)) {
            gerarRelatorioXlsCsvTXT(localizacoesVo, formulario, response, tipoRelatorio);
        }
        else new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/localizacao", "ConsultaLocalizacao.jasper", localizacoesVo, response, brasaoModel, tipoRelatorio);
    }

    /**
     * Builds a header row and one string array per location, in the same column order: product,
     * validity, depot, address. It then hands them to the RelatorioControlador writer that matches
     * the type.
     */
    private void gerarRelatorioXlsCsvTXT(final List<ConsultaLocalizacaoVO> localizacoesVo, final ConsultaLocalizacaoFormularioListagem formulario, final HttpServletResponse response, final TipoRelatorio tipoRelatorio) {
        final String[] colunas = {
                "Produto",
                "Validade",
                "Depósito",
                "Endereço"
        };
        final List<String[]> linhas = new ArrayList<>();
        for (final ConsultaLocalizacaoVO localizacoes : localizacoesVo) {
            linhas.add(new String[] {
                    localizacoes.getNomeProduto(),
                    retornaValidade(localizacoes),
                    localizacoes.getNomeDeposito(),
                    localizacoes.getNomeEndereco()
            });
        }

        // Every column is marked SimNao.S, so the XLSX output shows all four.
        SimNao[] colunasAExibir = new SimNao[colunas.length];
        Arrays.fill(colunasAExibir, SimNao.S);

        // All three formats get an empty footer.
        String footer = "";
        // Any type that is neither XLSX nor CSV falls through to TXT.
        if (TipoRelatorio.XLSX.equals(tipoRelatorio))
            new RelatorioControlador().gerarXlsx(colunasAExibir, colunas, linhas, footer, response, null);
        else if (TipoRelatorio.CSV.equals(tipoRelatorio))
            new RelatorioControlador().gerarRelatorioCsv(footer, colunas, linhas, response);
        else
            new RelatorioControlador().gerarRelatorioTxt(footer, colunas, linhas, response);
    }

    /**
     * Formats the validity as day/month/year, for example "05/03/2024". A location with no
     * validity yields null, leaving that cell empty.
     */
    private String retornaValidade(final ConsultaLocalizacaoVO localizacoes) {
        if (localizacoes.getValidade() != null) {
            return new SimpleDateFormat("dd/MM/yyyy").format(localizacoes.getValidade());
        }
        return null;
    }
}
