/*
 * Serves the listing, lookup, create, update and delete actions for the levels of a deposit's
 * structure. Each action is scoped to the client id that ComumControlador resolves from the JWT
 * session for the shared table. Every public method opens its own Conexao for one unit of work and
 * reads through DepositoEstruturaDAO or DepositoDAO. Outcomes are reported through EsMensagens
 * rather than thrown exceptions. Writes run validarDepositoEstrutura first, then load or build a
 * DepositoEstruturaModel, let the form copy its data into it, and save it in a transaction that is
 * rolled back on failure. Two helpers turn database constraint errors into user messages, one for
 * saves and one for deletes.
 */
package br.com.seltebex.almoxarifado.controller.deposito.estrutura;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.estrutura.DepositoEstruturaDAO;
import br.com.seltebex.almoxarifado.model.deposito.estrutura.DepositoEstruturaModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.ordenacao.Ordenador;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class DepositoEstruturaControlador {
    /**
     * Suffix of the foreign key from a structure to its parent; tratarErroAoExcluir matches it to
     * explain why a delete was refused.
     */
    private static final String FK_DEPOSITOESTRUTURA            = "fk_depest_depestpai";
    /**
     * Suffix of the unique constraint that tratarErro maps to the duplicate-name message.
     */
    private static final String CONSTRAINT_UNIQUE               = "ak_depositoestrutura_01";
    /**
     * Session used both to open connections and to resolve the client id that every read and write
     * is checked against.
     */
    private              AlmoxarifadoSessaoJwt sessaoJwt;

    public DepositoEstruturaControlador(final AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Passes the session's client id to the DAO, so only that client's structures for the deposit
     * are listed.
     */
    public DepositoEstruturaFormularioListagem carregarTelaListagem(final UUID idDeposito) {
        var formulario                  = new DepositoEstruturaFormularioListagem();
        var idClienteDepositoEstrutura  = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ESTRUTURA);
        List<DepositoEstruturaModel> estruturas;
        // The connection closes when this block ends, so all rows are already read before the sort
        // and conversion that follow outside it.
        try (var conexao = new Conexao(sessaoJwt)) {
            estruturas = new DepositoEstruturaDAO(conexao).listarEstruturaDepositoPorIdDeposito(idClienteDepositoEstrutura, idDeposito);
        }
        estruturas = Ordenador.ordenarAsc(estruturas, new String[]{"nivel"});
        formulario.setEstruturas(converterListaDepositoEstruturaModelParaDepositoEstruturaListagemVo(estruturas));
        return formulario;
    }

    /**
     * Wraps each model in a listing VO, keeping the sorted order.
     */
    private List<DepositoEstruturaListagemVO> converterListaDepositoEstruturaModelParaDepositoEstruturaListagemVo(final List<DepositoEstruturaModel> estruturas) {
        return estruturas.stream().map(estrutura -> new DepositoEstruturaListagemVO(estrutura)).collect(Collectors.toList());
    }

    /**
     * Loads one structure for editing. When it is missing, the form keeps its default empty VO and
     * carries a single not-found error.
     */
    public DepositoEstruturaFormulario buscar(final UUID idDepositoEstrutura) {
        var formulario                  = new DepositoEstruturaFormulario();
        var idClienteDepositoEstrutura  = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ESTRUTURA);
        var esMensagens                 = new EsMensagens();

        DepositoEstruturaModel estrutura;
        try (var conexao = new Conexao(sessaoJwt)) {
            estrutura = new DepositoEstruturaDAO(conexao).buscarDepositoEstruturaPorIdDepositoEstrutura(idDepositoEstrutura);
        }
        // A missing row and a row owned by another client both fall through to the same message
        // below.
        if (estrutura != null && estrutura.getIdCliente().equals(idClienteDepositoEstrutura)) {
            formulario.setEstrutura(new DepositoEstruturaVO(estrutura));
            return formulario;
        }
        esMensagens.adicionarNovoErro("Estrutura do depósito não encontrada.");
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Collects every failing rule instead of stopping at the first, so a null deposit and a null
     * name give two errors. The deposit must exist and belong to the session's client for the
     * DEPOSITO table. The name is required and may have at most 50 characters; the sigla is
     * required and may have at most 10, so an 11-character sigla fails. Lengths are measured on
     * the text as received, before the form trims it.
     */
    public EsMensagens validarDepositoEstrutura(final DepositoEstruturaVO estrutura) {
        var esMensagens                 = new EsMensagens();
        if (estrutura.getIdDeposito() == null) {
            esMensagens.adicionarNovoErro("Depósito é obrigatório.");
        } else {
            DepositoModel deposito = null; 
            // A separate short-lived connection is opened just for this lookup.
            try (var conexao = new Conexao(sessaoJwt)) { 
                deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(estrutura.getIdDeposito());
            }
            var idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                esMensagens.adicionarNovoErro("Depósito não encontrado.");
            }
        }
        if (estrutura.getNome() == null) {
            esMensagens.adicionarNovoErro("Nome é obrigatório.");
        } else if (estrutura.getNome().length() > 50) {
            esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (50).");
        }
        if (estrutura.getSigla() == null) {
            esMensagens.adicionarNovoErro("Sigla é obrigatório.");
        } else if (estrutura.getSigla().length() > 10) {
            esMensagens.adicionarNovoErro("Sigla excede o tamanho máximo (10).");
        }
        return esMensagens;
    }

    /**
     * Creates a structure. A null form is replaced by an empty one so that a form carrying
     * messages is always returned.
     */
    public DepositoEstruturaFormulario cadastrar(DepositoEstruturaFormulario formulario) {
        if (formulario == null) {
            formulario = new DepositoEstruturaFormulario();
        }
        var idClienteDepositoEstrutura = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ESTRUTURA);
        var esMensagens                                         = new EsMensagens();
        esMensagens = validarDepositoEstrutura(formulario.getEstrutura());
        // On validation errors nothing is read or written, and the caller's form comes back with
        // the errors.
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }
        var estrutura       = new DepositoEstruturaModel();
        estrutura           = formulario.popularDepositoEstruturaModelAtravesDoFormulario(estrutura);

        try (var conexao = new Conexao(sessaoJwt)) {
            // The client id is set from the session after the form data is copied, so the saved
            // row is owned by the session's client.
            estrutura.setIdCliente(idClienteDepositoEstrutura);
            var estruturaDao = new DepositoEstruturaDAO(conexao);
            // A nova estrutura fica abaixo da última estrutura já cadastrada no depósito.
            var pai          = estruturaDao.ultimaEstruturaDoDepositoPorIdDeposito(formulario.getEstrutura().getIdDeposito());
            // When the deposit has no structure yet, the new one is saved without a parent and
            // becomes the first level.
            if (pai != null) {
                estrutura.setEstruturaPai(pai);
            }
            // Only the save runs inside the transaction; the parent lookup above happens before it
            // begins.
            conexao.beginTransaction();
            try {
                // gravar's return value replaces the local model, so the VO built below reflects
                // what the DAO returned.
                estrutura = estruturaDao.gravar(estrutura);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                // Any failure is rolled back and converted into error messages instead of
                // propagating.
                esMensagens.adicionar(tratarErro(e));
            }
        }
        // On failure the form keeps the VO the caller sent, so the user's input is returned
        // together with the error.
        if (!esMensagens.contemErro()) {
            formulario.setEstrutura(new DepositoEstruturaVO(estrutura));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Updates an existing structure by id after the same validation as cadastrar.
     */
    public DepositoEstruturaFormulario atualizar(final UUID idDepositoEstrutura, DepositoEstruturaFormulario formulario) {
        if (formulario == null) {
            formulario = new DepositoEstruturaFormulario();
        }
        var idClienteDepositoEstrutura                          = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ESTRUTURA);
        var esMensagens                                         = new EsMensagens();
        esMensagens = validarDepositoEstrutura(formulario.getEstrutura());
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }
        DepositoEstruturaModel estrutura;
        try (var conexao = new Conexao(sessaoJwt)) {
            var estruturaDao = new DepositoEstruturaDAO(conexao);
            estrutura        = estruturaDao.buscarDepositoEstruturaPorIdDepositoEstrutura(idDepositoEstrutura);
            // Returning inside the try still closes the connection, and no transaction has been
            // begun yet.
            if (estrutura == null || !estrutura.getIdCliente().equals(idClienteDepositoEstrutura)) {
                esMensagens.adicionarNovoErro("Estrutura do depósito não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            // Only name, sigla, quantidadeMedia and deposit are overwritten, so the client and
            // parent keep the values loaded from the database.
            estrutura = formulario.popularDepositoEstruturaModelAtravesDoFormulario(estrutura);
            conexao.beginTransaction();
            try {
                estrutura = estruturaDao.gravar(estrutura);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        if (!esMensagens.contemErro()) {
            formulario.setEstrutura(new DepositoEstruturaVO(estrutura));
        }
        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Maps a save failure to exactly one error message. If the cause is a
     * ConstraintViolationException whose name, lowercased, ends with the unique constraint (for
     * example X_AK_DEPOSITOESTRUTURA_01), the duplicate-name message is used. Every other case
     * gets the generic message followed by the exception text.
     */
    private EsMensagens tratarErro(final Exception e) {
        var esMensagens = new EsMensagens();
        try {
            // A cause of another type makes this cast throw ClassCastException, which the outer
            // catch turns into the generic message; a null cause goes to the else branch instead.
            var constraintViolationException = (ConstraintViolationException)e.getCause();
            if (constraintViolationException != null) {
                var constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Já existe uma estrutura de depósito com o mesmo nome.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar a estrutura do depósito. " + e.getMessage());                       
                    } 
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a estrutura do depósito. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a estrutura do depósito. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar a estrutura do depósito. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Deletes a structure and returns only messages. Children are checked before the row is
     * loaded, so a structure with children gets the refusal message no matter which client owns
     * it; only after that do a missing row or another client's row get the not-found error.
     */
    public EsMensagens excluir(final UUID idDepositoEstrutura) {
        var esMensagens                 = new EsMensagens();
        var idClienteDepositoEstrutura  = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ESTRUTURA);
        try (var conexao = new Conexao(sessaoJwt)) {
            var estruturaDao = new DepositoEstruturaDAO(conexao);
            var temFilho = estruturaDao.existeFilhoParaIdDepositoEstrutura(idDepositoEstrutura);
            if (temFilho) {
                esMensagens.adicionarNovoErro("Estrutura do depósito não pode ser excluída por conter filhos.");
                return esMensagens;
            }
            DepositoEstruturaModel estrutura;
            estrutura = estruturaDao.buscarDepositoEstruturaPorIdDepositoEstrutura(idDepositoEstrutura);
            if (estrutura == null || !estrutura.getIdCliente().equals(idClienteDepositoEstrutura)) {
                esMensagens.adicionarNovoErro("Estrutura do depósito não encontrado.");
                return esMensagens;
            }   
            conexao.beginTransaction();         
            try {
                estruturaDao.excluir(estrutura);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                // Delete errors go through the delete-specific mapper, which recognises the parent
                // foreign key instead of the unique constraint.
                esMensagens.adicionar(tratarErroAoExcluir(e));
            }
        }
        return esMensagens;
    }

    /**
     * Follows the same pattern as tratarErro. A ConstraintViolationException cause whose name ends
     * with the parent foreign key gives the in-use message. Every other case gives the generic
     * delete message with the exception text, including a cause of another type, which the outer
     * catch handles.
     */
    private EsMensagens tratarErroAoExcluir(final Exception e) {
        var esMensagens = new EsMensagens();
        try {
            var constraintViolationException = (ConstraintViolationException)e.getCause();
            if (constraintViolationException != null) {
                var constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(FK_DEPOSITOESTRUTURA)) {
                        esMensagens.adicionarNovoErro("Estrutura de depósito está sendo utilizada no cadastro de estrutura de depósito. Exclusão não permitida.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao excluir a estrutura do depósito." + e.getMessage());                       
                    } 
                } else {
                    esMensagens.adicionarNovoErro("Erro ao excluir a estrutura do depósito." + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao excluir a estrutura do depósito." + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao excluir a estrutura do depósito." + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Returns the name to display for a deposit. That is the name of its last structure when it
     * belongs to the session's client, otherwise the deposit's own name when the deposit belongs
     * to the client, otherwise an empty string. For example, a client's deposit with no structures
     * returns the deposit name.
     */
    public NomeEstruturaDepositoFormulario buscarNomeUltimaEstruturaOuNomeDeposito(final UUID idDeposito) {
        String retorno = "";
        var idClienteDepositoEstrutura  = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ESTRUTURA);
        // Client ids are resolved separately for the structure table and the deposit table, and
        // each lookup below is compared with its own id.
        var idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        
        try (var conexao = new Conexao(sessaoJwt)) {
            var estrutura = new DepositoEstruturaDAO(conexao).ultimaEstruturaDoDepositoPorIdDeposito(idDeposito);
            if (estrutura != null && estrutura.getIdCliente().equals(idClienteDepositoEstrutura)) {
                retorno = estrutura.getNome();
            } else {
                // The same connection serves this fallback lookup.
                var deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
                if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) {
                    retorno = deposito.getNome();
                }
            }
        }
        var formulario = new NomeEstruturaDepositoFormulario();
        formulario.setNome(retorno);
        return formulario;
    }
}
