/*
 * Serves the supplier screens: a paged listing, reading one supplier, insert, update, delete, and
 * the select-box options. Each public method resolves the session's client id for the shared
 * tables, opens its own Conexao from the session and closes it with try-with-resources. Any
 * supplier loaded by id is accepted only when its idCliente matches the client resolved for the
 * FORNECEDOR table, so a supplier of another client reads as not found. Writes first run
 * validarFornecedor, then a transaction that commits or rolls back, and tratarErro or
 * tratarErroAoExcluir turn a failure into EsMensagens by matching constraint names. After a
 * successful insert or update, and once the connection is closed, the supplier id is sent to
 * IntegracaoSistemaControlador.
 */
package br.com.seltebex.almoxarifado.controller.pessoa.fornecedor;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.integracao.sistema.IntegracaoSistemaControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.TipoPessoa;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.ValidadorDeDocumento;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.mail.ValidadorDeEmail;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Keeps only the session between calls, and each method builds its own DAOs, ComumControlador
 * instances and connection.
 */
public class FornecedorControlador {

    /**
     * Suffix of the foreign-key name that tratarErroAoExcluir looks for when a delete is refused.
     */
    private static final String FK_MOVIMENTOENTRADA	            = "fk_movimentoentrada_fornecedor";
    /**
     * Suffix of the unique-key name that tratarErro maps to the duplicate CNPJ/CPF message.
     */
    private static final String CONSTRAINT_UNIQUE               = "ak_fornecedor_01";
    private AlmoxarifadoSessaoJwt sessaoJwt;
    
