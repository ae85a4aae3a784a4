/*
 * Manages address-label layouts: listing, loading, validating, creating, updating and deleting
 * them, and rendering addresses onto a label sheet as a Jasper PDF. Each operation opens its own
 * Conexao from the session token inside try-with-resources. Writes run in an explicit transaction
 * that is committed on success or rolled back, with the error recorded in EsMensagens. In buscar
 * and the public PDF method, two fixed ids skip the DAO and build their models in code, and the
 * combo list appends them after the stored layouts. Rendering goes through the private overload,
 * which arranges addresses into rows of columns; cadastrar also calls it with one sample address
 * to check that a new template renders.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.DepositoEnderecoVO;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.OrdemSeparacaoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioPdfVO;
import br.com.seltebex.almoxarifado.model.deposito.endereco.etiqueta.EtiquetaEnderecoDAO;
import br.com.seltebex.almoxarifado.model.deposito.endereco.etiqueta.EtiquetaEnderecoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.permissao.IOUtils;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class EtiquetaEnderecoControlador {

    /**
     * Fixed ids for the two built-in layouts; the methods below compare ids against these before
     * falling back to the database.
     */
    private static final UUID ID_ETIQUETA_A4367 = UUID.fromString("247169ab-56d6-5290-89ad-f7cf8be9005f");
    private static final UUID ID_ETIQUETA_6089 = UUID.fromString("68dbc8fe-1e29-e0fa-5531-3459e52f756a");

    /**
     * Used only to open a new Conexao per call; no connection is held between calls.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public EtiquetaEnderecoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by a fresh one, so its default page number and page size drive the
     * query.
     */
    public EtiquetaEnderecoFormularioListagem carregarTelaListagem(EtiquetaEnderecoFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new EtiquetaEnderecoFormularioListagem();
        }

        Pagina<EtiquetaEnderecoModel> paginaEtiquetasEndereco;

        try(Conexao conexao = new Conexao(sessaoJwt)) {
            paginaEtiquetasEndereco = new EtiquetaEnderecoDAO(conexao).listarEtiquetasEndereco(
                    formulario.getNumeroPaginaAtual(),
                    formulario.getRegistrosPorPagina());
        }

        // The conversion runs after the connection is closed; it only needs the loaded models.
        formulario.setPaginaEtiquetasEndereco(
                converterPaginaEtiquetaEnderecoModelParaEtiquetaEnderecoListagemVo(paginaEtiquetasEndereco));

        return formulario;
    }

    /**
     * Maps each model to a VO in the same order and keeps the total count from the query, so
     * paging stays correct.
     */
    private Pagina<EtiquetaEnderecoVO> converterPaginaEtiquetaEnderecoModelParaEtiquetaEnderecoListagemVo(
            Pagina<EtiquetaEnderecoModel> paginaEtiquetasEndereco
    ) {
        List<EtiquetaEnderecoVO> etiquetasEnderecoVo = paginaEtiquetasEndereco.getRegistros()
                .stream()
                .map(etiqueta -> new EtiquetaEnderecoVO(etiqueta))
                .collect(Collectors.toList());

        return new Pagina<>(etiquetasEnderecoVo, paginaEtiquetasEndereco.getQuantidadeTotal());
    }

    public EtiquetaEnderecoFormulario buscar(UUID idEtiquetaEndereco) {
        EtiquetaEnderecoFormulario formulario = new EtiquetaEnderecoFormulario();
        EsMensagens esMensagens = new EsMensagens();

        // Caso especial para as etiquetas padrão

        EtiquetaEnderecoModel etiquetaEndereco = null;

        // Built-in layouts get only id, columns and per-page count here; no template bytes are
        // loaded, since this result is for display.
        if (ID_ETIQUETA_6089.equals(idEtiquetaEndereco)) {
            etiquetaEndereco = new EtiquetaEnderecoModel();
            etiquetaEndereco.setIdEtiquetaEndereco(ID_ETIQUETA_6089);
            etiquetaEndereco.setQuantidadeColunas(4);
            etiquetaEndereco.setQuantidadePorPagina(60);
        } else if (ID_ETIQUETA_A4367.equals(idEtiquetaEndereco)) {
            etiquetaEndereco = new EtiquetaEnderecoModel();
            etiquetaEndereco.setIdEtiquetaEndereco(ID_ETIQUETA_A4367);
            etiquetaEndereco.setQuantidadeColunas(1);
            etiquetaEndereco.setQuantidadePorPagina(1);
        } else {
            try(Conexao conexao = new Conexao(sessaoJwt)) {
                etiquetaEndereco = new EtiquetaEnderecoDAO(conexao).buscarEtiquetaEnderecoPorIdEtiquetaEndereco(idEtiquetaEndereco);
            }
        }

        // Reached when the DAO finds no row for the id; the form comes back with just the error
        // and an empty label.
        if (etiquetaEndereco == null) {
            esMensagens.adicionarNovoErro("Etiqueta do endereço não encontrado.");
            formulario.setEsMensagens(esMensagens);

            return formulario;
        }

        EtiquetaEnderecoVO etiquetaEnderecoVO = new EtiquetaEnderecoVO(etiquetaEndereco);
        // Creator and updater names are looked up separately, one ContaControlador call each.
        etiquetaEnderecoVO.setUsuarioCriador(new ContaControlador()
                .nomeUsuario(etiquetaEndereco.getIdUsuarioCriador()));
        etiquetaEnderecoVO.setUsuarioAtualizador(new ContaControlador()
                .nomeUsuario(etiquetaEndereco.getIdUsuarioAtualizador()));

        formulario.setEtiquetaEndereco(etiquetaEnderecoVO);

        return formulario;
    }

    /**
     * Checks every field and collects all errors instead of stopping at the first one. Both
     * quantities must be at least 1, and the description must not be blank.
     */
    public EsMensagens validarEtiquetaEndereco(EtiquetaEnderecoVO etiquetaEndereco) {
        EsMensagens esMensagens = new EsMensagens();

        if (etiquetaEndereco.getArquivoJasper() == null) {
            esMensagens.adicionarNovoErro("Arquivo .jasper é obrigatório.");
        }

        if (etiquetaEndereco.getArquivoJrxml() == null) {
            esMensagens.adicionarNovoErro("Arquivo .jrxml é obrigatório.");
        }

        if (etiquetaEndereco.getAtivo() == null) {
            esMensagens.adicionarNovoErro("Ativo é obrigatório.");
        }

        if (etiquetaEndereco.getDescricao() == null || etiquetaEndereco.getDescricao().isBlank()) {
            esMensagens.adicionarNovoErro("Descrição é obrigatório.");
        }

        if (etiquetaEndereco.getQuantidadeColunas() == null || etiquetaEndereco.getQuantidadeColunas() < 1) {
            esMensagens.adicionarNovoErro("Quantidade de colunas é obrigatório.");
        }

        if (etiquetaEndereco.getQuantidadePorPagina() == null || etiquetaEndereco.getQuantidadePorPagina() < 1) {
            esMensagens.adicionarNovoErro("Quantidade por página é obrigatório.");
        }

        return esMensagens;
    }

    public EtiquetaEnderecoFormulario cadastrar(EtiquetaEnderecoFormulario formulario) {
        if (formulario == null) {
            formulario = new EtiquetaEnderecoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        EtiquetaEnderecoModel etiquetaEndereco = new EtiquetaEnderecoModel();
        // The model is filled before validation, but it is only saved if no error is collected.
        etiquetaEndereco = formulario.popularEtiquetaEnderecoModelAtravesDoFormulario(etiquetaEndereco);

        esMensagens.adicionar(validarEtiquetaEndereco(formulario.getEtiquetaEndereco()));
        // A one-address sample used to check that the uploaded template actually produces a PDF
        // before it is stored.
        List<DepositoEnderecoVO> listaTeste = new ArrayList<>();
        DepositoEnderecoVO endereco = new DepositoEnderecoVO();
        endereco.setDescricao("descricao");
        endereco.setEndereco("endereco");
        endereco.setCodigoBarras("0123");
        listaTeste.add(endereco);
        // The render is skipped if validation already failed. Validation guarantees
        // quantidadePorPagina is at least 1, so position 1 passes the range check, and a null
        // result here comes from the report step; with no response, a successful render returns a
        // RelatorioPdfVO.
        if (!esMensagens.contemErro() && gerarEtiquetaJasperPDF(etiquetaEndereco, listaTeste, 1, null) == null) {
            esMensagens.adicionarNovoErro("Formato do arquivo fora do padrão");
        }

        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);

            return formulario;
        }

        try(Conexao conexao = new Conexao(sessaoJwt)) {
            EtiquetaEnderecoDAO EtiquetaEnderecoDao = new EtiquetaEnderecoDAO(conexao);

            conexao.beginTransaction();

            try {
                etiquetaEndereco = EtiquetaEnderecoDao.gravar(etiquetaEndereco);
                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();

                esMensagens.adicionarNovoErro(e);
            }
        }

        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    public EtiquetaEnderecoFormulario atualizar(
            UUID idEtiquetaEndereco, EtiquetaEnderecoFormulario formulario
    ) {
        if (formulario == null) {
            formulario = new EtiquetaEnderecoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();

        // Validation runs before the lookup, so an invalid form never touches the database.
        esMensagens.adicionar(validarEtiquetaEndereco(formulario.getEtiquetaEndereco()));

        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);

            return formulario;
        }

        try(Conexao conexao = new Conexao(sessaoJwt)) {
            EtiquetaEnderecoDAO etiquetaEnderecoDao = new EtiquetaEnderecoDAO(conexao);
            EtiquetaEnderecoModel etiquetaEndereco = etiquetaEnderecoDao.buscarEtiquetaEnderecoPorIdEtiquetaEndereco(idEtiquetaEndereco);

            if (etiquetaEndereco == null) {
                esMensagens.adicionarNovoErro("Etiqueta do endereço não encontrado.");
                formulario.setEsMensagens(esMensagens);

                return formulario;
            }

            // Only the six form fields are copied onto the stored record; id and other stored
            // fields are kept.
            etiquetaEndereco = formulario.popularEtiquetaEnderecoModelAtravesDoFormulario(etiquetaEndereco);

            conexao.beginTransaction();

            try {
                etiquetaEndereco = etiquetaEnderecoDao.gravar(etiquetaEndereco);
                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();

                esMensagens.adicionarNovoErro(e);
            }
        }

        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Unlike cadastrar and atualizar, the error added on a failed delete is the exception's
     * message text.
     */
    public EsMensagens excluir(UUID idEtiquetaEndereco) {
        EsMensagens esMensagens = new EsMensagens();

        try(Conexao conexao = new Conexao(sessaoJwt)) {
            EtiquetaEnderecoDAO etiquetaEnderecoDao = new EtiquetaEnderecoDAO(conexao);
            EtiquetaEnderecoModel etiquetaEndereco = etiquetaEnderecoDao.buscarEtiquetaEnderecoPorIdEtiquetaEndereco(idEtiquetaEndereco);

            if (etiquetaEndereco == null) {
                esMensagens.adicionarNovoErro("Etiqueta do endereço não encontrado.");

                return esMensagens;
            }

            conexao.beginTransaction();

            try {
                etiquetaEnderecoDao.excluir(etiquetaEndereco);
                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                conexao.rollbackTransaction();

                esMensagens.adicionarNovoErro(e.getMessage());
            }

        }

        return esMensagens;
    }

    public <T> RelatorioPdfVO gerarEtiquetaJasperPDF(
            UUID idEtiquetaEndereco, List<T> enderecos, Integer posicaoInicial, HttpServletResponse response
    ) {
        // Built-in layouts are built in code with their template read from the classpath; any
        // other id is loaded through the DAO, and a missing row leaves the model null, which the
        // private overload turns into a null result.
        EtiquetaEnderecoModel etiquetaEndereco;

        // Carrega a etiqueta padrão

        if (ID_ETIQUETA_6089.equals(idEtiquetaEndereco)) {
            etiquetaEndereco = new EtiquetaEnderecoModel();
            etiquetaEndereco.setIdEtiquetaEndereco(ID_ETIQUETA_6089);
            etiquetaEndereco.setQuantidadeColunas(4);
            etiquetaEndereco.setQuantidadePorPagina(60);

            // The path starts with a slash, so it is resolved from the classpath root. An
            // IOException leaves the template bytes null instead of failing the call.
            try (InputStream inputParaJasper = OrdemSeparacaoControlador.class.getResourceAsStream(
                    "/relatorio/etiqueta/deposito/endereco/6089-com-60.jasper")) {
                etiquetaEndereco.setArquivoJasper(IOUtils.toByteArray(inputParaJasper));
            } catch (IOException e) {
                etiquetaEndereco.setArquivoJasper(null);
            }
        } else if (ID_ETIQUETA_A4367.equals(idEtiquetaEndereco)) {
            etiquetaEndereco = new EtiquetaEnderecoModel();
            etiquetaEndereco.setIdEtiquetaEndereco(ID_ETIQUETA_A4367);
            etiquetaEndereco.setQuantidadeColunas(1);
            etiquetaEndereco.setQuantidadePorPagina(1);

            try (InputStream inputParaJasper = OrdemSeparacaoControlador.class.getResourceAsStream(
                    "/relatorio/etiqueta/deposito/endereco/Etiquetas.jasper")) {
                etiquetaEndereco.setArquivoJasper(IOUtils.toByteArray(inputParaJasper));
            } catch (IOException e) {
                etiquetaEndereco.setArquivoJasper(null);
            }
        } else {
            try(Conexao conexao = new Conexao(sessaoJwt)) {
                EtiquetaEnderecoDAO etiquetaEnderecoDao = new EtiquetaEnderecoDAO(conexao);
                etiquetaEndereco = etiquetaEnderecoDao.buscarEtiquetaEnderecoPorIdEtiquetaEndereco(idEtiquetaEndereco);
            }
        }

        return gerarEtiquetaJasperPDF(etiquetaEndereco, enderecos, posicaoInicial, response);
    }

    /**
     * Produces the PDF: with a null response it returns the RelatorioPdfVO; with a response it
     * passes the response to RelatorioControlador and returns null. Null layout, null or empty
     * list, or a start position beyond the sheet's per-page count gives null without rendering.
     */
    private <T> RelatorioPdfVO gerarEtiquetaJasperPDF(
            EtiquetaEnderecoModel etiquetaEndereco, List<T> enderecos, Integer posicaoInicial, HttpServletResponse response
    ) {
        if (etiquetaEndereco == null || enderecos == null || enderecos.isEmpty()
                || posicaoInicial > etiquetaEndereco.getQuantidadePorPagina()) {
            return null;
        }

        // Each entry is one printed row, holding exactly quantidadeColunas cells.
        List<ColunaEtiquetaVO> linhasEtiqueta = new ArrayList<>();

        // i indexes the next address. f counts slots up to posicaoInicial; while f is below it,
        // cells stay blank so printing can begin partway down a used sheet.
        int i = 0, f = 1;
        // Example with 4 columns, posicaoInicial 3 and five addresses A to E: row one is blank,
        // blank, A, B; row two is C, D, E, blank. The last blank cell pushes i past the end, which
        // stops the loop.
        while (i < enderecos.size() && f <= posicaoInicial) {
            // Only the type of the address at i is checked when a row starts; an entry of another
            // type is skipped without producing a row.
            if (enderecos.get(i) instanceof ImpressaoEtiqueta) {
                List<EtiquetaVO> etiquetas = new ArrayList<>();
                for (int j = 0; j < etiquetaEndereco.getQuantidadeColunas(); j++) {
                    if (i < enderecos.size() && f == posicaoInicial) {
                        etiquetas.add(new EtiquetaVO((ImpressaoEtiqueta) enderecos.get(i)));
                    } else {
                        etiquetas.add(new EtiquetaVO());
                    }
                    // Once f reaches posicaoInicial it stops growing, and every later cell, filled
                    // or blank, advances i.
                    if (f < posicaoInicial) {
                        f++;
                    } else {
                        i++;
                    }
                }

                ColunaEtiquetaVO coluna = new ColunaEtiquetaVO();
                coluna.setColunas(etiquetas);

                linhasEtiqueta.add(coluna);
            } else {
                i++;
            }
        }

        // No response means the caller wants the PDF back as a value, as cadastrar does for its
        // sample render.
        if (response == null) {
            return new RelatorioControlador().gerarJasperPDF(
                    linhasEtiqueta,
                    etiquetaEndereco.getArquivoJasper()
            );
        }

        new RelatorioControlador().gerarJasperPDF(
                linhasEtiqueta,
                etiquetaEndereco.getArquivoJasper(), response
        );

        return null;
    }

    /**
     * The two built-in options are added after the database page's records, so they appear on
     * every page returned, whatever the name filter.
     */
    public Pagina<OpcaoParaSelect> buscarListaEtiquetasPaginada(BuscaComboFormulario formulario) {
        List<OpcaoParaSelect> etiquetasDefault = new ArrayList<>();
        etiquetasDefault.add(new OpcaoParaSelect(ID_ETIQUETA_6089, "6089 - Tamanho da etiqueta (MM) 16,93 x 44,45"));
        etiquetasDefault.add(new OpcaoParaSelect(ID_ETIQUETA_A4367, "A4367 - Uma etiqueta por folha A4"));

        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            EtiquetaEnderecoDAO EtiquetaEnderecoDao = new EtiquetaEnderecoDAO(conexao);
            opcoes = EtiquetaEnderecoDao.listarEtiquetasPaginadas(
                    formulario.getNome(),
                    formulario.getNumeroPaginaAtual(),
                    formulario.getRegistrosPorPagina()
            );
        }

        // The total count from the query is left unchanged by this addition.
        opcoes.getRegistros().addAll(etiquetasDefault);

        return opcoes;
    }
}
