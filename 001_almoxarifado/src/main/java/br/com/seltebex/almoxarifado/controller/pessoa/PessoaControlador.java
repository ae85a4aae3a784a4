/*
 * Loads, validates, saves and deletes person records and builds the option lists for person
 * selects. Every record belongs to a client id that ComumControlador resolves from the session for
 * the shared PESSOA table. Each method that touches the database opens its own Conexao in
 * try-with-resources and hands the queries to PessoaDAO. Writes run validarPessoa first, then a
 * transaction that is rolled back on any exception, with the exception turned into user messages
 * by matching the database constraint name. Reads by id compare the loaded record's client id with
 * the session's, so a record of another client is treated as not found. The last three methods
 * connect as the fixed integration user instead of the session, to read server status and password
 * data.
 */
package br.com.seltebex.almoxarifado.controller.pessoa;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeDAO;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.pessoa.CategoriaCnh;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.SexoPessoa;
import br.com.seltebex.almoxarifado.model.pessoa.TipoPessoa;
import br.com.seltebex.almoxarifado.model.servidor.ServidorDAO;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.ValidadorDeDocumento;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.mail.ValidadorDeEmail;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class PessoaControlador {

    /**
     * Constraint names matched by suffix against the lowercased name the database reports, so
     * these constants must stay lowercase for any match to succeed.
     */
    private static final String FK_MOVIMENTOSAIDA_RECEBEDORA = "fk_movisai_pessoa_rece";
    private static final String FK_MOVIMENTOSAIDA_SERVIDOR = "fk_movisai_pessoa_serv";
    private static final String FK_MOVIMENTOENTRADA_SERVIDOR = "fk_movient_pessoa_serv";
    private static final String FK_MOVIMENTOENTRADA_REPASSADORA = "fk_movient_pessoa_repa";
    private static final String FK_FORNECEDOR_RESPONSAVEL = "fk_fornecedor_pessoaresp";
    private static final String FK_FORNECEDOR = "fk_fornecedor_pessoafornecedor";
    private static final String FK_PESSOA = "fk_pessoa_pessoa";
    /**
     * The unique constraint that tratarErro reports as a duplicate CPF/CNPJ; the foreign keys
     * above are read only when a delete fails.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_pessoa_01";

    /**
     * Passed to every Conexao opened for regular operations and used to resolve client ids and the
     * logged user's CPF.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public PessoaControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by a default one, so its paging, ordering and search values decide
     * the query; the same form object is filled with the page and returned.
     */
    public PessoaFormularioListagem carregarTelaListagem(PessoaFormularioListagem formulario) {

        if (formulario == null) {

            formulario = new PessoaFormularioListagem();
        }

        Pagina<PessoaModel> paginaPessoas;

        // The client id is resolved per shared table and is separate from the almoxarifado client
        // id read directly from the session further down.
        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaPessoas = new PessoaDAO(conexao).listarPessoaPaginadoPorIdClienteEPaginaERegistroPorPagina(idClientePessoa,
                formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), formulario.getOrdenacao(),
                formulario.getBusca());
        }

        // Conversion runs after the connection is closed and touches only the models already
        // loaded.
        formulario.setPaginaPessoas(converterPaginaPessoaModelParaPessoaListagemVo(paginaPessoas));

        return formulario;
    }

    /**
     * Maps each model on the page to a listing VO and keeps the query's total count rather than
     * the page size, so the pager can count every match.
     */
    private Pagina<PessoaListagemVO> converterPaginaPessoaModelParaPessoaListagemVo(Pagina<PessoaModel> paginaPessoas) {

        List<PessoaListagemVO> pessoasVo = paginaPessoas.getRegistros().stream().map(pessoa
            -> new PessoaListagemVO(pessoa)
        ).collect(Collectors.toList());

        return new Pagina<>(pessoasVo, paginaPessoas.getQuantidadeTotal());
    }

    /**
     * Never returns null: a missing or foreign record yields a form that carries only an error
     * message, which callers must check before reading the person.
     */
    public PessoaFormulario buscar(UUID idPessoa) {

        PessoaFormulario formulario = new PessoaFormulario();
        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
        EsMensagens esMensagens = new EsMensagens();
        PessoaModel pessoa;

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(idPessoa);
        }

        // A record of another client gets the same message as a missing one, so the caller cannot
        // tell the two cases apart.
        if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {

            esMensagens.adicionarNovoErro("Pessoa não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        // Creator and updater ids are swapped for user names through ContaControlador after the
        // connection is closed.
        PessoaVO pessoaVO = new PessoaVO(pessoa);
        pessoaVO.setUsuarioCriador(
            new ContaControlador().nomeUsuario(pessoa.getIdUsuarioCriador())
        );

        pessoaVO.setUsuarioAtualizador(
            new ContaControlador().nomeUsuario(pessoa.getIdUsuarioAtualizador())
        );

        formulario.setPessoa(pessoaVO);

        return formulario;
    }

    /**
     * Collects every error instead of stopping at the first, so the user sees all problems at
     * once; the caller decides what to do when it holds errors. The person must not be null, and
     * the connection is used only for the responsible-person lookup.
     */
    public EsMensagens validarPessoa(PessoaVO pessoa, CidadeIbgeDAO cidadeDao, UUID idClientePessoa, Conexao conexao) {

        EsMensagens esMensagens = new EsMensagens();

        // A null type matches neither branch further down, so no CPF, CNPJ or CNH check runs and
        // this is the only type-related message.
        if (pessoa.getTipo() == null) {

            esMensagens.adicionarNovoErro("Tipo é obrigatório.");
        }

        // Blank names are rejected first; the length check runs only on a non-blank name.
        if (pessoa.getNome() == null || pessoa.getNome().isBlank()) {

            esMensagens.adicionarNovoErro("Nome é obrigatório.");

        } else if (pessoa.getNome().length() > 100) {

            esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (100).");
        }

        if (pessoa.getRua() != null && pessoa.getRua().length() > 100) {

            esMensagens.adicionarNovoErro("Rua excede o tamanho máximo (100).");
        }

        if (pessoa.getNumero() != null && pessoa.getNumero().length() > 10) {

            esMensagens.adicionarNovoErro("Número excede o tamanho máximo (10).");
        }

        if (pessoa.getComplemento() != null && pessoa.getComplemento().length() > 50) {

            esMensagens.adicionarNovoErro("Complemento excede o tamanho máximo (50).");
        }

        if (pessoa.getBairro() != null && pessoa.getBairro().length() > 50) {

            esMensagens.adicionarNovoErro("Bairro excede o tamanho máximo (50).");
        }

        // The city arrives as IBGE code text; non-numeric text makes Integer.valueOf throw
        // NumberFormatException out of this method rather than adding a message.
        if (pessoa.getCidade() != null) {

            CidadeIbgeModel cidade = cidadeDao.buscarCidadesPorCodigoIbge(Integer.valueOf(pessoa.getCidade()));

            if (cidade == null) {

                esMensagens.adicionarNovoErro("Cidade não encontrada.");

            } else if (!cidade.getUf().equals(pessoa.getEstado())) {

                esMensagens.adicionarNovoErro("Cidade não pertence ao estada selecionado.");
            }
        }

        if (pessoa.getCep() != null && pessoa.getCep().length() > 8) {

            esMensagens.adicionarNovoErro("CEP excede o tamanho máximo (8).");
        }

        if (pessoa.getTelefone() != null && pessoa.getTelefone().length() > 10) {

            esMensagens.adicionarNovoErro("Telefone excede o tamanho máximo (10).");
        }

        if (pessoa.getCelular() != null && pessoa.getCelular().length() > 11) {

            esMensagens.adicionarNovoErro("Celular excede o tamanho máximo (11).");
        }

        // Format and length are checked separately, so one long, malformed address can produce
        // both messages.
        if (pessoa.getEmail() != null && !ValidadorDeEmail.ehValido(pessoa.getEmail())) {

            esMensagens.adicionarNovoErro("e-mail informado não é valido.");
        }

        if (pessoa.getEmail() != null && pessoa.getEmail().length() > 80) {

            esMensagens.adicionarNovoErro("e-mail excede o tamanho máximo (80).");
        }

        if (TipoPessoa.FISICA.equals(pessoa.getTipo())) {

            // A null CPF gives only the required message; a present CPF, even blank, goes to the
            // validator instead.
            if (pessoa.getCpfCnpj() == null) {

                esMensagens.adicionarNovoErro("CPF é obrigatório.");
            }

            if (pessoa.getCpfCnpj() != null && !ValidadorDeDocumento.ehCpfValido(pessoa.getCpfCnpj())) {

                esMensagens.adicionarNovoErro("CPF informado não é valido.");
            }

            if (pessoa.getRg() != null && pessoa.getRg().length() > 30) {

                esMensagens.adicionarNovoErro("RG excede o tamanho máximo (30).");
            }

            // The CNH block runs only when at least one of the six CNH fields is filled, and then
            // all six become required. Example: only the category is set, so five messages follow,
            // for number, first licence date, issue date, validity and situation.
            if (pessoa.getCnh() != null || pessoa.getPrimeiraHabilitacao() != null
                || pessoa.getEmissao() != null || pessoa.getValidade() != null
                || pessoa.getSituacao() != null || pessoa.getCategoria() != null) {

                // The else-if chain reports only the first failure, so the CNH validator sees only
                // non-blank numbers of at most 20 characters.
                if (pessoa.getCnh() == null || pessoa.getCnh().isBlank()) {

                    esMensagens.adicionarNovoErro("Número da CNH é obrigatório.");

                } else if (pessoa.getCnh().length() > 20) {

                    esMensagens.adicionarNovoErro("Número da CNH excede o tamanho máximo (20).");

                } else if (!ValidadorDeDocumento.ehCnhValida(pessoa.getCnh())) {

                    esMensagens.adicionarNovoErro("CNH informada não é valida.");
                }

                if (pessoa.getPrimeiraHabilitacao() == null) {

                    esMensagens.adicionarNovoErro("Data da primeira habilitação é obrigatório.");
                }

                if (pessoa.getEmissao() == null) {

                    esMensagens.adicionarNovoErro("Data de emissão é obrigatório.");
                }

                if (pessoa.getValidade() == null) {

                    esMensagens.adicionarNovoErro("Validade da CNH é obrigatório.");
                }

                if (pessoa.getSituacao() == null || pessoa.getSituacao().isBlank()) {

                    esMensagens.adicionarNovoErro("Situação da CNH é obrigatório.");

                } else if (pessoa.getSituacao().length() > 30) {

                    esMensagens.adicionarNovoErro("Situação da CNH excede o tamanho máximo (30).");
                }

                if (pessoa.getCategoria() == null) {

                    esMensagens.adicionarNovoErro("Categoria da CNH é obrigatório.");
                }
            }

        } else if (TipoPessoa.JURIDICA.equals(pessoa.getTipo())) {

            // For companies a null document is reported as missing, and any other value goes
            // straight to the CNPJ validator.
            if (pessoa.getCpfCnpj() == null) {

                esMensagens.adicionarNovoErro("CNPJ é obrigatório.");

            } else if (!ValidadorDeDocumento.ehCnpjValido(pessoa.getCpfCnpj())) {

                esMensagens.adicionarNovoErro("CNPJ informado não é valido.");
            }

            if (pessoa.getEnderecoWeb() != null && pessoa.getEnderecoWeb().length() > 80) {

                esMensagens.adicionarNovoErro("Endereço web excede o tamanho máximo (80).");
            }

            // The responsible party is optional, but when given it must exist, be a natural person
            // and belong to the same client; any one failure gives one shared message.
            if (pessoa.getResponsavel() != null) {

                PessoaModel responsavel = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(pessoa.getResponsavel());

                if (responsavel == null || !responsavel.getTipo().equals(TipoPessoa.FISICA)
                    || !responsavel.getIdCliente().equals(idClientePessoa)) {

                    esMensagens.adicionarNovoErro("Responsável não é valido.");
                }
            }
        }

        return esMensagens;
    }

    /**
     * The model is filled from the form before validation, but validation reads the form's VO, so
     * a rejected request returns without the filled model being used.
     */
    public EsMensagens cadastrar(PessoaFormulario formulario) {

        if (formulario == null) {
            formulario = new PessoaFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);

        PessoaModel pessoa = new PessoaModel();
        // The populate call returns the model, so the variable is reassigned with its result.
        pessoa = formulario.popularPessoaModelAtravesDoFormulario(pessoa);
        pessoa.setIdCliente(idClientePessoa);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            PessoaDAO pessoaDao = new PessoaDAO(conexao);

            // Validation reuses the open connection before any transaction exists; the early
            // return below just closes the connection.
            esMensagens.adicionar(validarPessoa(formulario.getPessoa(), new CidadeIbgeDAO(conexao), idClientePessoa, conexao));

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            conexao.beginTransaction();

            try {

                // The new code is the client's highest code plus one, read inside the transaction.
                // Example: last code 41 gives 42.
                Number codigo = pessoaDao.buscarUltimoCodigoPorIdCliente(idClientePessoa);
                pessoa.setCodigo(codigo.intValue() + 1);
                pessoa = pessoaDao.gravar(pessoa);

                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoInsercao();

            } catch (Exception e) {

                // Rollback comes before the messages are built; the exception is swallowed and
                // reported only through the returned messages.
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        return esMensagens;
    }

    /**
     * Validation and the existence check both run before the early return, so invalid data and a
     * missing record are reported together. The code is not recomputed on update.
     */
    public EsMensagens atualizar(UUID idPessoa, PessoaFormulario formulario) {

        if (formulario == null) {

            formulario = new PessoaFormulario();
        }

        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
        EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // Validation runs before the record is loaded, using the same client id that the
            // ownership check relies on.
            esMensagens.adicionar(validarPessoa(formulario.getPessoa(), new CidadeIbgeDAO(conexao), idClientePessoa, conexao));
            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            PessoaModel pessoa = pessoaDao.buscarPessoaPorIdPessoa(idPessoa);

            if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {

                esMensagens.adicionarNovoErro("Pessoa não encontrada.");
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            // The form's values are copied onto the loaded record, so it keeps its id and client
            // when it is saved.
            pessoa = formulario.popularPessoaModelAtravesDoFormulario(pessoa);

            conexao.beginTransaction();

            try {

                pessoa = pessoaDao.gravar(pessoa);

                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoAtualizacao();

            } catch (Exception e) {

                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        return esMensagens;
    }

    /**
     * Any exception whose cause is not a ConstraintViolationException fails the cast, is caught by
     * the outer catch and ends in the generic message. Example: a reported name of "AK_PESSOA_01"
     * lowercases to a match with CONSTRAINT_UNIQUE and yields the duplicate CPF/CNPJ message.
     */
    private EsMensagens tratarErro(Exception e) {

        EsMensagens esMensagens = new EsMensagens();

        try {

            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            // A null cause passes the cast and ends here in the generic message.
            if (constraintViolationException != null) {

                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName == null || constraintName.isBlank()) {

                    esMensagens.adicionarNovoErro("Erro ao gravar a pessoa. " + e.getMessage());

                } else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {

                    esMensagens.adicionarNovoErro("Já existe uma pessoa com o mesmo CPF/CNPJ.");

                } else {

                    esMensagens.adicionarNovoErro("Erro ao gravar a pessoa. " + e.getMessage());
                }

            } else {

                esMensagens.adicionarNovoErro("Erro ao gravar a pessoa. " + e.getMessage());
            }

        } catch (Exception ex) {

            esMensagens.adicionarNovoErro("Erro ao gravar a pessoa. " + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * The ownership check runs before the transaction starts, so a foreign or missing id returns
     * without opening one.
     */
    public EsMensagens excluir(UUID idPessoa) {

        EsMensagens esMensagens = new EsMensagens();
        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            PessoaModel pessoa = pessoaDao.buscarPessoaPorIdPessoa(idPessoa);

            if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {

                esMensagens.adicionarNovoErro("Pessoa não encontrada.");
                return esMensagens;
            }

            conexao.beginTransaction();

            try {

                pessoaDao.excluir(pessoa);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();

            } catch (Exception e) {

                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErroAoExcluir(e));

            }

        }

        return esMensagens;
    }

    /**
     * Turns a failed delete into a message naming the register that still refers to the person, by
     * suffix-matching the foreign key name. Example: "fk_movient_pessoa_serv" gives the
     * entry-movement message. A cause that is not a constraint violation, or a name matching none
     * of the keys, gives the generic message with the exception text.
     */
    private EsMensagens tratarErroAoExcluir(Exception e) {

        EsMensagens esMensagens = new EsMensagens();

        try {

            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {

                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName == null || constraintName.isBlank()) {

                    esMensagens.adicionarNovoErro("Erro ao excluir a pessoa. " + e.getMessage());

                } else if (constraintName.toLowerCase().endsWith(FK_PESSOA)) {

                    esMensagens.adicionarNovoErro("Pessoa está sendo utilizada no cadastro de pessoa. Exclusão não permitida.");

                } else if (constraintName.toLowerCase().endsWith(FK_FORNECEDOR) || constraintName.toLowerCase().endsWith(FK_FORNECEDOR_RESPONSAVEL)) {

                    esMensagens.adicionarNovoErro("Pessoa está sendo utilizada no cadastro de fornecedor. Exclusão não permitida.");

                } else if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOENTRADA_REPASSADORA) || constraintName.toLowerCase().endsWith(FK_MOVIMENTOENTRADA_SERVIDOR)) {

                    esMensagens.adicionarNovoErro("Pessoa está sendo utilizada no movimento de entrada. Exclusão não permitida.");

                } else if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOSAIDA_RECEBEDORA) || constraintName.toLowerCase().endsWith(FK_MOVIMENTOSAIDA_SERVIDOR)) {

                    esMensagens.adicionarNovoErro("Pessoa está sendo utilizada no movimento de saída. Exclusão não permitida.");

                } else {

                    esMensagens.adicionarNovoErro("Erro ao excluir a pessoa. " + e.getMessage());
                }

            } else {

                esMensagens.adicionarNovoErro("Erro ao excluir a pessoa. " + e.getMessage());
            }

        } catch (Exception ex) {

            esMensagens.adicionarNovoErro("Erro ao excluir a pessoa. " + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Options for a person select limited to natural persons. When the previously selected id is
     * parsable, the first page is full and that id is absent, its option is appended so the select
     * can still show it. Example: page size 10 and 10 rows without the selected id give 11
     * options.
     */
    public Pagina<OpcaoParaSelect> listarPessoasFisicaPaginada(BuscaComboFormulario formulario) {

        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            opcoes = pessoaDao.listarPessoaFisicaPaginadaPorIdCliente(idClientePessoa, formulario.getNome(), formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        // The append uses a second connection inside buscarListaPessoaDefault, after this one is
        // closed, and adds nothing when that person is missing or belongs to another client.
        if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1) && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaPessoaDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * Same flow as the natural-person list, but the DAO query is not restricted by person type.
     */
    public Pagina<OpcaoParaSelect> listarPessoasPaginada(BuscaComboFormulario formulario) {

        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            opcoes = pessoaDao.listarPessoaPorIdCliente(idClientePessoa, formulario.getNome(), formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1) && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaPessoaDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * The three lists below come straight from the enums and need no connection.
     */
    public List<OpcaoParaSelect> listarTipoPessoa() {

        return TipoPessoa.getOpcoes();
    }

    public List<OpcaoParaSelect> listarSexoPessoa() {

        return SexoPessoa.getOpcoes();
    }

    public List<OpcaoParaSelect> listarCategoriaCnh() {

        return CategoriaCnh.getOpcoes();
    }

    /**
     * Both the person-table client id and the session's almoxarifado client id go to the DAO;
     * unlike the other selects, no previously selected option is appended.
     */
    public Pagina<OpcaoParaSelect> listarSolicitantesComSolicitacaoRetiradaDisponivel(BuscaComboFormulario formulario) {
        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            opcoes = new PessoaDAO(conexao).listarSolicitantesComSolicitacaoRetiradaDisponivel(idClientePessoa, formulario.getNome(), idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        return opcoes;
    }

    /**
     * Returns zero or one option: empty when the id is unknown or the person belongs to another
     * client, so callers can add the result without a null check.
     */
    public List<OpcaoParaSelect> buscarListaPessoaDefault(UUID idPessoa) {

        PessoaModel pessoa = new PessoaModel();

        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            // The placeholder model built above is always replaced by the DAO result.
            pessoa = pessoaDao.buscarPessoaPorIdPessoa(idPessoa);
        }
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        if (pessoa != null && pessoa.getIdCliente().equals(idClientePessoa)) {

            retorno.add(new OpcaoParaSelect(pessoa.getIdPessoa(), pessoa.getNome()));

        }

        return retorno;
    }

    /**
     * Client filtering is left to the DAO call, which receives idClientePessoa; returns null when
     * no person matches.
     */
    public PessoaVO buscarPessoaPorCpf(String cpf) {

        PessoaModel pessoa = new PessoaModel();

        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            pessoa = pessoaDao.buscarPessoaPorCpfEIdCliente(idClientePessoa, cpf);
        }

        PessoaVO retorno = null;
        if (pessoa != null) {

            retorno = new PessoaVO(pessoa);

        }

        return retorno;
    }

    /**
     * Fills the selected id from the logged user's CPF only when none is set, so a value already
     * chosen is kept; the same form object is changed and returned.
     */
    public BuscaComboFormulario buscarPessoaLogada(BuscaComboFormulario formulario) {

        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            if (formulario.getIdAuxiliar() == null) {

                PessoaModel pessoaModel = new PessoaModel();
                pessoaModel = pessoaDao.buscarPessoaPorCpfEIdCliente(idClientePessoa, sessaoJwt.getCpf());
                if (pessoaModel != null) {

                    formulario.setIdAuxiliar(pessoaModel.getIdPessoa().toString());

                }
            }
        }

        return formulario;
    }

    /**
     * Runs as the integration user, not the session. Returns true when the check flag is off or
     * the CPF has no public-servant records; a positive retired count that equals the total gives
     * false. Otherwise the result depends on the start and termination dates of the rows below.
     */
    public Boolean validarPessoaUsuarioServidorComoPessoaPublicaAtiva(String cpf) {
        List<Object> listPessoaPublicaServidor;
        Boolean dataInicioValida = false;
        Boolean dataRescisaoValida = false;

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO, true)) {
            ServidorDAO servidorDao = new ServidorDAO(conexao);

            if (servidorDao.flagValidarOperadorComoServidorAtiva() == false) {
                return true;
            }

            Integer totalPessoaPublica = servidorDao.totalRegistrosServidorComoPessoaPublica(cpf);

            if (totalPessoaPublica == 0) {
                return true;
            }

            Integer totalPessoaAposentada = servidorDao.servidorPessoaAposentada(cpf);
            if (totalPessoaAposentada > 0 && totalPessoaAposentada == totalPessoaPublica) {
                return false;
            }

            listPessoaPublicaServidor = servidorDao.servidorPessoaPublica(cpf);
        }

        // Each row is an Object[] whose column 2 is the start date and column 3 the termination
        // date. The two loops are independent, so the two dates may come from different rows.
        // Example: row A started last year and ended last month, row B has no termination, so A
        // satisfies the start and B the termination and the result is true.
        for (Object retorno : listPessoaPublicaServidor) {
            Object[] coluna = (Object[]) retorno;
            Timestamp dataInicio = coluna[2] != null ? (Timestamp) coluna[2] : null;
            // A start counts when it is not null and not after now; a start only in the future
            // does not count.
            if (dataInicio != null && dataInicio.compareTo(Timestamp.from(Instant.now())) <= 0) {
                dataInicioValida = true;
                break;
            }
        }

        for (Object retorno : listPessoaPublicaServidor) {
            Object[] coluna = (Object[]) retorno;
            Timestamp dataRescisao = coluna[3] != null ? (Timestamp) coluna[3] : null;
            // A null termination counts as still active, as does one later than now.
            if (dataRescisao == null || dataRescisao.compareTo(Timestamp.from(Instant.now())) > 0) {
                dataRescisaoValida = true;
                break;
            }
        }

        return dataInicioValida && dataRescisaoValida;
    }

    /**
     * Joins the first two returned values with a comma, for example 8 and 90 give "8,90". A list
     * with fewer than two entries throws IndexOutOfBoundsException.
     */
    public String buscarParametrosValidacaoSenha() {
        List<Object> listaParametros;
        StringBuilder parametros;

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO, true)) {
            PessoaDAO pessoaDAO = new PessoaDAO(conexao);

            listaParametros = pessoaDAO.listarParametrosValidacaoSenhaScp();
        }
        parametros = new StringBuilder("");
        parametros.append(listaParametros.get(0).toString() + "," + listaParametros.get(1).toString());

        return parametros.toString();
    }

    public String buscarValidadeSenhaUsuarioScp(String cpf, Integer idNoSca) {
        Object data;

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO, true)) {
            PessoaDAO pessoaDAO = new PessoaDAO(conexao);

            data = pessoaDAO.buscarValidadeSenhaUsuarioScpPorCpfECodEntidade(cpf, idNoSca);
        }

        // Removes square brackets from the value's text, so a single-element list whose text is
        // "[v]" becomes "v"; a null result throws NullPointerException here.
        return data.toString().replace("[", "").replace("]", "");
    }

}
