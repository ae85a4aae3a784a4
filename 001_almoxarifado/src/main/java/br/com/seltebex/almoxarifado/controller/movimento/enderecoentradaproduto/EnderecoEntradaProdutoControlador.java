/*
 * Links a product entry to a product storage address and keeps each link scoped to the session's
 * client. Each public method opens its own Conexao in try-with-resources and loads data through
 * DAOs. Entries are checked against the session client, while addresses are checked against the
 * client of the shared address table. Problems come back as EsMensagens inside forms, or as empty
 * option lists, instead of exceptions. Before a write, cadastrar and atualizar run
 * validarEnderecoEntradaProduto on the same connection, then wrap gravar in a transaction that
 * rolls back on failure, and tratarErro turns the exception into a message.
 */
package br.com.seltebex.almoxarifado.controller.movimento.enderecoentradaproduto;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoDAO;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoDAO;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class EnderecoEntradaProdutoControlador {
    
    /**
     * Suffix that tratarErro compares with the lower-cased constraint name to recognise a second
     * link for the same entry.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_enderecoentradaproduto_01";
    
    /**
     * Source of the client id used by every query and ownership check, and handed to each new
     * Conexao.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;
    
    public EnderecoEntradaProdutoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }
    
    /**
     * Fills the form with one page of links for the session client and the form's deposit, page
     * number, page size and filter. A null form is replaced by a new one, so paging then relies on
     * that form's initial values.
     */
    public EnderecoEntradaProdutoFormularioListagem carregarTelaListagem(EnderecoEntradaProdutoFormularioListagem formulario) {
        if(formulario == null) {
            formulario = new EnderecoEntradaProdutoFormularioListagem();
        }
        
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        Pagina<EnderecoEntradaProdutoModel> paginaEnderecos = null;
        // The conversion runs while the connection is open, because the entry of each link is
        // loaded lazily.
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            paginaEnderecos = new EnderecoEntradaProdutoDAO(conexao).listarEnderecoEntradaProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(
                    idCliente,
                    formulario.getIdDeposito(),
                    formulario.getNumeroPaginaAtual(), 
                    formulario.getRegistrosPorPagina(), 
                    formulario.montarFiltro());
            formulario.setPaginaEnderecos(converterPaginaEnderecoEntradaProdutoModelParaEnderecoEntradaProdutoListagemVo(paginaEnderecos));
        }
        
        return formulario;
    }

    /**
     * Turns each model into a listing VO but keeps the total count of the source page, so
     * pagination reflects the full result rather than the size of this page. It expects the DAO to
     * return a non-null page.
     */
    private Pagina<EnderecoEntradaProdutoListagemVO> converterPaginaEnderecoEntradaProdutoModelParaEnderecoEntradaProdutoListagemVo(
            Pagina<EnderecoEntradaProdutoModel> paginaEnderecos) {
        
        List<EnderecoEntradaProdutoListagemVO> enderecosVo = paginaEnderecos.getRegistros().stream()
            .map(endereco -> new EnderecoEntradaProdutoListagemVO(endereco))
            .collect(Collectors.toList());
        
        return new Pagina<EnderecoEntradaProdutoListagemVO>(enderecosVo, paginaEnderecos.getQuantidadeTotal());
    }
    
    /**
     * Builds select options from the deposit's entries that the DAO reports as still available and
     * without an address. The label is the product name followed by " Entrada: " and the movement
     * date as dd/MM/yyyy. The DAO's third argument is passed as null.
     */
    public List<OpcaoParaSelect> listarEntradasComQuantidadesDisponivelESemEnderecoProIdDeposito(UUID idDeposito) {
        List<EntradaProdutoModel> entradas = new ArrayList<EntradaProdutoModel>();
        
        final UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            entradas = new MovimentoEntradaDAO(conexao)
                    .listarProdutoEntradaDisponivelESemEnderecoPorIdClienteEIdDeposito(idCliente, idDeposito, null);
        }
        
        // One formatter is created per call and shared by every label in the loop.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        
        for (EntradaProdutoModel entrada : entradas) {
            String texto = entrada.getProduto().getNome();
            
            texto += " Entrada: " + sdf.format(entrada.getMovimentoEntrada().getData());
            
            OpcaoParaSelect opcao = new OpcaoParaSelect(entrada.getIdEntradaProduto(), texto);
            
            retorno.add(opcao);
        }
        
        return retorno;
    }
    
    /**
     * Returns a one-element list with the option for the given entry when it exists and belongs to
     * the session client, otherwise an empty list. The label format matches the one in
     * listarEntradasComQuantidadesDisponivelESemEnderecoProIdDeposito.
     */
    public List<OpcaoParaSelect> buscarListaEntradaDefault(UUID idEntradaProduto) {
        EntradaProdutoModel entrada = new EntradaProdutoModel();
        
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            
            entrada = entradaDao.buscarEntradaProdutoPorIdEntradaProduto(idEntradaProduto);
        }
        
        final UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        // Ownership is read from the entry's movement, because the client id is compared through
        // getMovimentoEntrada().
        if(entrada != null && entrada.getMovimentoEntrada().getIdCliente().equals(idCliente)) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            String texto = entrada.getProduto().getNome();
            texto += " Entrada: " + sdf.format(entrada.getMovimentoEntrada().getData());

            OpcaoParaSelect opcao = new OpcaoParaSelect(entrada.getIdEntradaProduto(), texto);
            retorno.add(opcao);
        }
        
        return retorno;
    }
    
    /**
     * Lists the deposit's addresses that hold the entry's product. The entry is loaded first to
     * get its product id. If it is missing or belongs to another client, the list stays empty. The
     * addresses are then queried with the shared-table client id, which can differ from the
     * session client used for the entry check.
     */
    public List<OpcaoParaSelect> listarEnderecoProdutoProIdDepositoEIdEntradaProduto(UUID idDeposito, UUID idEntradaProduto){
        final UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        final UUID idClienteEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);
        
        List<EnderecoProdutoModel> lista = new ArrayList<>();
        
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            EntradaProdutoModel entrada = new MovimentoEntradaDAO(conexao)
                    .buscarEntradaProdutoPorIdEntradaProduto(idEntradaProduto);
            
            if(entrada != null && entrada.getMovimentoEntrada().getIdCliente().equals(idCliente)) {
                lista = new EnderecoProdutoDAO(conexao)
                    .listarEnderecoProdutoPorIdClienteEIdDepositoEIdProduto(
                        idClienteEndereco, 
                        idDeposito,
                        entrada.getProduto().getIdProduto());
            }
        }
        
        // The third argument marks an option as blocked when its deposit address is flagged
        // SimNao.S. The label is the address together with its parent.
        return lista.stream()
            .map(item -> new OpcaoParaSelect(
                    item.getIdEnderecoProduto(), 
                    item.getDepositoEndereco().getEnderecoComPai(),
                    item.getDepositoEndereco().getBloqueado().equals(SimNao.S)))
            .collect(Collectors.toList());
    }
    
    /**
     * Same pattern as buscarListaEntradaDefault, but for an address. Ownership is compared with
     * the shared-table client, and this option carries no blocked flag.
     */
    public List<OpcaoParaSelect> buscarEnderecoProdutoDefault(UUID idEnderecoProduto) {
        EnderecoProdutoModel endereco = new EnderecoProdutoModel();
        
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            EnderecoProdutoDAO enderecoDao = new EnderecoProdutoDAO(conexao);
            
            endereco = enderecoDao.buscarEnderecoProdutoPorIdEnderecoProduto(idEnderecoProduto);
        }
        
        final UUID idClienteEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);
        
        if(endereco != null && endereco.getIdCliente().equals(idClienteEndereco)) {
            OpcaoParaSelect opcao = new OpcaoParaSelect(endereco.getIdEnderecoProduto(), endereco.getDepositoEndereco().getEnderecoComPai());
            retorno.add(opcao);
        }
        
        return retorno;
    }
    
    /**
     * Loads a link for editing. A missing link and one owned by another client give the same "not
     * found" error, and in that case the form keeps its default empty VO.
     */
    public EnderecoEntradaProdutoFormulario buscar(UUID idEnderecoEntradaProduto) {
        EnderecoEntradaProdutoFormulario formulario = new EnderecoEntradaProdutoFormulario();
        
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        EsMensagens esMensagens = new EsMensagens();
        
        EnderecoEntradaProdutoModel enderecoEntrada;
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            enderecoEntrada = new EnderecoEntradaProdutoDAO(conexao)
                    .buscarEnderecoEntradaProdutoPorIdEnderecoEntradaProduto(idEnderecoEntradaProduto);
        }
        
        if(enderecoEntrada == null || !enderecoEntrada.getIdCliente().equals(idCliente)) {
            esMensagens.adicionarNovoErro("Endereço da entrada não encontrado.");
            formulario.setEsMensagens(esMensagens);
            
            return formulario;
        }
        
        formulario.setEnderecoEntrada(new EnderecoEntradaProdutoVO(enderecoEntrada));
        
        return formulario;
    }
    
    /**
     * Shared validation for cadastrar and atualizar, run on their open connection. First the
     * required ids are checked, returning early so that no lookup runs with a null id. Next come
     * existence and ownership: the entry is compared with the session client and the address with
     * the shared-table client, again returning early. Last, product and deposit are both checked,
     * so both errors can appear together. For example, an entry of product A in deposit 1 paired
     * with an address for product B in deposit 2 gives two errors.
     */
    public EsMensagens validarEnderecoEntradaProduto(EnderecoEntradaProdutoVO enderecoEntrada, Conexao conexao) {
        EsMensagens esMensagens = new EsMensagens();
        
        // When both ids are missing, both messages are added before returning.
        if(enderecoEntrada.getIdEntradaProduto() == null || enderecoEntrada.getIdEnderecoProduto() == null) {
            if(enderecoEntrada.getIdEntradaProduto() == null) {
                esMensagens.adicionarNovoErro("Entrada é obrigatório.");
            }
            if(enderecoEntrada.getIdEnderecoProduto() == null) {
                esMensagens.adicionarNovoErro("Endereço é obrigatório.");
            }
            
            return esMensagens;
        }
        
        final UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        final UUID idClienteEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);
        
        EnderecoProdutoModel endereco = new EnderecoProdutoDAO(conexao).buscarEnderecoProdutoPorIdEnderecoProduto(enderecoEntrada.getIdEnderecoProduto());
        EntradaProdutoModel entrada = new MovimentoEntradaDAO(conexao).buscarEntradaProdutoPorIdEntradaProduto(enderecoEntrada.getIdEntradaProduto());
        
        // A missing record and a foreign one give the same message, so the caller cannot tell them
        // apart.
        if(entrada == null || endereco == null || !endereco.getIdCliente().equals(idClienteEndereco)
                || !entrada.getMovimentoEntrada().getIdCliente().equals(idCliente)) {
            esMensagens.adicionarNovoErro("Endereço ou entrada não encontrado.");
            
            return esMensagens;
        }
        
        // These two checks do not return early. The method ends by returning whatever errors were
        // collected.
        if(!endereco.getProduto().getIdProduto().equals(entrada.getProduto().getIdProduto())) {
            esMensagens.adicionarNovoErro("Produto da entrada é diferente do produto permitido no endereço.");
        }
        
        if(!endereco.getDeposito().getIdDeposito().equals(entrada.getMovimentoEntrada().getDeposito().getIdDeposito())) {
            esMensagens.adicionarNovoErro("Depósito da entrada é diferente do depósito do endereço.");
        }
        
        return esMensagens;
    }
    
    /**
     * Builds the model from the form and stamps it with the session client before validation.
     * Validation errors return the form at once, with no write. Because the new model has no id,
     * the populator sets both the entry and the address.
     */
    public EnderecoEntradaProdutoFormulario cadastrar(EnderecoEntradaProdutoFormulario formulario) {
        if(formulario == null) {
            formulario = new EnderecoEntradaProdutoFormulario();
        }
        
        EsMensagens esMensagens = new EsMensagens();
        
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoModel();
        enderecoEntrada = formulario.popularEnderecoEntradaProdutoModelAtravesDoFormulario(enderecoEntrada);
        enderecoEntrada.setIdCliente(idCliente);
        
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            // Validation reads the ids from the form's VO, not from the model that is being saved.
            esMensagens.adicionar(validarEnderecoEntradaProduto(formulario.getEnderecoEntrada(), conexao));
            if(esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
            
            // The transaction covers only the write. Any exception rolls it back and becomes
            // messages instead of propagating.
            conexao.beginTransaction();
            try {
                enderecoEntrada = enderecoEntradaDao.gravar(enderecoEntrada);
                
                conexao.commitTransaction();
                
                esMensagens.adicionarNovoSucessoInsercao();
            } catch(Exception e) {
                conexao.rollbackTransaction();
                
                esMensagens.adicionar(tratarErro(e));
            }
        }
        
        // On failure the form keeps the VO that was submitted. On success it gets a VO built from
        // the model returned by gravar.
        if(!esMensagens.contemErro()) {
            formulario.setEnderecoEntrada(new EnderecoEntradaProdutoVO(enderecoEntrada));
        }
        
        formulario.setEsMensagens(esMensagens);
        
        return formulario;
    }
    
    /**
     * Order is validation of the form, then loading the link by the given id, an ownership check,
     * and populating. The loaded model already has an id, so the populator leaves its entry as it
     * is and replaces only the address. The form's entry id is validated but never written here.
     */
    public EnderecoEntradaProdutoFormulario atualizar(UUID idEnderecoEntradaProduto, EnderecoEntradaProdutoFormulario formulario) {
        if(formulario == null) {
            formulario = new EnderecoEntradaProdutoFormulario();
        }
        
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        EsMensagens esMensagens = new EsMensagens();
        
        EnderecoEntradaProdutoModel enderecoEntrada;
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarEnderecoEntradaProduto(formulario.getEnderecoEntrada(), conexao));
            if(esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);

            // The link is found by the parameter, not by any id carried in the form.
            enderecoEntrada = enderecoEntradaDao.buscarEnderecoEntradaProdutoPorIdEnderecoEntradaProduto(idEnderecoEntradaProduto);
            
            if(enderecoEntrada == null || !enderecoEntrada.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Endereço da entrada não encontrado.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            
            if(!formulario.getEnderecoEntrada().getIdEntradaProduto().equals(new EnderecoEntradaProdutoVO(enderecoEntrada).getIdEntradaProduto())) {
                esMensagens.adicionarNovoErro("Entrada informada é diferente da entrada do endereço.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            
            enderecoEntrada = formulario.popularEnderecoEntradaProdutoModelAtravesDoFormulario(enderecoEntrada);
            
            conexao.beginTransaction();
            try {
                enderecoEntrada = enderecoEntradaDao.gravar(enderecoEntrada);
                
                conexao.commitTransaction();
                
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch(Exception e) {
                conexao.rollbackTransaction();
                
                esMensagens.adicionar(tratarErro(e));
            }
        }
        
        if(!esMensagens.contemErro()) {
            formulario.setEnderecoEntrada(new EnderecoEntradaProdutoVO(enderecoEntrada));
        }
        
        formulario.setEsMensagens(esMensagens);
        
        return formulario;
    }
    
    /**
     * Converts a write exception into a message. Only a ConstraintViolationException that is the
     * direct cause gets inspected. A cause of any other type makes the cast fail, and the outer
     * catch falls back to the generic text with the original exception's message. For example, an
     * upper-case, schema-qualified name ending in AK_ENDERECOENTRADAPRODUTO_01 is lower-cased,
     * matches the suffix and yields the duplicate message.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException)e.getCause();
            
            if(constraintViolationException == null) {
                esMensagens.adicionarNovoErro("Erro ao gravar o endereço da entrada. " + e.getMessage());
                return esMensagens;
            }
            
            String constraintName = constraintViolationException.getConstraintName();
            
            // A null or blank constraint name cannot be matched, so the generic message is used.
            if(constraintName == null || constraintName.isBlank()) {
                esMensagens.adicionarNovoErro("Erro ao gravar o endereço da entrada. " + e.getMessage());
                return esMensagens;
            }
            
            if(constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                esMensagens.adicionarNovoErro("Já existe um endereço para está entrada.");
                return esMensagens;
            }
            
            esMensagens.adicionarNovoErro("Erro ao gravar o endereço da entrada. " + e.getMessage());
        }catch(Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar o endereço da entrada. " + e.getMessage());
        }
        
        return esMensagens;
    }
    
    /**
     * Deletes a link after the same ownership check used by buscar. Failures are not passed to
     * tratarErro, so a constraint violation on delete gets the generic message with the exception
     * text.
     */
    public EsMensagens excluir(UUID idEnderecoEntradaProduto) {
        EsMensagens esMensagens = new EsMensagens();
        
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
            
            EnderecoEntradaProdutoModel enderecoEntrada = enderecoEntradaDao.buscarEnderecoEntradaProdutoPorIdEnderecoEntradaProduto(idEnderecoEntradaProduto);
            
            if(enderecoEntrada == null || !enderecoEntrada.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Endereço da entrada não encontrado.");
                return esMensagens;
            }
            
            conexao.beginTransaction();
            try {
                enderecoEntradaDao.excluir(enderecoEntrada);
                
                conexao.commitTransaction();
                
                esMensagens.adicionarNovoSucessoExclusao();
            } catch(Exception e) {
                conexao.rollbackTransaction();
                
                esMensagens.adicionarNovoErro("Erro ao excluir o endereço da entrada. " + e.getMessage());
            }
        }
        
        return esMensagens;
    }
}
