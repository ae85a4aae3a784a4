/*
 * Carries out the configuration screen's operations for the client taken from the session token:
 * the general configuration record, shortcut links, integrations, the print emblem, backups and
 * the transmission error list. Each operation opens its own Conexao in try-with-resources and uses
 * a ConfiguracaoDAO bound to it. Writes first validate the incoming value object, then load or
 * build the model, then save inside a transaction that is rolled back on failure. Results go back
 * to the caller in a form object or an EsMensagens. A failed validation returns early without
 * touching the database. Backup features depend on the BaseUnicoCliente flag read from the
 * properties file through ConfiguracaoFactory.
 */
package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.almoxarifado.controller.BackupControlador;
import br.com.seltebex.almoxarifado.controller.DownloadVO;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.IntegracaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.LinkModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoModel;
import br.com.seltebex.almoxarifado.model.web.WebParametroModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class ConfiguracaoControlador {

    /**
     * Constraint names are matched by suffix, in lower case, in tratarErro to turn unique-key
     * violations into readable messages, so a schema-qualified name still matches.
     */
    private static final String CONSTRAINT_UNIQUE_LINK = "ak_link_01";
    /**
     * Fallbacks for buscarTamanhoAnexo and buscarQuantidadeLinhas, returned only when the client
     * has no configuration row.
     */
    private static final int TAMANHO_ANEXO = 5;
    private static final int LINHAS_PADRAO = 5;
    private static final String CONSTRAINT_UNIQUE = "ak_deposito_01";

    /**
     * Source of the client id and of the connection context for every Conexao opened here; it is
     * never replaced after construction.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConfiguracaoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        super();
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Loads the client's configuration and returns an empty form, with no configuration set, when
     * none exists. Creator and updater ids are resolved to display names through a fresh
     * ContaControlador each time, after the connection has already been closed.
     */
    public ConfiguracaoFormulario buscar() {

        ConfiguracaoFormulario formulario = new ConfiguracaoFormulario();

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoModel configuracao = null;

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
        }

        if (configuracao != null) {
            ConfiguracaoVO configuracaoVO = new ConfiguracaoVO(configuracao);

            configuracaoVO.setUsuarioCriador(new ContaControlador().nomeUsuario(configuracao.getIdUsuarioCriador()));
            configuracaoVO
                    .setUsuarioAtualizador(new ContaControlador().nomeUsuario(configuracao.getIdUsuarioAtualizador()));
            formulario.setConfiguracao(configuracaoVO);
        }

        return formulario;
    }

    /**
     * Only the state and the withdrawal-order difference flag are checked; both are null checks,
     * so any non-null value passes.
     */
    public EsMensagens validarConfiguracao(ConfiguracaoVO configuracao) {
        EsMensagens esMensagens = new EsMensagens();

        if (configuracao.getEstado() == null) {
            esMensagens.adicionarNovoErro("Estado de atuação é obrigatório.");
        }

        if (configuracao.getDiferencaOrdemRetirada() == null) {
            esMensagens.adicionarNovoErro("Gerar diferença na ordem de retirada é obrigatório.");
        }

        return esMensagens;
    }

    /**
     * Inserts a new configuration for the session client. A null form is replaced by an empty one,
     * and validation then runs on its configuration.
     */
    public ConfiguracaoFormulario cadastrar(ConfiguracaoFormulario formulario) {
        if (formulario == null) {
            formulario = new ConfiguracaoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        // Validation errors stop the method before any connection is opened, and the form is
        // returned with only those messages.
        esMensagens = validarConfiguracao(formulario.getConfiguracao());
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        ConfiguracaoModel configuracao = new ConfiguracaoModel();
        // The client id and a fresh random access key are set after the form values are copied, so
        // values sent in the form for these two fields are overwritten.
        configuracao = formulario.getConfiguracao().popularConfiguracaoModelAtravesDoFormulario(configuracao);
        configuracao.setIdCliente(idCliente);
        configuracao.setChaveAcesso(UUID.randomUUID());

        ConfiguracaoDTO parametros = new ConfiguracaoFactory().lerConfigProperties();
        // The backup folder is kept only when the properties say the database belongs to a single
        // client ("S"); any other value, null included, clears it.
        if (!SimNao.S.name().equals(parametros.getBaseUnicoCliente())) {
            configuracao.setLocalBkp(null);
        }

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            conexao.beginTransaction();
            try {

                configuracao = configuracaoDao.gravar(configuracao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                // A duplicate configuration for the same client surfaces here as a constraint
                // violation, which tratarErro turns into a specific message.
                esMensagens.adicionar(tratarErro(e));
            }
        }

        // The form's configuration is replaced with the saved state only on success; on error the
        // caller gets back what it sent, plus the messages.
        if (!esMensagens.contemErro()) {
            formulario.setConfiguracao(new ConfiguracaoVO(configuracao));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Regenerates the access key for the client's existing configuration and saves it. No form
     * input is used, and a missing configuration produces an error without opening a transaction.
     */
    public ConfiguracaoFormulario atualizarChaveAcesso() {

        ConfiguracaoFormulario formulario = new ConfiguracaoFormulario();
        EsMensagens esMensagens = new EsMensagens();

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoModel configuracao = null;

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            configuracao = configuracaoDao.buscarConfiguracaoPorIdCliente(idCliente);
            if (configuracao == null) {
                esMensagens.adicionarNovoErro("Configuração não encontrada.");
                formulario.setEsMensagens(esMensagens);
                // Returning from inside the try-with-resources still closes the connection before
                // the form reaches the caller.
                return formulario;
            }

            configuracao.setChaveAcesso(UUID.randomUUID());

            conexao.beginTransaction();
            try {

                configuracao = configuracaoDao.gravar(configuracao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setConfiguracao(new ConfiguracaoVO(configuracao));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Updates the client's existing configuration from the form. The row is always looked up by
     * the session's client id, so the form cannot point the update at another client's row.
     */
    public ConfiguracaoFormulario atualizar(ConfiguracaoFormulario formulario) {
        if (formulario == null) {
            formulario = new ConfiguracaoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        esMensagens = validarConfiguracao(formulario.getConfiguracao());
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoModel configuracao = null;

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            configuracao = configuracaoDao.buscarConfiguracaoPorIdCliente(idCliente);
            if (configuracao == null) {
                esMensagens.adicionarNovoErro("Configuração não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            configuracao = formulario.getConfiguracao().popularConfiguracaoModelAtravesDoFormulario(configuracao);
            ConfiguracaoDTO parametros = new ConfiguracaoFactory().lerConfigProperties();
            // The condition here differs from cadastrar: the backup folder is cleared only when
            // the flag is exactly "N" or is missing. A flag of "S" keeps the folder.
            if (SimNao.N.name().equals(parametros.getBaseUnicoCliente()) || parametros.getBaseUnicoCliente() == null) {
                configuracao.setLocalBkp(null);
            }

            conexao.beginTransaction();
            try {

                configuracao = configuracaoDao.gravar(configuracao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setConfiguracao(new ConfiguracaoVO(configuracao));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Turns a persistence failure into one error message. It expects the exception's direct cause
     * to be a Hibernate ConstraintViolationException. For example, a cause with constraint name
     * "PUBLIC.AK_LINK_01" is lower-cased to "public.ak_link_01", which ends with ak_link_01, so
     * the duplicate-link message is used.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            // A cause of any other type makes this cast throw ClassCastException, which the outer
            // catch turns into the generic message. A null cause takes the else branch instead.
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {

                    // The deposit-style constraint is checked first, so a name ending in both
                    // suffixes could only ever yield the configuration message.
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Já existe uma configuração para o cliente.");
                    } else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE_LINK)) {
                        esMensagens.adicionarNovoErro("Já existe um link com o mesmo nome.");
                    } else {
                        // Every fallback branch appends the original exception's own message, not
                        // the cause's, to the generic text.
                        esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
        }

        return esMensagens;
    }

    /*
     * Consulta que pega a quantidade de linhas na tabela que é definida na
     * configuração. Tem como retorno a quantidade de linhas.
     */
    public Integer buscarQuantidadeLinhas() {
        // Opens a connection only for the lookup and falls back to LINHAS_PADRAO (5) when the
        // client has no configuration. A configuration whose stored value is null returns null,
        // not the default.
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoModel configuracao = null;

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
        }

        if (configuracao != null) {
            return configuracao.getQuantidadeLinhasTabelas();
        }
        return LINHAS_PADRAO;
    }

    /*
     * Consulta que pega o tamanho máximo de anexo permitido que é definido na
     * configuração. Tem como retorno o tamanho máximo do anexo.
     */
    public Integer buscarTamanhoAnexo() {
        // Same pattern as buscarQuantidadeLinhas, with TAMANHO_ANEXO (5) as the fallback when no
        // configuration exists.
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoModel configuracao = null;

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
        }

        if (configuracao != null) {
            return configuracao.getTamanhoMaximoAnexo();
        }
        return TAMANHO_ANEXO;
    }

    /**
     * Returns the client's links as value objects in the order the DAO gives them. The list is
     * empty when the client has none, and its initial empty value is replaced by the DAO result.
     */
    public List<LinkVO> buscarLink() {

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<LinkModel> links = new ArrayList<>();

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            links = new ConfiguracaoDAO(conexao).buscarLinkPorIdCliente(idCliente);
        }

        return links.stream().map(link -> new LinkVO(link)).collect(Collectors.toList());
    }

    /**
     * Creates a link for the session client. The client id is set after the form is copied, so it
     * cannot be chosen by the caller. A name clash is reported through the ak_link_01 branch of
     * tratarErro.
     */
    public LinkFormulario cadastrar(LinkFormulario formulario) {
        if (formulario == null) {
            formulario = new LinkFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        // The validation messages are merged into a new EsMensagens here, while the configuration
        // methods assign the result of validation directly; the effect on contemErro is the same.
        esMensagens.adicionar(this.validarLink(formulario.getLink()));
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        LinkModel link = new LinkModel();
        link = formulario.getLink().popularLinkModelAtravesDoFormulario(link);
        link.setIdCliente(idCliente);

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            conexao.beginTransaction();
            try {

                link = configuracaoDao.gravar(link);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setLink(new LinkVO(link));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Updates a link chosen by id. It first checks that the link exists and belongs to the session
     * client, so a link of another client is reported exactly like a missing one.
     */
    public LinkFormulario atualizar(UUID idLink, LinkFormulario formulario) {
        if (formulario == null) {
            formulario = new LinkFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        esMensagens.adicionar(validarLink(formulario.getLink()));
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        LinkModel link = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            link = configuracaoDao.buscar(idLink);
            // A null client id on the stored link would throw here rather than report "not found".
            if (link == null || !link.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Link não encontrado.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            link = formulario.getLink().popularLinkModelAtravesDoFormulario(link);

            conexao.beginTransaction();
            try {

                link = configuracaoDao.gravar(link);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setLink(new LinkVO(link));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Deletes a link after the same existence and ownership check used by the link update.
     * Failures are reported with the raw exception instead of going through tratarErro.
     */
    public EsMensagens excluir(UUID idLink) {

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            LinkModel link = configuracaoDao.buscar(idLink);
            if (link == null || !link.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Link não encontrado.");
                return esMensagens;
            }

            conexao.beginTransaction();
            try {

                configuracaoDao.apagar(link);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
            }
        }

        return esMensagens;
    }

    public EsMensagens validarLink(LinkVO link) {
        EsMensagens esMensagens = new EsMensagens();
        if (link.getNome() == null || link.getNome() == null || link.getNome().isBlank()) {
            esMensagens.adicionarNovoErro("Nome do link é obrigatório.");
        } else if (link.getNome().length() > 11) {
            esMensagens.adicionarNovoErro("Nome do link excede o tamanho máximo (" + 11 + ").");
        }

        if (link.getUrl() == null || link.getUrl() == null || link.getUrl().isBlank()) {
            esMensagens.adicionarNovoErro("Url é obrigatório.");
        } else if (link.getUrl().length() > 250) {
            esMensagens.adicionarNovoErro("Url excede o tamanho máximo (" + 250 + ").");
        } else if (!link.getUrl().startsWith("http://") && !link.getUrl().startsWith("https://")) {
            esMensagens.adicionarNovoErro("Url não é válida.");
        }

        if (link.getOrdem() == null) {
            esMensagens.adicionarNovoErro("Ordem é obrigatório.");
        }
        return esMensagens;
    }

    /**
     * The backup section is shown only when the single-client flag is "S" and a pg_dump path is
     * configured and non-blank; every other combination returns false.
     */
    public boolean mostrarConfiguracaoBkp() {
        ConfiguracaoDTO parametros = new ConfiguracaoFactory().lerConfigProperties();
        if (SimNao.S.name().equals(parametros.getBaseUnicoCliente()) && parametros.getPgDumpCaminho() != null
                && !parametros.getPgDumpCaminho().isBlank()) {
            return true;
        }
        return false;
    }

    /**
     * Starts a backup through BackupControlador. Its static fazendoBackup flag is shared by every
     * request, and it blocks a second run while one is in progress. If backups are unavailable and
     * none is running, an error is added.
     */
    public EsMensagens gerarBkp() {
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoDTO parametros = new ConfiguracaoFactory().lerConfigProperties();
        EsMensagens esMensagens = new EsMensagens();
        if (SimNao.S.name().equals(parametros.getBaseUnicoCliente()) && !BackupControlador.fazendoBackup) {
            esMensagens.adicionar(BackupControlador.gerarBkp(idCliente, this.sessaoJwt, parametros));
        } else if (!BackupControlador.fazendoBackup) {
            esMensagens.adicionarNovoErro("Backup não disponível para o usuário.");
        }

        // The flag is read again after the call above, so if the backup is still marked as running
        // once gerarBkp returns, the caller gets both the result messages and the "in progress"
        // warning.
        if (BackupControlador.fazendoBackup) {
            esMensagens.adicionarNovoAviso("Backup em progresso.");
        }

        return esMensagens;
    }

    /**
     * Lists up to ten backup file names from the client's configured folder, newest first. The
     * list is empty when the single-client flag is not "S", no folder is configured, the path is
     * not a directory or it holds no files.
     */
    public List<String> listarBkp() {
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoDTO parametros = new ConfiguracaoFactory().lerConfigProperties();

        List<String> retorno = new ArrayList<>();
        if (SimNao.S.name().equals(parametros.getBaseUnicoCliente())) {
            ConfiguracaoModel configuracao = null;

            try (Conexao conexao = new Conexao(this.sessaoJwt)) {
                configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
            }

            if (configuracao != null && configuracao.getLocalBkp() != null && !configuracao.getLocalBkp().isBlank()) {
                File folder = new File(configuracao.getLocalBkp());
                if (folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    if (files != null && files.length > 0) {

                        // Sorts by last-modified time in descending order by comparing f2 to f1.
                        // The ten-item limit below therefore keeps the most recent backups.
                        Arrays.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File f1, File f2) {
                                return Long.valueOf(f2.lastModified())
                                        .compareTo(Long.valueOf(f1.lastModified()));
                            }
                        });

                        // The loop stops after ten matches or at the end of the array. Directories
                        // and files whose names do not start with "backup almoxarifado" are
                        // skipped without counting, so with 15 matching files only the 10 newest
                        // are returned.
                        for (int index = 0; retorno.size() < 10 && index < files.length; index++) {
                            File file = files[index];
                            if (!file.isDirectory() && file.getName().startsWith("backup almoxarifado")) {

                                retorno.add(file.getName());
                            }
                        }
                    }
                }
            }

        }

        return retorno;
    }

    /**
     * Reads a whole backup file into memory for download. It returns null when the single-client
     * flag is not "S", when no folder is configured, when the name fails the checks below or when
     * reading fails.
     */
    public DownloadVO downloadBackup(String nomeArquivo) {
        ConfiguracaoDTO parametros = new ConfiguracaoFactory().lerConfigProperties();
        DownloadVO donwload = null;
        if (SimNao.S.name().equals(parametros.getBaseUnicoCliente())) {
            UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
            ConfiguracaoModel configuracao = null;

            try (Conexao conexao = new Conexao(this.sessaoJwt)) {
                configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
            }

            // o nome do arquivo não pode apontar para fora da pasta de backup
            boolean nomeValido = nomeArquivo != null && nomeArquivo.startsWith("backup almoxarifado")
                    && !nomeArquivo.contains("/") && !nomeArquivo.contains("\\") && !nomeArquivo.equals("..");

            if (configuracao != null && configuracao.getLocalBkp() != null && !configuracao.getLocalBkp().isBlank()
                    && nomeValido) {
                // The folder and the name are joined with "/", which the Java file API also
                // accepts on Windows.
                File bkp = new File(configuracao.getLocalBkp() + "/" + nomeArquivo);
                try {
                    donwload = new DownloadVO();
                    donwload.setAnexo(Files.readAllBytes(bkp.toPath()));
                    donwload.setNome(nomeArquivo);
                } catch (IOException e) {
                    // The half-filled DownloadVO is discarded so that callers see a null result
                    // for any read error, not an object without content.
                    donwload = null;
                    e.printStackTrace();
                }
            }
        }
        return donwload;
    }

    /**
     * Returns the client's integrations as value objects, or an empty list when there are none.
     */
    public List<IntegracaoVO> buscarIntegracao() {

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<IntegracaoModel> integracoes = new ArrayList<>();

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            integracoes = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdCliente(idCliente);
        }

        return integracoes.stream().map(integracao -> new IntegracaoVO(integracao)).collect(Collectors.toList());
    }

    /**
     * Creates an integration for the session client. The flow matches link creation: validate,
     * copy the form, set the client id, then save inside a transaction.
     */
    public IntegracaoFormulario cadastrar(IntegracaoFormulario formulario) {
        if (formulario == null) {
            formulario = new IntegracaoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        esMensagens.adicionar(this.validarIntegracao(formulario.getIntegracao()));
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        IntegracaoModel integracao = new IntegracaoModel();
        integracao = formulario.getIntegracao().popularIntegracaoModelAtravesDoFormulario(integracao);
        integracao.setIdCliente(idCliente);

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            conexao.beginTransaction();
            try {

                integracao = configuracaoDao.gravar(integracao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setIntegracao(new IntegracaoVO(integracao));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * The name only has to be non-null. The URL follows the same rules as in validarLink, and the
     * client name must be non-blank and at most 250 characters.
     */
    public EsMensagens validarIntegracao(IntegracaoVO integracao) {
        EsMensagens esMensagens = new EsMensagens();
        if (integracao.getNome() == null) {
            esMensagens.adicionarNovoErro("Nome do link é obrigatório.");
        }
        if (integracao.getUrl() == null || integracao.getUrl() == null || integracao.getUrl().isBlank()) {
            esMensagens.adicionarNovoErro("Url é obrigatório.");
        } else if (integracao.getUrl().length() > 250) {
            esMensagens.adicionarNovoErro("Url excede o tamanho máximo (" + 250 + ").");
        } else if (!integracao.getUrl().startsWith("http://") && !integracao.getUrl().startsWith("https://")) {
            esMensagens.adicionarNovoErro("Url não é válida.");
        }

        if (integracao.getNomeCliente() == null || integracao.getNomeCliente().isBlank()) {
            esMensagens.adicionarNovoErro("Nome do cliente no Esus é obrigatório.");
        } else if (integracao.getNomeCliente().length() > 250) {
            esMensagens.adicionarNovoErro("Nome do cliente no Esus excede o tamanho máximo (" + 250 + ").");
        }

        // At least one credential must be given. Login alone, password alone or access key alone
        // is enough, for example a login with no password passes. Only when all three are blank is
        // the single combined error added.
        if ((integracao.getLogin() == null || integracao.getLogin().isBlank())
                && (integracao.getSenha() == null || integracao.getSenha().isBlank())
                && (integracao.getChaveAcesso() == null || integracao.getChaveAcesso().isBlank())) {
            esMensagens.adicionarNovoErro("Login e senha ou chave de acesso é obrigatório.");
        } else {
            // Length limits apply only to credentials that were actually filled in, each one
            // checked on its own against 250 characters.
            if (integracao.getLogin() != null && !integracao.getLogin().isBlank()
                    && integracao.getLogin().length() > 250) {
                esMensagens.adicionarNovoErro("Login excede o tamanho máximo (" + 250 + ").");
            }

            if (integracao.getSenha() != null && !integracao.getSenha().isBlank() && integracao.getSenha().length() > 250) {
                esMensagens.adicionarNovoErro("Senha excede o tamanho máximo (" + 250 + ").");
            }

            if (integracao.getChaveAcesso() != null && !integracao.getChaveAcesso().isBlank()
                    && integracao.getChaveAcesso().length() > 250) {
                esMensagens.adicionarNovoErro("Chave de acesso excede o tamanho máximo (" + 250 + ").");
            }
        }

        return esMensagens;
    }

    /**
     * Updates an integration by id after checking that it exists and belongs to the session
     * client; otherwise it behaves like integration creation.
     */
    public IntegracaoFormulario atualizar(UUID idIntegracao, IntegracaoFormulario formulario) {
        if (formulario == null) {
            formulario = new IntegracaoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        esMensagens.adicionar(validarIntegracao(formulario.getIntegracao()));
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        IntegracaoModel integracao = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            integracao = configuracaoDao.buscarIntegracao(idIntegracao);
            if (integracao == null || !integracao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Integração não encontrado.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            integracao = formulario.getIntegracao().popularIntegracaoModelAtravesDoFormulario(integracao);

            conexao.beginTransaction();
            try {

                integracao = configuracaoDao.gravar(integracao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setIntegracao(new IntegracaoVO(integracao));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Deletes an integration under the same ownership rule as links, and reports failures with the
     * raw exception.
     */
    public EsMensagens excluirIntegracao(UUID idIntegracao) {

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            IntegracaoModel integracao = configuracaoDao.buscarIntegracao(idIntegracao);
            if (integracao == null || !integracao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Integração não encontrado.");
                return esMensagens;
            }

            conexao.beginTransaction();
            try {

                configuracaoDao.apagar(integracao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
            }
        }

        return esMensagens;
    }

    /**
     * Pages through the client's failed transmission records. Page number and page size are passed
     * straight to the DAO. The total count is copied from the DAO's page so the screen can compute
     * page links. A null page from the DAO would fail here.
     */
    public Pagina<RegistroTransmissaoVO> carregarTelaListagemErro(Integer numeroPaginaAtual,
            Integer registrosPorPagina) {

        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Pagina<RegistroTransmissaoModel> paginaRegistros = null;
        try (Conexao conexao = new Conexao(this.sessaoJwt)) {

            paginaRegistros = new ConfiguracaoDAO(conexao).listarRegistroTransmissaoDeErro(idCliente, numeroPaginaAtual,
                    registrosPorPagina);
        }
        List<RegistroTransmissaoVO> registrosVo = paginaRegistros.getRegistros().stream()
                .map(registro -> new RegistroTransmissaoVO(registro)).collect(Collectors.toList());

        return new Pagina<RegistroTransmissaoVO>(registrosVo, paginaRegistros.getQuantidadeTotal());
    }

    /**
     * Accepts a file whenever the part of the MIME type before the first "/" is "image" in any
     * case: "image/png" gives "IMAGE" and passes, "application/pdf" fails. A value with no slash
     * is compared as a whole.
     */
    private EsMensagens validarTipoArquivo(String mimeArquivo) {
        EsMensagens esMensagens = new EsMensagens();

        String[] mimeArquivoArray = mimeArquivo.split("/");

        String tipoArquivo = mimeArquivoArray[0].toUpperCase();

        if (!tipoArquivo.equals("IMAGE")) {
            esMensagens.adicionarNovoErro("Arquivo não é uma imagem.");
        }

        return esMensagens;
    }

    /**
     * Saves the client's print emblem, creating it when none exists or overwriting the existing
     * one. When no image is supplied, the default logo from BrasaoModel is stored as "image/png".
     */
    public BrasaoFormulario cadastrarBrasao(BrasaoFormulario formulario) {
        BrasaoModel brasaoModel = new BrasaoModel();
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        brasaoModel.setIdCliente(idCliente);
        brasaoModel = formulario.getBrasao().popularBrasaoAtravesDoFormulario(brasaoModel);

        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);

            conexao.beginTransaction();
            try {

                // The existing row is read inside the transaction and replaces the model built
                // above, so the form is copied again onto whichever model is actually saved.
                brasaoModel = configuracaoDao.buscarBrasaoPorIdCliente(idCliente);
                if (brasaoModel == null) {

                    brasaoModel = new BrasaoModel();
                    brasaoModel.setIdCliente(idCliente);
                    brasaoModel = formulario.getBrasao().popularBrasaoAtravesDoFormulario(brasaoModel);

                } else {
                    UUID idBrasao = brasaoModel.getIdBrasao();
                    brasaoModel = formulario.getBrasao().popularBrasaoAtravesDoFormulario(brasaoModel);
                    // The id is saved and put back after copying, so the form cannot change which
                    // emblem row is updated.
                    brasaoModel.setIdBrasao(idBrasao);
                }

                // The default image is filled in before the MIME check, so a form without an image
                // always passes validation.
                if (brasaoModel.getImagem() == null) {
                    brasaoModel.setImagem(BrasaoModel.getLogoSeltebex());
                    brasaoModel.setMimeArquivo("image/png");
                }

                esMensagens = validarTipoArquivo(brasaoModel.getMimeArquivo());

                if (!esMensagens.contemErro()) {
                    brasaoModel = configuracaoDao.gravar(brasaoModel);
                    esMensagens.adicionarNovoSucesso("Configuração de impressão atualizada.");
                    // Commit happens only after a successful save; a non-image MIME type skips
                    // both the save and the commit.
                    conexao.commitTransaction();
                }

            } catch (Exception e) {
                conexao.rollbackTransaction();
                // Any failure, including from the lookup, is reported with one fixed message and
                // the exception itself is not shown.
                esMensagens.adicionarNovoErro("Não foi possível atualizar a configuração de impressão.");
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setBrasao(new BrasaoVO(brasaoModel));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Returns the client's emblem, or a built default (the default logo as "logo.png", with header
     * and watermark printing on) when none is stored.
     */
    public BrasaoFormulario buscarBrasaoPorIdCliente() {
        BrasaoFormulario formulario = new BrasaoFormulario();
        UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        BrasaoModel brasaoModel = null;
        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
        }

        if (brasaoModel != null) {

            BrasaoVO brasaoVo = new BrasaoVO(brasaoModel);
            formulario.setBrasao(brasaoVo);
        } else {
            BrasaoVO brasaoVo = new BrasaoVO();

            brasaoVo.setNome("logo.png");
            brasaoVo.setImagem(BrasaoModel.getLogoSeltebex());
            brasaoVo.setMimeArquivo("image/png");
            brasaoVo.setImpressaoCabecalho(SimNao.S);
            brasaoVo.setImpressaoMarcaDagua(SimNao.S);
            formulario.setBrasao(brasaoVo);
        }
        // Compares bytes, not identities, so a stored emblem whose image equals the default logo
        // is also flagged as the default.
        boolean logoAtualEhSeltebex = Arrays.equals(formulario.getBrasao().getImagem(),
                BrasaoModel.getLogoSeltebex());

        formulario.getBrasao().setPadrao(logoAtualEhSeltebex ? SimNao.S : SimNao.N);

        return formulario;
    }

    /**
     * Reads the INTEGRACAO_WEB parameter and reports true only when its value is exactly
     * "INTEGRACAO_WEB_SIM". A missing parameter, any other value or any exception, including a
     * null value, gives false.
     */
    public Boolean integracaoContabilidadeWebAtiva() {

        WebParametroModel webParametroScp = null;
        boolean ativo = false;
        try (Conexao conexao = new Conexao(this.sessaoJwt, true)) {

            webParametroScp = new ConfiguracaoDAO(conexao).buscarWebParametroScpPorNomeParametro("INTEGRACAO_WEB");
            if(webParametroScp != null) {
                ativo = webParametroScp.getValor().equals("INTEGRACAO_WEB_SIM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ativo;
    }

}
