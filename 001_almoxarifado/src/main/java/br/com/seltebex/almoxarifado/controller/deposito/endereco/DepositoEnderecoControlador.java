/*
 * Manages stored addresses of a depósito: paged listing, lookup, validation, create, update,
 * delete, automatic generation of a whole address tree from the depósito's structure levels,
 * option lists for select fields, and label PDFs. Each public method first resolves the client id
 * for the relevant shared table through ComumControlador and the session JWT, then opens its own
 * Conexao in try-with-resources. Any record whose idCliente differs from that id is treated as not
 * found. Writes run inside explicit begin/commit/rollback on that connection, and failures come
 * back as EsMensagens on the returned form instead of as thrown exceptions.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco;

import static br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas.DEPOSITO;
import static br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas.DEPOSITO_ENDERECO;
import static br.com.seltebex.utils.tratamento.TrataData.getAgoraTimestamp;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta.EtiquetaEnderecoControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoDAO;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;
import br.com.seltebex.almoxarifado.model.deposito.estrutura.DepositoEstruturaDAO;
import br.com.seltebex.almoxarifado.model.deposito.estrutura.DepositoEstruturaModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Holds only the session; every method opens and closes its own connection, so one instance can be
 * reused across calls without carrying database state between them.
 */
public class DepositoEnderecoControlador {