    public FornecedorControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by a new one, so the DAO gets that form's page number, page size,
     * ordering and search text; the same form object comes back with the converted page set on it.
     */
    public FornecedorFormularioListagem carregarTelaListagem(FornecedorFormularioListagem formulario)  {
        if ( formulario == null ) {
            formulario = new FornecedorFormularioListagem();
        }
        UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
		Pagina<FornecedorModel> paginaFornecedores;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaFornecedores = new FornecedorDAO(conexao).listarFornecedorPaginadoPorIdClienteEPaginaERegistroPorPagina( idClienteFornecedor,
																														formulario.getNumeroPaginaAtual(),
																														formulario.getRegistrosPorPagina(),
																														formulario.getOrdenacao(),
																														formulario.getBusca() );
		}
		formulario.setPaginaFornecedores(converterPaginaFornecedorModelParaFornecedorListagemVo(paginaFornecedores));
		return formulario;
    }

    /**
     * Only the records of the current page are converted to VOs, while the total count is copied
     * unchanged so the pager still sees every row. For example, a total of 57 with a page size of
     * 20 gives 20 VOs and a total of 57.
     */
    private Pagina<FornecedorListagemVO> converterPaginaFornecedorModelParaFornecedorListagemVo(Pagina<FornecedorModel> paginaFornecedores) {
        List<FornecedorListagemVO> fornecedoresVo = paginaFornecedores.getRegistros()
                .stream()
                .map(fornecedor -> new FornecedorListagemVO(fornecedor))
                .collect(Collectors.toList());
        return new Pagina<>(fornecedoresVo, paginaFornecedores.getQuantidadeTotal());
    }

    /**
     * The form carries either the supplier or a single error message, never both, and the
     * connection is closed before the ownership check.
     */
    public FornecedorFormulario buscar(UUID idFornecedor) {
         FornecedorFormulario formulario = new FornecedorFormulario();
         UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
         EsMensagens esMensagens = new EsMensagens();
         FornecedorModel fornecedor;
         try (Conexao conexao = new Conexao(sessaoJwt)) {
             fornecedor = new FornecedorDAO(conexao).buscarFornecedorPorIdFornecedor(idFornecedor);
         }
         // A missing supplier and a supplier of another client take the same path, so the caller
         // cannot tell them apart.
         if ( fornecedor != null && fornecedor.getIdCliente().equals(idClienteFornecedor) ) {
             FornecedorVO fornecedorVO = new FornecedorVO(fornecedor);
             // The creator and updater ids are turned into user names through ContaControlador,
             // outside the supplier connection.
             fornecedorVO.setUsuarioCriador(new ContaControlador().nomeUsuario(fornecedor.getIdUsuarioCriador()));
             fornecedorVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(fornecedor.getIdUsuarioAtualizador()));
             formulario.setFornecedor(fornecedorVO);
             return formulario;
         }
         esMensagens.adicionarNovoErro("Fornecedor não encontrado.");
         formulario.setEsMensagens(esMensagens);
         return formulario;
    }
    /**
     * Collects every problem instead of stopping at the first one, and the caller decides with
     * contemErro. It uses the caller's connection without opening or closing it, and it reads the
     * VO directly, so a null VO throws NullPointerException.
     */
    public EsMensagens validarFornecedor(FornecedorVO fornecedor, Conexao conexao, UUID idClientePessoa) {
        EsMensagens esMensagens = new EsMensagens();
        if (fornecedor.getPessoaFornecedor() == null){
            esMensagens.adicionarNovoErro("Pessoa fornecedor é obrigatório.");
        } else {
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(fornecedor.getPessoaFornecedor());
            // The person must belong to the client resolved for the PESSOA table, which is
            // resolved separately from the FORNECEDOR client.
            if (pessoa != null && pessoa.getIdCliente().equals(idClientePessoa) ) {
                // Which document rule applies depends on the person's type, and for both types the
                // document is read from getCnpj. A type that is neither JURIDICA nor FISICA skips
                // the document check.
                if ( TipoPessoa.JURIDICA.equals(pessoa.getTipo()) ) {
                    if ( fornecedor.getCnpj() == null ) {
                        esMensagens.adicionarNovoErro("CNPJ é obrigatório.");
                    } else if ( ! ValidadorDeDocumento.ehCnpjValido(fornecedor.getCnpj()) ) {
                        esMensagens.adicionarNovoErro("CNPJ informado não é valido.");
                    }
                } else if ( TipoPessoa.FISICA.equals(pessoa.getTipo()) ) {
                    if ( fornecedor.getCnpj() == null ) {
                        esMensagens.adicionarNovoErro("CPF é obrigatório.");
                    }
                    // The CPF check runs only when a value is present, so a missing CPF gets only
                    // the "obrigatório" message.
                    if ( fornecedor.getCnpj() != null && ! ValidadorDeDocumento.ehCpfValido(fornecedor.getCnpj())) {
                        esMensagens.adicionarNovoErro("CPF informado não é valido.");
                    }
                }
            } else {
                esMensagens.adicionarNovoErro("Pessoa fornecedor não encontrado.");
            }
        }
        // The name is required and limited to 100 characters, so a 101-character name is rejected.
        if ( fornecedor.getNomeFantasia() == null ) {
            esMensagens.adicionarNovoErro("Nome fantasia é obrigatório.");
        } else if (fornecedor.getNomeFantasia().length() > 100) {
            esMensagens.adicionarNovoErro("Nome fantasia excede o tamanho máximo (100).");
        }
        // The responsible person is optional, but when given it must exist, be FISICA and belong
        // to the PESSOA client.
        if ( fornecedor.getResponsavel() != null ) {
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(fornecedor.getResponsavel());
            if ( pessoa == null || ! pessoa.getTipo().equals(TipoPessoa.FISICA) || ! pessoa.getIdCliente().equals(idClientePessoa) ) {
                esMensagens.adicionarNovoErro("Responsável não é valido.");
            }
        }
        // Both checks run on their own, so a 90-character malformed address gets two messages.
        if ( fornecedor.getEmail() != null ) {
            if ( ! ValidadorDeEmail.ehValido(fornecedor.getEmail()) ) {
                esMensagens.adicionarNovoErro("e-mail informado não é valido.");
            }
            if (fornecedor.getEmail().length() > 80) {
                esMensagens.adicionarNovoErro("e-mail excede o tamanho máximo (80).");
            }
        }
        // Lengths count every character, formatting included. For example, "(11)3333-4444" has 13
        // characters and exceeds the limit of 10.
        if ( fornecedor.getTelefone() != null
                && fornecedor.getTelefone().length() > 10 ) {
            esMensagens.adicionarNovoErro("Telefone excede o tamanho máximo (10).");
        }
        if ( fornecedor.getCelular() != null
                && fornecedor.getCelular().length() > 11 ) {
            esMensagens.adicionarNovoErro("Celular excede o tamanho máximo (11).");
        }
        if ( fornecedor.getEnderecoWeb() != null
                && fornecedor.getEnderecoWeb().length() > 80){
            esMensagens.adicionarNovoErro("Endereço web excede o tamanho máximo (80).");
        }
        return esMensagens;
    }

    /**
     * Builds the model from the form before validation. A failed validation returns the form with
     * messages and stores nothing.
     */
    public FornecedorFormulario cadastrar(FornecedorFormulario formulario) {
        if (formulario == null) {
            formulario = new FornecedorFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
        FornecedorModel fornecedor = new FornecedorModel();
        fornecedor = formulario.popularFornecedorModelAtravesDoFormulario(fornecedor);
        // Set after the form is copied, so the session's FORNECEDOR client overrides anything the
        // form might carry.
        fornecedor.setIdCliente(idClienteFornecedor);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens = validarFornecedor(formulario.getFornecedor(),conexao, idClientePessoa);
            FornecedorDAO fornecedorDao = new FornecedorDAO(conexao);
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            } else {
                // The code lookup and the insert share one transaction, so a failed insert also
                // discards the computed code.
                conexao.beginTransaction();
                try {
                    // The new code is the client's last code plus one. For example, a last code of
                    // 41 gives 42.
                    Number codigo = fornecedorDao.buscarUltimoCodigoPorIdCliente(idClienteFornecedor);
                    fornecedor.setCodigo(codigo.intValue() + 1);
                    fornecedor = fornecedorDao.gravar(fornecedor);
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoInsercao();
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    esMensagens.adicionar(tratarErro(e));
                }
            }
         }
        // Runs only after a successful commit, once the connection is closed. It uses the
        // ALMOXARIFADO client id from the session, not idClienteFornecedor.
        if (! esMensagens.contemErro() && fornecedor != null ) {
            UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
            new IntegracaoSistemaControlador().enviarFornecedor(fornecedor.getIdFornecedor(), idCliente);
        }
        if ( ! esMensagens.contemErro() ) {
            // Refreshes the form from the entity that gravar returned, so values set during the
            // insert, such as the code, reach the caller.
            formulario.setFornecedor(new FornecedorVO(fornecedor));
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Validation, the extra check on the responsible person and the existence check all run before
     * anything is written, so their messages are reported together.
     */
    public FornecedorFormulario atualizar(UUID idFornecedor, FornecedorFormulario formulario) {
        if (formulario == null) {
            formulario = new FornecedorFormulario();
        }
        UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
        UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
        EsMensagens esMensagens = new EsMensagens();
        FornecedorModel fornecedor;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens = validarFornecedor(formulario.getFornecedor(), conexao, idClientePessoa);
            FornecedorDAO fornecedorDao = new FornecedorDAO(conexao);
            // When the responsible person exists but is not FISICA, this adds "Responsável
            // inválido." on top of the message from validarFornecedor.
            if ( formulario.getFornecedor().getResponsavel() != null ) {
                PessoaModel responsavel = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(formulario.getFornecedor().getResponsavel());
                if ( responsavel != null && ! TipoPessoa.FISICA.equals(responsavel.getTipo()) ) {
                    esMensagens.adicionarNovoErro("Responsável inválido.");
                }
            }
            fornecedor = fornecedorDao.buscarFornecedorPorIdFornecedor(idFornecedor);
            // A null supplier or one from another client gives "não encontrado", and contemErro
            // then makes the method return below without reading the null entity further.
            if ( fornecedor == null || !fornecedor.getIdCliente().equals(idClienteFornecedor) ) {
                esMensagens.adicionarNovoErro("Fornecedor não encontrado.");
            }
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            } else {
                // Form values are copied onto the loaded entity only after every check passes, so
                // error paths leave it untouched. No new code is computed here.
                fornecedor = formulario.popularFornecedorModelAtravesDoFormulario(fornecedor);
                conexao.beginTransaction();
                try {
                    fornecedor = fornecedorDao.gravar(fornecedor);
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoAtualizacao();
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    esMensagens.adicionar(tratarErro(e));
                }
            }
        }
        // Same post-commit integration as in cadastrar, skipped whenever any error message exists.
        if (! esMensagens.contemErro() && fornecedor != null ) {
            UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
            new IntegracaoSistemaControlador().enviarFornecedor(fornecedor.getIdFornecedor(), idCliente);
        }
        if ( ! esMensagens.contemErro() ) {
            formulario.setFornecedor(new FornecedorVO(fornecedor));
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Every path adds exactly one error message. Only the unique-key violation gets a specific
     * text, and every other case appends the exception message.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            // A null cause casts to null and takes the generic branch. A cause of another
            // exception type throws ClassCastException, which the outer catch turns into the
            // generic message.
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && ! constraintName.isBlank()) {
                    // Lowercasing and matching the suffix lets uppercase or schema-qualified names
                    // match. For example, "PUBLIC.AK_FORNECEDOR_01" becomes
                    // "public.ak_fornecedor_01", which ends with the constant.
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Já existe um fornecedor com o mesmo CNPJ/CPF.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar o fornecedor. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar o fornecedor. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar o fornecedor. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar o fornecedor. " + e.getMessage());
        }
        return esMensagens;

     }

    /**
     * Returns only messages. The supplier must exist and belong to the FORNECEDOR client before a
     * delete is attempted, and the early return closes the connection through try-with-resources.
     */
    public EsMensagens excluir(UUID idFornecedor) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            FornecedorDAO fornecedorDao = new FornecedorDAO(conexao);
            FornecedorModel fornecedor = fornecedorDao.buscarFornecedorPorIdFornecedor(idFornecedor);
            if ( fornecedor == null || !fornecedor.getIdCliente().equals(idClienteFornecedor)) {
                esMensagens.adicionarNovoErro("Fornecedor não encontrado.");
                return esMensagens;
            }
            else {
                conexao.beginTransaction();
                try {
                    fornecedorDao.excluir(fornecedor);
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoExclusao();
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    // A failed delete is rolled back and described by tratarErroAoExcluir, so the
                    // caller always gets messages and never the exception.
                    esMensagens.adicionar(tratarErroAoExcluir(e));
                }
            }
        }
        return esMensagens;
    }

    /**
     * Follows the same structure as tratarErro, but the foreign-key name of movimento de entrada
     * is the case that gets its own text, telling the user the supplier is referenced there.
     */
    private EsMensagens tratarErroAoExcluir(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && ! constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOENTRADA)) {
                        esMensagens.adicionarNovoErro("Fornecedor está sendo utilizado no movimento de entrada. Exclusão não permitida.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao excluir o fornecedor. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao excluir o fornecedor. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao excluir o fornecedor. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao excluir o fornecedor. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Pages suppliers filtered by name for a select box. Each option's value is the supplier id,
     * and its label is the code and the fantasy name.
     */
    public Pagina<OpcaoParaSelect> opcoesComboFornecedores(BuscaComboFormulario formulario) {
        UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
        Pagina<FornecedorModel> fornecedores;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            fornecedores = new FornecedorDAO(conexao).listarFornecedoresPorIdCliente(idClienteFornecedor,
                                                                                     formulario.getNome(),
                                                                                     formulario.getNumeroPaginaAtual(),
                                                                                     formulario.getRegistrosPorPagina());
        }
        // Labels read as "code - name". For example, code 42 and name "Papelaria Centro" give "42
        // - Papelaria Centro".
        Pagina<OpcaoParaSelect> opcoes = new Pagina<>(fornecedores.getRegistros().stream().map(fornecedor -> new OpcaoParaSelect(fornecedor.getIdFornecedor(), fornecedor.getCodigo() + " - " + fornecedor.getNomeFantasia())).collect(Collectors.toList()), fornecedores.getQuantidadeTotal());

        // The auxiliary id's option is appended only on page 1, only when that page came back
        // full, and only when the id is not already among the options. For example, with 10 per
        // page, 10 options returned and the id absent, the list grows to 11.
        if ( formulario.idAuxiliarComoUUID() != null
                && formulario.getNumeroPaginaAtual().equals(1)
                && (opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina())
                && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaFornecedorDefault(formulario.idAuxiliarComoUUID()));
        }
        return opcoes;
    }

    /**
     * Lists only suppliers that have stock for the deposit. It needs three client ids (FORNECEDOR,
     * DEPOSITO and the ALMOXARIFADO session client), and all three go to the DAO.
     */
    public Pagina<OpcaoParaSelect> opcoesComboFornecedoresProIdDeposito( UUID idDeposito,
                                                                         BuscaComboFormulario formulario) {
        UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
        UUID idClienteDeposito   = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        UUID idCliente           = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Pagina<FornecedorModel> fornecedores;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            fornecedores = new FornecedorDAO(conexao).listarFornecedoresQueTenhaProdutoEmEstoquePorIdClienteEIdDeposito(idClienteFornecedor,
                                                                                                                          idDeposito,
                                                                                                                          idClienteDeposito,
                                                                                                                          formulario.getNome(),
                                                                                                                          idCliente,
                                                                                                                          formulario.getNumeroPaginaAtual(),
                                                                                                                          formulario.getRegistrosPorPagina());
        }
        Pagina<OpcaoParaSelect> opcoes = new Pagina<>(fornecedores.getRegistros().stream().map(fornecedor -> new OpcaoParaSelect(fornecedor.getIdFornecedor(), fornecedor.getCodigo() + " - " + fornecedor.getNomeFantasia())).collect(Collectors.toList()), fornecedores.getQuantidadeTotal());
        // Unlike the plain combo, there is no full-page condition here, so on page 1 a missing
        // auxiliary id is appended even when the page is short.
        if ( formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
                && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaFornecedorDefault(formulario.idAuxiliarComoUUID()));
        }
        return opcoes;
    }

    /**
     * Returns an empty list when the id is unknown or belongs to another client, and otherwise a
     * single option labelled like the combo entries.
     */
    public List<OpcaoParaSelect> buscarListaFornecedorDefault(UUID idFornecedor) {
        FornecedorModel fornecedor = new FornecedorModel();
        UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            FornecedorDAO fornecedorDao = new FornecedorDAO(conexao);
            fornecedor = fornecedorDao.buscarFornecedorPorIdFornecedor(idFornecedor);
        }
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        if ( fornecedor != null && fornecedor.getIdCliente().equals(idClienteFornecedor) ) {
            retorno.add(new OpcaoParaSelect(fornecedor.getIdFornecedor(), fornecedor.getCodigo() + " - " + fornecedor.getNomeFantasia()));
        }
        return retorno;
    }
}
