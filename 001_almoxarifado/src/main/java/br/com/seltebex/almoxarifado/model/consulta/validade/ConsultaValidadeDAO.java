/*
 * Lists stock entry items of one client whose validity is at or before a cutoff and that still
 * have unused quantity, optionally limited to a deposit and a validity window. The paged method
 * builds the shared FROM/WHERE body and counts the distinct matches. It then fetches one page of
 * the same body, grouped to one row per entry item, and returns the page with the count. The
 * second method writes the same conditions with the select and grouping inline and returns every
 * match without a count.
 */
package br.com.seltebex.almoxarifado.model.consulta.validade;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

public class ConsultaValidadeDAO {

    private Conexao conexao;

    public ConsultaValidadeDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * validade is always bound and compared, so a null cutoff makes the comparison unknown in SQL
     * and no rows match. idDeposito, dataInicio and dataFim are optional.
     */
    public Pagina<EntradaProdutoModel> listarEntradaProdutoPorIdClienteEIdDepositoEDataInicioEFimEValidade(UUID idCliente, UUID idDeposito, Timestamp validade,
                                                                                                           Timestamp dataInicio, Timestamp dataFim, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entrada.deposito deposito ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idDeposito != null) {
            consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        if (dataInicio != null) {
            consulta.concatenar("AND entradaProduto.validade >= :dataInicio ");
            consulta.adicionarParametro("dataInicio", dataInicio);
        }

        if (dataFim != null) {
            consulta.concatenar("AND entradaProduto.validade <= :dataFim ");
            consulta.adicionarParametro("dataFim", dataFim);
        }

        consulta.concatenar("AND entradaProduto.validade <= :validade ");
        consulta.adicionarParametro("validade", validade);

        // The subquery sums quantidadeUtilizada over every link to this entry, and COALESCE turns
        // "no links" into 0 so untouched entries still qualify. With quantidade 10, links of 4 and
        // 6 give 10 and the entry is dropped, while a single link of 4 keeps it.
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT entradaProduto) ");
        contador.concatenar(consulta);
        // The count uses the same body, so it covers all pages of the grouped select below.
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        // Grouping by the entry id with MAX over the entity yields one row per entry item. No
        // ORDER BY is added, so the database decides which items fall on each page.
        consultaPaginada.concatenar(" SELECT MAX(entradaProduto) ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" GROUP BY entradaProduto.idEntradaProduto ");

        List<EntradaProdutoModel> lista = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<>(lista, numeroRegistros);
    }

    /**
     * Repeats the paged method's conditions with the select and grouping written in place, so any
     * filter change must be made in both methods.
     */
    public List<EntradaProdutoModel> listarEntradaProdutoProdutoPorIdClienteEIdDepositoEDataInicioEFimEValidade(UUID idCliente, UUID idDeposito, Timestamp validade,
                                                                                                                Timestamp dataInicio, Timestamp dataFim) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT MAX(entradaProduto) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entrada.deposito deposito ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idDeposito != null) {
            consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        if (dataInicio != null) {
            consulta.concatenar("AND entradaProduto.validade >= :dataInicio ");
            consulta.adicionarParametro("dataInicio", dataInicio);
        }

        if (dataFim != null) {
            consulta.concatenar("AND entradaProduto.validade <= :dataFim ");
            consulta.adicionarParametro("dataFim", dataFim);
        }

        consulta.concatenar("AND entradaProduto.validade <= :validade ");
        consulta.adicionarParametro("validade", validade);

        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");

        consulta.concatenar(" GROUP BY entradaProduto.idEntradaProduto ");

        // Returns every matching entry, with no paging and no count.
        List<EntradaProdutoModel> lista = conexao.buscar(consulta);

        return lista;
    }
}
