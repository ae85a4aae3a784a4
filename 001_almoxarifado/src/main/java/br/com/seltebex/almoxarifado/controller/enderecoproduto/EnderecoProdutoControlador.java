/*
 * Lists, loads, creates, updates and deletes links between a product and a depot address, each
 * limited to the client id resolved for the product-address table from the session. Each public
 * method resolves that client id, opens a connection in try-with-resources, works through the DAOs
 * and gathers every outcome in an EsMensagens, which is returned alone or inside the form. Create
 * and update share validarEnderecoProduto, and write only inside a begin/commit transaction after
 * validation passed, rolling back on any exception. tratarErro turns failed writes into user
 * messages, singling out the unique-address constraint.
 */
package br.com.seltebex.almoxarifado.controller.enderecoproduto;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoDAO;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoDAO;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class EnderecoProdutoControlador {

    /**
     * Matched against the end of the lowercased constraint name in tratarErro, so a schema or
     * other prefix before it still counts as the duplicate-address violation.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_enderecoproduto_01";

    /**
     * Passed to every Conexao and to each client-id lookup, so all reads and writes follow the
     * session that built this controller.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public EnderecoProdutoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by an empty one, so its page number, page size and depot filter
     * reach the DAO as null. The page is fetched while the connection is open and converted after
     * it closes.
     */
    public EnderecoProdutoFormularioListagem carregarTelaListagem(EnderecoProdutoFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new EnderecoProdutoFormularioListagem();
        }
        UUID idClienteEnderecoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);
        Pagina<EnderecoProdutoModel> paginaEnderecosProduto = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaEnderecosProduto =
                    new EnderecoProdutoDAO(conexao)
                            .listarEnderecoProdutoPaginadoPorIdClienteEIdDepositoEPaginaERegistroPorPagina(
                                    idClienteEnderecoProduto,
                                    formulario.getIdDeposito(),
                                    formulario.getNumeroPaginaAtual(),
                                    formulario.getRegistrosPorPagina());
        }
        formulario.setPaginaEnderecosProduto(converterPaginaEnderecoProdutoModelParaEnderecoProdutoListagemVo(paginaEnderecosProduto));
        return formulario;
    }

    /**
     * Expects a non-null page. Each model becomes a listing VO in the same order, and the DAO's
     * total count is kept, so paging reflects every matching row and not just the rows on this
     * page.
     */
    private Pagina<EnderecoProdutoListagemVO> converterPaginaEnderecoProdutoModelParaEnderecoProdutoListagemVo(
            Pagina<EnderecoProdutoModel> paginaEnderecosProduto) {
        List<EnderecoProdutoListagemVO> enderecosProdutoVo =
                paginaEnderecosProduto.getRegistros().stream().map(enderecoProduto -> new EnderecoProdutoListagemVO(enderecoProduto))
                        .collect(Collectors.toList());
        return new Pagina<>(enderecosProdutoVo, paginaEnderecosProduto.getQuantidadeTotal());
    }

    /**
     * Always returns a form, never null. A failed lookup is reported only through the form's
     * messages, with the empty VO left in place.
     */
    public EnderecoProdutoFormulario buscar(UUID idEnderecoProduto) {
        EnderecoProdutoFormulario formulario = new EnderecoProdutoFormulario();
        UUID idClienteEnderecoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);

        EsMensagens esMensagens = new EsMensagens();
        EnderecoProdutoModel enderecoProduto = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            enderecoProduto = new EnderecoProdutoDAO(conexao).buscarEnderecoProdutoPorIdEnderecoProduto(idEnderecoProduto);
        }
        // A missing record and a record owned by another client give the same message, so the
        // caller cannot tell which case happened.
        if (enderecoProduto == null || !enderecoProduto.getIdCliente().equals(idClienteEnderecoProduto)) {
            esMensagens.adicionarNovoErro("Endereço do produto não encontrado.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }
        formulario.setEnderecoProduto(new EnderecoProdutoVO(enderecoProduto));
        return formulario;
    }

    /**
     * Errors are added without stopping at the first one, so one call can report several. Example:
     * a null depot with an address that belongs to depot X gives both "Depósito é obrigatório."
     * and "Endereço não pertence ao depósito.", because X.equals(null) is false. The address is
     * read through the caller's DAO, and so through the caller's connection.
     */
    public EsMensagens validarEnderecoProduto(EnderecoProdutoVO enderecoProduto, DepositoEnderecoDAO enderecoDao) {
        EsMensagens esMensagens = new EsMensagens();

        if (enderecoProduto.getIdDeposito() == null) {
            esMensagens.adicionarNovoErro("Depósito é obrigatório.");
        }

        if (enderecoProduto.getIdEndereco() == null) {
            esMensagens.adicionarNovoErro("Endereço é obrigatório.");
        }
        else {
            DepositoEnderecoModel endereco = enderecoDao.buscarDepositoEnderecoPorIdDepositoEndereco(enderecoProduto.getIdEndereco());
            // The address owner is compared with the client id resolved for the depot-address
            // table, which is looked up apart from the product-address id.
            UUID idClienteEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_ENDERECO);
            if (endereco == null || !endereco.getIdCliente().equals(idClienteEndereco)) {
                esMensagens.adicionarNovoErro("Endereço não encontrada.");
            }
            else if (!endereco.getDeposito().getIdDeposito().equals(enderecoProduto.getIdDeposito())) {
                esMensagens.adicionarNovoErro("Endereço não pertence ao depósito.");
            }
        }

        if (enderecoProduto.getIdProduto() == null) {
            esMensagens.adicionarNovoErro("Produto é obrigatório.");
        }
        else {
            //Valida se o produto existe
            ProdutoModel produto = null;
            // The product lookup opens and closes its own connection, apart from the one behind
            // enderecoDao.
            try (Conexao conexao = new Conexao(sessaoJwt)) {
                produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(enderecoProduto.getIdProduto());
            }
            UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
            if (produto == null || !produto.getIdCliente().equals(idClienteProduto)) {
                esMensagens.adicionarNovoErro("Produto não encontrado.");
            }
        }
        return esMensagens;
    }

    /**
     * The model is built from the form before validation. The client id from the session is then
     * set on it, replacing whatever the form supplied. Field errors and the address-in-use error
     * add up, and nothing is written unless both checks pass.
     */
    public EnderecoProdutoFormulario cadastrar(EnderecoProdutoFormulario formulario) {
        if (formulario == null) {
            formulario = new EnderecoProdutoFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        UUID idClienteEnderecoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);

        EnderecoProdutoModel enderecoProduto = new EnderecoProdutoModel();
        // The model is new, with no id, so depot, address and product are all copied from the
        // form's ids.
        enderecoProduto = formulario.popularEnderecoProdutoModelAtravesDoFormulario(enderecoProduto);
        enderecoProduto.setIdCliente(idClienteEnderecoProduto);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            EnderecoProdutoDAO enderecoProdutoDao = new EnderecoProdutoDAO(conexao);

            //Valida se o endereço do produto é válido
            esMensagens.adicionar(validarEnderecoProduto(formulario.getEnderecoProduto(), new DepositoEnderecoDAO(conexao)));

            //Valida se o endereço já tem um produto associado
            boolean jaTemProduto = enderecoProduto.getDepositoEndereco() != null
                    && new DepositoEnderecoDAO(conexao).enderecoJaTemProdutoVinculado(enderecoProduto.getDepositoEndereco().getIdDepositoEndereco());
            // The address-in-use check runs only when the form carried an address id. A missing
            // address has already been reported by validation.
            if (jaTemProduto) {
                esMensagens.adicionarNovoErro("Endereço já possui produto vinculado.");
            }

            // Returning here, before beginTransaction, means no transaction is opened and nothing
            // is written.
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            conexao.beginTransaction();
            try {
                // The model is replaced by what gravar returns, so the VO built after the
                // connection closes reflects the saved record.
                enderecoProduto = enderecoProdutoDao.gravar(enderecoProduto);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            }
            catch (Exception e) {
                // The rollback comes before the error mapping, so a failed insert leaves nothing
                // behind. The success message is never added in this path.
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        // On error the form keeps the VO the user submitted, so the screen can show the input
        // again next to the messages.
        if (!esMensagens.contemErro()) {
            formulario.setEnderecoProduto(new EnderecoProdutoVO(enderecoProduto));
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Validation of the form's fields runs before the record is even loaded. Then come the lookup
     * and the ownership check, and only after them the copy and the write.
     */
    public EnderecoProdutoFormulario atualizar(UUID idEnderecoProduto, EnderecoProdutoFormulario formulario) {
        if (formulario == null) {
            formulario = new EnderecoProdutoFormulario();
        }
        UUID idClienteEnderecoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);

        EsMensagens esMensagens = new EsMensagens();
        EnderecoProdutoModel enderecoProduto = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            //Valida se o endereço do produto é válido
            esMensagens.adicionar(validarEnderecoProduto(formulario.getEnderecoProduto(), new DepositoEnderecoDAO(conexao)));
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            EnderecoProdutoDAO enderecoProdutoDao = new EnderecoProdutoDAO(conexao);
            enderecoProduto = enderecoProdutoDao.buscarEnderecoProdutoPorIdEnderecoProduto(idEnderecoProduto);

            if (enderecoProduto == null || !enderecoProduto.getIdCliente().equals(idClienteEnderecoProduto)) {
                esMensagens.adicionarNovoErro("Endereço do produto não encontrado.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            // The loaded model already has an id, so only its product is replaced. Depot and
            // address stay as stored, even though the form's values were validated above.
            enderecoProduto = formulario.popularEnderecoProdutoModelAtravesDoFormulario(enderecoProduto);
            conexao.beginTransaction();
            try {
                enderecoProduto = enderecoProdutoDao.gravar(enderecoProduto);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            }
            catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setEnderecoProduto(new EnderecoProdutoVO(enderecoProduto));
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Only the exception's direct cause is examined. A null cause takes the else branch. A cause
     * of any other type makes the cast throw ClassCastException, which the outer catch turns into
     * the generic message. Example: a constraint named "AK_ENDERECOPRODUTO_01" lowercases to end
     * with the constant and gives the duplicate-address message.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) (e.getCause());
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                // A violation with no usable constraint name cannot be matched, so it falls back
                // to the generic message with the exception text.
                if (constraintName == null || constraintName.isBlank()) {
                    esMensagens.adicionarNovoErro("Erro ao gravar o endereço de produto. " + e.getMessage());
                    return esMensagens;
                }
                if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                    esMensagens.adicionarNovoErro("Já existe um endereço de produto com o mesmo endereço.");
                }
                else {
                    esMensagens.adicionarNovoErro("Erro ao gravar o endereço de produto. " + e.getMessage());
                }
            }
            else {
                esMensagens.adicionarNovoErro("Erro ao gravar o endereço de produto. " + e.getMessage());
            }
        }
        catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar o endereço de produto. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Returns messages only, with no form. The ownership check is the same as in buscar. A failed
     * delete is rolled back, and the raw exception message is appended without constraint mapping.
     */
    public EsMensagens excluir(UUID idEnderecoProduto) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idClienteEnderecoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            EnderecoProdutoDAO enderecoProdutoDao = new EnderecoProdutoDAO(conexao);
            EnderecoProdutoModel enderecoProduto = enderecoProdutoDao.buscarEnderecoProdutoPorIdEnderecoProduto(idEnderecoProduto);

            if (enderecoProduto == null || !enderecoProduto.getIdCliente().equals(idClienteEnderecoProduto)) {
                esMensagens.adicionarNovoErro("Endereço de produto não encontrado.");
                return esMensagens;
            }
            conexao.beginTransaction();
            try {
                enderecoProdutoDao.excluir(enderecoProduto);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            }
            catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro("Erro ao excluir o endereço de produto. " + e.getMessage());
            }
        }
        return esMensagens;
    }
}
