/*
 * Answers a stock query for the client taken from the JWT session. It opens a Conexao, asks the
 * DAO first for the total product count and then for the paged rows, and maps each row to
 * EstoqueProdutoVO. The rows and the count go into a Pagina, and totals are built from that page.
 * A missing count or a persistence failure is logged and returned as an error message in the
 * response instead of being thrown.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import br.com.seltebex.almoxarifado.model.consulta.estoque.ConsultaEstoqueFiltroDAO;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.persistence.PersistenceException;

import java.math.BigInteger;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Controlador de filtros de consulta de estoque.
 *
 */
@Service
public class ConsultaEstoqueFiltroControlador {
    private static final Logger log = LoggerFactory.getLogger(ConsultaEstoqueFiltroControlador.class);

    private final AlmoxarifadoSessaoJwt sessaoJwt;

    /**
     * Retorna os estoques corrente de itens do usuário, com dados sumarizados e detalhados.
     */
    public ConsultaEstoqueRS consultaEstoqueTotalLogado(final ConsultaEstoqueRQ formularioRequest) {
        // The client id always comes from the session for the ALMOXARIFADO system; the request
        // carries no client id.
        return this.consultaEstoqueTotal(formularioRequest, sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
    }

    private ConsultaEstoqueRS consultaEstoqueTotal(final ConsultaEstoqueRQ formulario, final UUID idCliente) {
        log.info("Consultando estoque: pagina {}", formulario.getNumeroPaginaAtual());

        ConsultaEstoqueRS response = new ConsultaEstoqueRS();

        // Try-with-resources closes the connection on both the success path and the failure path.
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<EstoqueProdutoVO> estoqueProdutoLista = consultaEstoqueProduto(formulario, conexao, idCliente);

            // Totals come from the rows of this page only: with 10 rows per page out of 35
            // products, they sum 10 products.
            response.setTotaisPagina(new TotaisEstoqueProdutoVO(estoqueProdutoLista.getRegistros()));
            response.setPaginaEstoque(estoqueProdutoLista);
        } catch (final NoSuchElementException | PersistenceException e) {
            log.error(e.getMessage(), e);
            response.setMensagens(new EsMensagens().adicionarNovoErro("Erro ao consultar estoque no banco."));
        }
        return response;
    }

    /**
     * Obtém a página de dados de estoque por produto.
     */
    private Pagina<EstoqueProdutoVO> consultaEstoqueProduto(final ConsultaEstoqueRQ params,
            final Conexao conexao, final UUID idCliente) {
        final ConsultaEstoqueFiltroDAO dao = new ConsultaEstoqueFiltroDAO(conexao);

        // The count is read as a BigInteger. An empty Optional makes orElseThrow raise
        // NoSuchElementException, which the caller catches.
        final BigInteger contador = (BigInteger) dao.consultaEstoqueProdutoContador(params, idCliente)
                        .orElseThrow();

        log.info("{} produtos retornados. ", contador);

        // Paging values in params go straight to the DAO. Each returned Object[] row is turned
        // into a value by the EstoqueProdutoVO constructor.
        final List<Object[]> produtoEstoques = dao.consultaEstoqueProdutoPaginado(
                        params,
                        idCliente);

        // Pagina receives the full query count, not the number of rows on this page.
        return new Pagina<>(produtoEstoques.stream().map(EstoqueProdutoVO::new).toList(), contador);
    }

    /**
     * The injected session is the only state, and every call shares it.
     */
    public ConsultaEstoqueFiltroControlador(final AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }
}