    /**
     * Constraint-name suffixes compared, after lower-casing the reported name, in tratarErro (the
     * two unique keys) and tratarErroAoExcluir (the two foreign keys) to choose a readable
     * message.
     */
    private static final String CONSTRAINT_UNIQUE_CODIGO_BARRAS = "ak_depositoendereco_02";
    private static final String FK_DEPOSITOENDERECO = "fk_depend_dependpai";
    private static final String FK_ENDERECOPRODUTO = "fk_endprod_depend";
    private static final String CONSTRAINT_UNIQUE = "ak_depositoendereco_01";
    /**
     * Used to open connections, to resolve per-table client ids, and to stamp creator and updater
     * user ids on generated child addresses.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public DepositoEnderecoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Listar os registros da tabela Deposito Endereco para ser mostrar na tela do formulario de Deposito Endereco.
     * 
     * @param idDeposito
     *            UUID do deposito.
     * @param idDepositoEnderecoPai
     *            UUID do endereço do deposito pai.
     * @return Formulario contendo os registros da tabela Deposito Endereco.
     */
    public DepositoEnderecoFormularioListagem carregarTelaListagem(UUID idDeposito, UUID idDepositoEnderecoPai) {
        DepositoEnderecoFormularioListagem formulario = new DepositoEnderecoFormularioListagem();
        // Rows of the address table are filtered by this client id, which is resolved separately
        // for each shared table and may differ from the depósito table's id.
        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            List<DepositoEnderecoModel> enderecos = new DepositoEnderecoDAO(conexao)
                    .listarEnderecosPorIdDepositoEIdEnderecoPai(idClienteDepositoEndereco, idDeposito,
                            idDepositoEnderecoPai);
            // The conversion runs child-existence queries, so it must run inside the try block
            // while the connection is still open; it gets a second DAO on the same connection.
            formulario.setEnderecos(converterListaDepositoEnderecoModelParaDepositoEnderecoListagemVo(enderecos,
                    new DepositoEnderecoDAO(conexao)));
        }
        return formulario;
    }

    /**
     * Converter lista de Deposito Endereco da Model em um lista para ser mostrado em um listagem.
     * 
     * @param enderecos
     *            List DepositoEnderecoModel.
     * @param enderecoDao
     *            Instancia ativa do DepositoEnderecoDAO.
     * @return Lista DepositoEnderecoListagemVO.
     */
    private List<DepositoEnderecoListagemVO> converterListaDepositoEnderecoModelParaDepositoEnderecoListagemVo(
            List<DepositoEnderecoModel> enderecos, DepositoEnderecoDAO enderecoDao) {
        List<DepositoEnderecoListagemVO> enderecosVo = new ArrayList<>();

        // Costs one extra existence query per listed address to fill the temFilhos flag; an empty
        // input list yields an empty result without any query.
        for (DepositoEnderecoModel endereco : enderecos) {
            DepositoEnderecoListagemVO enderecoVo = new DepositoEnderecoListagemVO(endereco);
            boolean temFilho = enderecoDao
                    .existeFilhoParaIdDepositoEndereco(endereco.getIdDepositoEndereco());
            enderecoVo.setTemFilhos(temFilho);
            enderecosVo.add(enderecoVo);
        }
        return enderecosVo;
    }

    /**
     * Buscar o Deposito Endereco na Model que possua o idDepositoEndereco passado.
     * 
     * @param idDepositoEndereco
     *            UUID do Deposito Endereco.
     * @return Formulario contendo o Deposito Endereco da tabela Deposito Endereco.
     */
    public DepositoEnderecoFormulario buscar(UUID idDepositoEndereco) {
        DepositoEnderecoFormulario formulario = new DepositoEnderecoFormulario();
        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);
        EsMensagens esMensagens = new EsMensagens();
        DepositoEnderecoModel endereco;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            endereco = new DepositoEnderecoDAO(conexao)
                    .buscarDepositoEnderecoPorIdDepositoEndereco(idDepositoEndereco);
        }

        // A record of another client gets the same not-found message as a missing one, so callers
        // cannot tell the two cases apart.
        if ((endereco != null) && (endereco.getIdCliente().equals(idClienteDepositoEndereco))) {
            formulario.setEndereco(new DepositoEnderecoVO(endereco));
            return formulario;
        }

        esMensagens.adicionarNovoErro("Endereço do depósito não encontrado.");
        formulario.setEsMensagens(esMensagens);
        return formulario;

    }

    /**
     * Valida o preenchimento do Endereço do depósito.
     * 
     * @param endereco
     *            DepositoEnderecoVo.
     * @return EsMensagens com a mensagem se houve erros ou não.
     */
    public EsMensagens validarDepositoEndereco(DepositoEnderecoVO endereco) {
        // Collects every problem rather than stopping at the first, so the form shows all errors
        // at once; callers treat any error as a reason not to write.
        EsMensagens esMensagens = new EsMensagens();

        if (endereco.getIdDeposito() == null) {
            esMensagens.adicionarNovoErro("Depósito é obrigatório.");
        } else {
            DepositoModel deposito = null;
            // Uses a short-lived connection of its own, separate from any connection the caller
            // may later open for the write.
            try (Conexao conexao = new Conexao(sessaoJwt)) {
                deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(endereco.getIdDeposito());
            }

            // Ownership of the depósito is checked against the DEPOSITO table's client id, not the
            // address table's, since the two are resolved independently.
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO);

            if ((deposito == null) || (!deposito.getIdCliente().equals(idClienteDeposito))) {
                esMensagens.adicionarNovoErro("Depósito não encontrado.");
            }
        }

        // Only null is rejected; an empty string passes. Limits are 50 characters for descrição,
        // 250 for endereço and 50 for código de barras.
        if (endereco.getDescricao() == null) {
            esMensagens.adicionarNovoErro("Descrição é obrigatório.");
        } else if ((endereco.getDescricao().length() > 50)) {
            esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (" + 50 + ").");
        }

        if (endereco.getEndereco() == null) {
            esMensagens.adicionarNovoErro("Endereço é obrigatório.");
        } else if ((endereco.getEndereco().length() > 250)) {
            esMensagens.adicionarNovoErro("Endereço excede o tamanho máximo (" + 250 + ").");
        }

        if (endereco.getCodigoBarras() == null) {
            esMensagens.adicionarNovoErro("Código de barras é obrigatório.");
        } else if ((endereco.getCodigoBarras().length() > 50)) {
            esMensagens.adicionarNovoErro("Código de barras excede o tamanho máximo (" + 50 + ").");
        }

        return esMensagens;
    }

    /**
     * Grava o novo Deposito Endereco passado no formulario na tabela Deposito Endereco.
     * 
     * @param formulario
     *            DepositoEnderecoFormulario.
     * @return Formulario contendo o Deposito Endereco cadastrado ou a mensagem de erro.
     */
    public DepositoEnderecoFormulario cadastrar(DepositoEnderecoFormulario formulario) {
        if (formulario == null) {
            formulario = new DepositoEnderecoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        // Validation opens and closes its own connection before the save connection is opened; on
        // error the form is returned with its input untouched.
        esMensagens = validarDepositoEndereco(formulario.getEndereco());

        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);
        DepositoEnderecoModel endereco = new DepositoEnderecoModel();
        endereco = formulario.popularDepositoEnderecoModelAtravesDoFormulario(endereco);
        // Set after population so the stored row carries the session's client id for this table
        // whatever the populate step left in that field.
        endereco.setIdCliente(idClienteDepositoEndereco);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DepositoEnderecoDAO enderecoDao = new DepositoEnderecoDAO(conexao);

            // The parent must exist and belong to the same client; the early return happens before
            // beginTransaction, so nothing is written.
            if (formulario.getEndereco().getIdEnderecoPai() != null) {
                DepositoEnderecoModel pai = enderecoDao
                        .buscarDepositoEnderecoPorIdDepositoEndereco(formulario.getEndereco().getIdEnderecoPai());
                if ((pai == null) || (!idClienteDepositoEndereco.equals(pai.getIdCliente()))) {
                    esMensagens.adicionarNovoErro("Endereço pai do depósito não encontrado.");
                    formulario.setEsMensagens(esMensagens);
                    return formulario;
                }
                endereco.setEnderecoPai(pai);
            }

            // The transaction starts only after every lookup, and the success message is added
            // only after commit; any exception rolls back and its message is translated by
            // tratarErro.
            conexao.beginTransaction();
            try {
                endereco = enderecoDao.gravar(endereco);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        // On success the returned form holds a VO built from the model that gravar returned, not
        // from the submitted data.
        if (!esMensagens.contemErro()) {
            formulario.setEndereco(new DepositoEnderecoVO(endereco));
        }

        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Grava as alterações no Deposito Endereco passado no formulario na tabela Deposito Endereco.
     * 
     * @param idDepositoEndereco
     *            UUID do Deposito Endereco.
     * @param formulario
     *            Formulario contendo o Deposito Endereco desejado.
     * @return Formulario contendo o Deposito Endereco atualizado ou a mensagem de erro.
     */
    public DepositoEnderecoFormulario atualizar(UUID idDepositoEndereco, DepositoEnderecoFormulario formulario) {
        if (formulario == null) {
            formulario = new DepositoEnderecoFormulario();
        }

        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);
        EsMensagens esMensagens = new EsMensagens();

        // Same validation as for insertion; the row to change is chosen by the idDepositoEndereco
        // argument, not by anything inside the form.
        esMensagens = validarDepositoEndereco(formulario.getEndereco());

        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        DepositoEnderecoModel endereco;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DepositoEnderecoDAO enderecoDao = new DepositoEnderecoDAO(conexao);
            endereco = enderecoDao.buscarDepositoEnderecoPorIdDepositoEndereco(idDepositoEndereco);

            if ((endereco == null) || (!endereco.getIdCliente().equals(idClienteDepositoEndereco))) {
                esMensagens.adicionarNovoErro("Endereço do depósito não encontrado.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            // Overwrites the loaded entity with form fields; the idCliente read from the database
            // stays as it is, since it is not reassigned here.
            endereco = formulario.popularDepositoEnderecoModelAtravesDoFormulario(endereco);

            // When the form has no parent id, setEnderecoPai is not called here, so the parent is
            // whatever the populate step left on the loaded entity.
            if (formulario.getEndereco().getIdEnderecoPai() != null) {
                DepositoEnderecoModel pai = enderecoDao
                        .buscarDepositoEnderecoPorIdDepositoEndereco(formulario.getEndereco().getIdEnderecoPai());
                if ((pai == null) || (!idClienteDepositoEndereco.equals(pai.getIdCliente()))) {
                    esMensagens.adicionarNovoErro("Endereço pai do depósito não encontrado.");
                    formulario.setEsMensagens(esMensagens);
                    return formulario;
                }
                endereco.setEnderecoPai(pai);
            }

            conexao.beginTransaction();
            try {
                endereco = enderecoDao.gravar(endereco);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setEndereco(new DepositoEnderecoVO(endereco));
        }

        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Trata o erro retornando a mensagem de erro baseado no tratamento feito para o erro.
     * 
     * @param e
     *            Exception.
     * @return EsMensage formada com a mensagem de erro.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();

        try {
            // A cause of another type throws ClassCastException, caught below, and a null cause
            // fails the null check; both end in the generic message with e.getMessage() appended.
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if ((constraintName != null) && (!constraintName.isBlank())) {
                    // Lower-casing plus endsWith lets a qualified name match too, e.g.
                    // "public.AK_DEPOSITOENDERECO_01" becomes "public.ak_depositoendereco_01" and
                    // hits the first branch.
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Existe um endereço de depósito idêntico.");
                    } else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE_CODIGO_BARRAS)) {
                        esMensagens.adicionarNovoErro("Existe um código de barras idêntico.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar o endereço do depósito. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar o endereço do depósito. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar o endereço do depósito. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar o endereço do depósito. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Excluir o deposito deposito endereco que possui o idDepositoEndereco passado.
     * 
     * @param idDepositoEndereco
     *            UUID do depositoEndereco.
     * @return Mensagem de erro ou sucesso.
     */
    public EsMensagens excluir(UUID idDepositoEndereco) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DepositoEnderecoDAO enderecoDao = new DepositoEnderecoDAO(conexao);
            DepositoEnderecoModel endereco = enderecoDao
                    .buscarDepositoEnderecoPorIdDepositoEndereco(idDepositoEndereco);

            // Ownership is checked before the child test, so an address of another client is
            // reported as not found rather than as having children.
            if ((endereco == null) || (!endereco.getIdCliente().equals(idClienteDepositoEndereco))) {
                esMensagens.adicionarNovoErro("Endereço do depósito não encontrado.");
                return esMensagens;
            }

            // Children are refused up front with a specific message; the foreign-key handling in
            // tratarErroAoExcluir covers references that still reach the delete.
            boolean temFilho = enderecoDao
                    .existeFilhoParaIdDepositoEndereco(idDepositoEndereco);

            if (temFilho) {
                esMensagens.adicionarNovoErro("Endereço do depósito não pode ser excluído por conter filhos.");
                return esMensagens;
            }

            // The delete is the only write here and is committed or rolled back alone.
            conexao.beginTransaction();
            try {
                enderecoDao.excluir(endereco);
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
     * Trata o erro ao excluir.
     * 
     * @param e
     *            Exception.
     * @return EsMensagens.
     */
    private EsMensagens tratarErroAoExcluir(Exception e) {
        EsMensagens esMensagens = new EsMensagens();

        try {
            // Same cast-and-suffix scheme as tratarErro, but matches the foreign keys from a child
            // address to its parent and from a product address to this address.
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if ((constraintName != null) && (!constraintName.isBlank())) {
                    if (constraintName.toLowerCase().endsWith(FK_DEPOSITOENDERECO)) {
                        esMensagens.adicionarNovoErro(
                                "Endereço do depósito está sendo utilizado no cadastro de Endereço do depósito. Exclusão não permitida.");
                    } else if (constraintName.toLowerCase().endsWith(FK_ENDERECOPRODUTO)) {
                        esMensagens.adicionarNovoErro(
                                "Endereço do depósito tem um produto vinculado no cadastro de endereço do produto. Exclusão não permitida.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao excluir o endereço do depósito. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao excluir o endereço do depósito. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao excluir o endereço do depósito. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao excluir o endereço do depósito. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Gerar endereços conforme a estrutura do deposito.
     * 
     * @param idDeposito
     *            UUID do deposito.
     * @return Mensagem de sucesso ou erro.
     */
    public EsMensagens gerarEnderecosComBaseNaEstruturaDoDeposito(UUID idDeposito) {
        EsMensagens esMensagens = new EsMensagens();

        // Two client ids are needed: one for checking depósito ownership, one for the address rows
        // to be created and for the existing-address check.
        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);
        UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DepositoEnderecoDAO enderecoDao = new DepositoEnderecoDAO(conexao);
            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);

            if ((deposito == null) || (!deposito.getIdCliente().equals(idClienteDeposito))) {
                esMensagens.adicionarNovoErro(
                        "Não é possível gerar os endereços do depósito porque não foi localizado o depósito.");
                return esMensagens;
            }

            // Generation is only allowed when the depósito has no address at all for this client,
            // so a second run cannot duplicate or mix with manual entries.
            boolean existeEndereco = enderecoDao.existeEnderecoDepositoProIdDeposito(idClienteDepositoEndereco,
                    idDeposito);
            if (existeEndereco) {
                esMensagens.adicionarNovoErro(
                        "Não é possível gerar os endereços do depósito porque já existem endereços cadastrados.");
                return esMensagens;
            }

            DepositoEstruturaDAO estruturaDao = new DepositoEstruturaDAO(conexao);
            // Generation starts from the first structure level; without one there is nothing to
            // build and the method stops before any write.
            DepositoEstruturaModel estrutura = estruturaDao.primeiraEstruturaDoDepositoPorIdDeposito(idDeposito);

            if (estrutura == null) {
                esMensagens.adicionarNovoErro(
                        "Não é possível gerar os endereços do depósito porque não existe estrutura cadastrada.");
                return esMensagens;
            }

            // The whole tree is built in memory before the transaction; only the top-level list
            // comes back, and the deeper levels travel inside each model's enderecosFilhos.
            List<DepositoEnderecoModel> enderecos = gerarEnderecoPelaEstruturaEEnderecoPai(estrutura, null,
                    estruturaDao, idClienteDepositoEndereco);

            // All-or-nothing: any failure while saving rolls back every address of this run, and
            // tratarErro reports duplicate address or barcode keys.
            conexao.beginTransaction();
            try {
                for (DepositoEnderecoModel endereco : enderecos) {
                    endereco = enderecoDao.gravar(endereco);
                }
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucesso("Endereços do depósito gerados com sucesso.");
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        return esMensagens;
    }

    /**
     * Gerar endereços do deposito com base na estrutura e endereço pai.
     * 
     * @param estrutura
     *            Estrutura do deposito.
     * @param enderecoPai
     *            Endereço do deposito pai.
     * @param estruturaDao
     *            instancia Ativa do DepositoEstruturaDAO.
     * @param idCliente
     *            UUID do cliente.
     * @return List DepositoEnderecsModel com os enderecos gerados para a estrutura e endereço pai passado.
     */
    private List<DepositoEnderecoModel> gerarEnderecoPelaEstruturaEEnderecoPai(DepositoEstruturaModel estrutura,
            DepositoEnderecoModel enderecoPai, DepositoEstruturaDAO estruturaDao, UUID idCliente) {
        // Null quantidadeMedia means one address; intValue drops any fraction, and zero or a
        // negative value makes the loop below produce no address for this level.
        Integer quantidade = (estrutura.getQuantidadeMedia() != null) ? estrutura.getQuantidadeMedia().intValue() : 1;

        // The child level is looked up once and shared by all siblings; recursion stops at a level
        // for which this lookup returns null.
        DepositoEstruturaModel estruturaFilha = estruturaDao
                .EstruturaDoDepositoPorIdDepositoEstruturaPai(estrutura.getIdDepositoEstrutura());

        // Pad width is the digit count of the quantity, e.g. quantidade 12 gives width 2 and
        // numbers 01 to 12, while quantidade 5 gives width 1 and numbers 1 to 5.
        int quantidadeZero = String.valueOf(quantidade).length();
        List<DepositoEnderecoModel> enderecos = new ArrayList<>();
        for (int index = 0; index < quantidade; index++) {
            DepositoEnderecoModel endereco = new DepositoEnderecoModel();
            endereco.setDeposito(estrutura.getDeposito());
            endereco.setEnderecoPai(enderecoPai);

            String numero = String.valueOf(index + 1);
            // Left-pads with zeros up to the width, e.g. index 2 with width 2 gives "3" then "03".
            for (int index2 = numero.length(); index2 < quantidadeZero; index2++) {
                numero = "0" + numero;
            }

            // Worked example: level nome "Rua", sigla "R", index 2, width 2 gives descrição "Rua -
            // 03" and endereço "R03"; a child level with sigla "P" at index 0 under it gives "R03
            // P1".
            endereco.setDescricao(estrutura.getNome() + " - " + numero);
            String ender = estrutura.getSigla() + numero;

            if (enderecoPai != null) {
                ender = enderecoPai.getEndereco() + " " + ender;
            }

            endereco.setEndereco(ender);
            // Barcode is the structure depósito's sigla without spaces followed by the endereço
            // without spaces, e.g. sigla "D 1" and endereço "R03 P1" give "D1R03P1".
            endereco.setCodigoBarras(
                    estrutura.getDeposito().getSigla().replace(" ", "").trim() + endereco.getEndereco().replaceAll(" ", ""));
            endereco.setIdCliente(idCliente);
            endereco.setBloqueado(SimNao.N);

            if (estruturaFilha != null) {
                // Children are built with this address as their parent, so each child's endereço
                // is prefixed with this one's full endereço string.
                endereco.setEnderecosFilhos(gerarEnderecoPelaEstruturaEEnderecoPai(estruturaFilha, endereco, estruturaDao, idCliente));
            }

            // Creator, updater and timestamps are set here only for addresses that have a parent;
            // top-level addresses leave this method without them.
            if (enderecoPai != null) {
                endereco.setIdUsuarioCriador(sessaoJwt.getIdUsuario());
                endereco.setIdUsuarioAtualizador(sessaoJwt.getIdUsuario());
                endereco.setDataAtualizacao(getAgoraTimestamp());
                endereco.setDataCriacao(getAgoraTimestamp());
            }
            enderecos.add(endereco);
        }
        return enderecos;
    }

    /**
     * Lita os endereços paginados e disponiveis por deposito.
     * 
     * @param idDeposito
     *            UUID do deposito.
     * @param formulario
     *            Formulario BuscaComboFormulario.
     * @return Pagina com a lista de OpcaoParaSelect.
     */
    public Pagina<OpcaoParaSelect> listarEnderecoLivresPorDepositoPaginada(UUID idDeposito,
            BuscaComboFormulario formulario) {
        UUID idClienteDepositoEndereco = new ComumControlador()
                .idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ENDERECO);
        UUID idClienteDeposito = new ComumControlador()
                .idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // The name filter, page number and page size come straight from the combo form; the
            // query also receives the depósito table's client id.
            opcoes = new DepositoEnderecoDAO(conexao).listarEnderecosDisponiveisPaginadoPorIdDeposito(idClienteDepositoEndereco,
                    idDeposito, formulario.getNome(), idClienteDeposito, formulario.getNumeroPaginaAtual(),
                    formulario.getRegistrosPorPagina());
        }
        // Only on page 1, when the page came back full and the auxiliary id is not among the
        // returned values, is that record appended, so the page can then hold one more option than
        // the page size.
        if ((formulario.idAuxiliarComoUUID() != null) && (formulario.getNumeroPaginaAtual().equals(1)) && (opcoes.getRegistros()
                .size() >= formulario.getRegistrosPorPagina().intValue()) && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarEnderecoDefault(formulario.idAuxiliarComoUUID()));
        }
        return opcoes;
    }

    /**
     * Listar os enderecos deposito paginados e ocupados por deposito.
     * 
     * @param idDeposito
     *            UUID do deposito.
     * @param formulario
     *            Formulario BuscaComboFormulario.
     * @return Pagina OpcaoParaSelect.
     */
    public Pagina<OpcaoParaSelect> listarEnderecoOcupadosPorDeposito(UUID idDeposito,
            BuscaComboFormulario formulario) {
        UUID idClienteDepositoEndereco = new ComumControlador()
                .idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ENDERECO);
        UUID idClienteDeposito = new ComumControlador()
                .idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // Unlike the free-address listing, no auxiliary record is appended, so the result is
            // exactly what the DAO returned.
            opcoes = new DepositoEnderecoDAO(conexao).listarEnderecosOcupadosPorIdDeposito(idClienteDepositoEndereco,
                    idDeposito, formulario.getNome(), idClienteDeposito, formulario.getNumeroPaginaAtual(),
                    formulario.getRegistrosPorPagina());
        }
        return opcoes;
    }

    /**
     * Buscar o endereço de deposito por idDepositoEndereco.
     * 
     * @param idDepositoEndereco
     *            UUID do deposito endereço.
     * @return List de OpcaoParaSelect.
     */
    public List<OpcaoParaSelect> buscarEnderecoDefault(UUID idDepositoEndereco) {
        // Returns a list of zero or one option; it is empty when the id is missing or belongs to
        // another client, which also makes the append in the free listing add nothing.
        List<DepositoEnderecoModel> enderecos = new ArrayList<>();
        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DepositoEnderecoModel endereco = new DepositoEnderecoDAO(conexao)
                    .buscarDepositoEnderecoPorIdDepositoEndereco(idDepositoEndereco);
            if ((endereco != null) && (endereco.getIdCliente().equals(idClienteDepositoEndereco))) {
                enderecos.add(endereco);
            }
        }

        // The option carries the address id, the endereço text and, as third argument, true when
        // bloqueado is S.
        return enderecos.stream().map(endereco -> new OpcaoParaSelect(endereco.getIdDepositoEndereco(),
                endereco.getEndereco(), endereco.getBloqueado().equals(SimNao.S))).collect(Collectors.toList());
    }

    /**
     * Gerar uma etiqueta ou PDF.
     * 
     * @param idDepositoEndereco
     *            UUID da endereço de deposito.
     * @param idEtiqueta
     *            UUID da etiqueta.
     * @param posicao
     *            posição da etiqueta.
     * @param response
     *            HttpServletResponse.
     * 
     */
    public void gerarJasperPDF(UUID idDepositoEndereco, UUID idEtiqueta, Integer posicao,
            HttpServletResponse response) {
        // Zero or one address; when the lookup fails or the client differs, an empty list is still
        // passed on to the label generator.
        List<DepositoEnderecoModel> enderecos = new ArrayList<>();
        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DepositoEnderecoDAO enderecoDao = new DepositoEnderecoDAO(conexao);
            DepositoEnderecoModel endereco = enderecoDao.buscarDepositoEnderecoPorIdDepositoEndereco(idDepositoEndereco);
            if ((endereco != null) && (endereco.getIdCliente().equals(idClienteDepositoEndereco))) {
                enderecos.add(endereco);
            }
        }

        List<DepositoEnderecoVO> enderecosVo = new ArrayList<>();
        for (DepositoEnderecoModel endereco : enderecos) {
            DepositoEnderecoVO enderecoVo = new DepositoEnderecoVO();
            // The label VO gets only the descrição, the endereço including its parents' parts, and
            // the barcode upper-cased; null descrição or endereço values pass through as they are.
            enderecoVo.setDescricao(endereco.getDescricao());
            enderecoVo.setEndereco(endereco.getEnderecoComPai());
            enderecoVo.setCodigoBarras(endereco.getCodigoBarras().toUpperCase());
            enderecosVo.add(enderecoVo);
        }

        // Label generation writes its output to the given response; nothing is returned to the
        // caller.
        new EtiquetaEnderecoControlador(sessaoJwt).gerarEtiquetaJasperPDF(idEtiqueta, enderecosVo, posicao, response);
    }

    /**
     * Gerar uma etiqueta ou PDF por deposito.
     * 
     * @param idDeposito
     *            UUID do deposito.
     * @param idEtiqueta
     *            UUID da etiqueta.
     * @param posicao
     *            posição da etiqueta.
     * @param response
     *            HttpServletResponse.
     * 
     */
    public void gerarJasperEnderecosDepositoPDF(UUID idDeposito, UUID idEtiqueta, Integer posicao,
            HttpServletResponse response) {
        List<DepositoEnderecoModel> enderecos = new ArrayList<>();
        UUID idClienteDepositoEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, DEPOSITO_ENDERECO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DepositoEnderecoDAO enderecoDao = new DepositoEnderecoDAO(conexao);
            // Every address of the depósito under this client id is loaded, with no check that the
            // depósito itself belongs to the client.
            enderecos = enderecoDao.listarEnderecosPorIdDeposito(idClienteDepositoEndereco, idDeposito);
        }

        List<DepositoEnderecoVO> enderecosVo = new ArrayList<>();
        for (DepositoEnderecoModel endereco : enderecos) {
            DepositoEnderecoVO enderecoVo = new DepositoEnderecoVO();
            enderecoVo.setDescricao(endereco.getDescricao());
            enderecoVo.setEndereco(endereco.getEnderecoComPai());
            // Same VO mapping as for a single address, so both label paths print identical fields
            // for the same address.
            enderecoVo.setCodigoBarras(endereco.getCodigoBarras().toUpperCase());
            enderecosVo.add(enderecoVo);
        }

        new EtiquetaEnderecoControlador(sessaoJwt).gerarEtiquetaJasperPDF(idEtiqueta, enderecosVo, posicao, response);
    }

}
