/*
 * Lists, for one client, each product and deposit pair with its current stock balance and its
 * minimum, safety, medium and maximum levels, keeping only the pairs whose balance falls in a
 * chosen band. Both listarProdutosComControleEstoque overloads build the same HQL aggregate query
 * over product entries and add a HAVING fragment picked from FiltroControleEstoque by one of the
 * five filter builders. They run it through the shared Conexao and map each seven-column row into
 * a ControleEstoque. One overload fetches a single page and the other fetches all matching rows.
 * The filter fragments only work when appended after the GROUP BY on product and deposit, because
 * they refer to those aliases and to aggregates.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque.controle;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsultaControleEstoqueDAO {

    /**
     * Connection used by both list methods to run the built query; it is set once by the
     * constructor and not reassigned in this class.
     */
    private Conexao conexao;

    public ConsultaControleEstoqueDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Paginated variant: the page number and size go straight to Conexao.buscarPaginada, and only
     * the rows of that page are mapped into the returned Pagina.
     */
    public Pagina<ControleEstoque> listarProdutosComControleEstoque(UUID idCliente,
                                                                    UUID idDeposito,
                                                                    FiltroControleEstoque filtro,
                                                                    Integer numeroPaginaAtual,
                                                                    Integer registrosPorPagina) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        // Column order is fixed and relied on by the mapping loop: product, deposit, balance,
        // minimum, safety level, medium, maximum. MAX over product and deposit just returns the
        // single entity of each group, since both are grouping keys.
        consulta.concatenar(" SELECT MAX(produto), MAX(deposito),  ");

        // Balance of the group: for each entry, its quantity minus the sum of quantidadeUtilizada
        // of the exits linked to that entry (0 when there are none), then summed over all entries
        // of the product in the deposit. For example, entries of 100 and 50 with 30 used from the
        // first give 70 + 50 = 120.
        consulta.concatenar(" SUM (entradaProduto.quantidade - COALESCE(( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" ), 0)), ");

        // Minimum level: the deposit-specific EstoqueDepositoModel value when one exists for this
        // product and deposit, otherwise the product's own estoqueMinimo.
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMinimo)), ");
        // Safety level is maximum times percentage over 100 plus minimum, e.g. maximum 200, 10%
        // and minimum 50 give 20 + 50 = 70. The deposit row is used only when its maximum and
        // percentage are both above zero; otherwise the same formula is applied to the product's
        // fields.
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT ((estoqueDeposito.estoqueMaximo * estoqueDeposito.percentualSeguranca)/100)+estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
        consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
        consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ) ");
        consulta.concatenar("	, ((produto.estoqueMaximo * produto.percentualSeguranca)/100)+produto.estoqueMinimo)), ");
        // Medium level comes only from the deposit-specific row. With no row, or a null
        // estoqueMedio, it becomes -1, so a comparison "balance <= medium" only matches a balance
        // of -1 or less.
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT COALESCE(estoqueDeposito.estoqueMedio, -1) FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ), -1)), ");
        // Maximum level: deposit-specific value when present, otherwise the product's
        // estoqueMaximo.
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMaximo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMaximo)) ");
        // Rows are entries joined to their product and to the entry movement that carries the
        // client and the deposit, so a product appears only in deposits where it has had at least
        // one entry.
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entrada.deposito deposito ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        
        // Only products whose bloqueado flag is SimNao.N are listed.
        consulta.concatenar(" AND produto.bloqueado = :bloqueado ");
        consulta.adicionarParametro("bloqueado", SimNao.N);

        // A null deposit id lists every deposit of the client, one row per product and deposit
        // pair.
        if (idDeposito != null) {
            consulta.concatenar(" AND deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        // Grouping by both ids is what lets the level subqueries, which correlate on produto and
        // deposito, be wrapped in MAX and yield one value per group.
        consulta.concatenar(" GROUP BY produto.idProduto, deposito.idDeposito ");

        // A null filter applies the combined band of semFiltro; a non-null value that matches none
        // of the four branches appends no HAVING, so every group is returned.
        if (filtro == null) {
            consulta.concatenar(semFiltro());
        } else if (filtro.equals(FiltroControleEstoque.MINIMO)) {
            consulta.concatenar(filtroMinimo());
        } else if (filtro.equals(FiltroControleEstoque.SEGURANCA)) {
            consulta.concatenar(filtroSeguranca());
        } else if (filtro.equals(FiltroControleEstoque.MEDIO)) {
            consulta.concatenar(filtroMedia());
        } else if (filtro.equals(FiltroControleEstoque.MAXIMO)) {
            consulta.concatenar(filtroMaximo());
        }

        // The page number and size are passed through unchanged; their meaning (zero- or
        // one-based, limits) is decided by Conexao.
        List<Object[]> lista = conexao.buscarPaginada(consulta, numeroPaginaAtual, registrosPorPagina);
        List<ControleEstoque> retorno = new ArrayList<>();

        for (Object[] item : lista) {
           // Casts follow the select order; the five numeric columns must come back as BigDecimal,
           // so changing the select list or the entity field types means changing these casts too.
           retorno.add(new ControleEstoque(
                                (ProdutoModel) item[0],
                                (DepositoModel) item[1],
                                (BigDecimal) item[2],
                                (BigDecimal) item[3],
                                (BigDecimal) item[4],
                                (BigDecimal) item[5],
                                (BigDecimal) item[6]));
        }

        return new Pagina<ControleEstoque>(retorno, 0);
    }

    /**
     * HAVING fragment that keeps a group when any of four conditions holds: balance at or below
     * the minimum, at or below the safety level, at or below the medium, or above the maximum.
     * Each level expression repeats the one in the select lists, so a change to a level formula
     * must be made in all of them to keep the returned values and the filter in step.
     */
    public ConsultaComParametros semFiltro(){

        ConsultaComParametros consulta = new ConsultaComParametros();

        // First condition: balance at or below the minimum level, using the same
        // deposit-then-product fallback as the select column.
        consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) <= ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMinimo)) ");
        consulta.concatenar(" )) OR ");

        consulta.concatenar(" (SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) <= ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT ((estoqueDeposito.estoqueMaximo * estoqueDeposito.percentualSeguranca)/100)+estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
        consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
        consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ) ");
        consulta.concatenar("	, ((produto.estoqueMaximo * produto.percentualSeguranca)/100)+produto.estoqueMinimo)) ");
        consulta.concatenar(" )) OR ");

        consulta.concatenar("  (SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) <= ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT COALESCE(estoqueDeposito.estoqueMedio, -1) FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ), -1)) ");
        consulta.concatenar(" )) OR ");

        // Last condition uses a strict greater-than, so a balance exactly equal to the maximum
        // does not match it, e.g. maximum 200 and balance 200 is excluded here.
        consulta.concatenar(" (SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) > ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMaximo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMaximo)) ");
        consulta.concatenar(" )) ");
        consulta.concatenar(" ) ");

        return consulta;
    }

    /**
     * HAVING fragment that keeps only groups whose balance is at or below the minimum level. It
     * takes no named parameters.
     */
    public ConsultaComParametros filtroMinimo(){

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) <= ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMinimo)) ");
        consulta.concatenar(" )) ");
        consulta.concatenar(" ) ");

        return consulta;
    }

    /**
     * HAVING fragment for the band strictly above the minimum and at or below the safety level.
     * For example, minimum 50 and safety 70 keep balances from just above 50 up to 70. If the
     * safety level is below the minimum, no group can match.
     */
    public ConsultaComParametros filtroSeguranca(){

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) > ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMinimo)) ");
        consulta.concatenar(" )) AND ");

        consulta.concatenar(" (SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) <= ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        // Same safety formula and positive-value guard as the select column, falling back to the
        // product's fields.
        consulta.concatenar("	SELECT ((estoqueDeposito.estoqueMaximo * estoqueDeposito.percentualSeguranca)/100)+estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
        consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
        consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ) ");
        consulta.concatenar("	, ((produto.estoqueMaximo * produto.percentualSeguranca)/100)+produto.estoqueMinimo)) ");
        consulta.concatenar(" ))  ");
        consulta.concatenar(" ) ");

        return consulta;
    }

    /**
     * HAVING fragment for the band strictly above the safety level and at or below the medium.
     * When the medium falls back to -1, this matches only if the safety level is below -1 and the
     * balance lies between them.
     */
    public ConsultaComParametros filtroMedia() {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) > ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT ((estoqueDeposito.estoqueMaximo * estoqueDeposito.percentualSeguranca)/100)+estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
        consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
        consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ) ");
        consulta.concatenar("	, ((produto.estoqueMaximo * produto.percentualSeguranca)/100)+produto.estoqueMinimo)) ");
        consulta.concatenar(" )) AND ");

        consulta.concatenar("  (SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) <= ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT COALESCE(estoqueDeposito.estoqueMedio, -1) FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ), -1)) ");
        consulta.concatenar(" ))  ");
        consulta.concatenar(" ) ");

        return consulta;
    }

    /**
     * HAVING fragment that keeps only groups whose balance is strictly greater than the maximum
     * level, deposit-specific when present, otherwise the product's.
     */
    public ConsultaComParametros filtroMaximo(){

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" HAVING ((SUM(entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )) > ( ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMaximo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMaximo)) ");
        consulta.concatenar(" )) ");
        consulta.concatenar(" ) ");

        return consulta;
    }


    /**
     * Unpaginated variant: builds the same select, joins, where clause, grouping and filter choice
     * as the paginated overload, but returns every matching row as a plain list.
     */
    public List<ControleEstoque> listarProdutosComControleEstoque(UUID idCliente,
                                                                  UUID idDeposito,
                                                                  FiltroControleEstoque filtro) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT MAX(produto), MAX(deposito),  ");

        // Here the exit subquery is used as is; its inner COALESCE already turns an entry with no
        // exits into 0, so the balance matches the paginated overload.
        consulta.concatenar(" SUM (entradaProduto.quantidade - ( ");
        consulta.concatenar("	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar("	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" )), ");

        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMinimo)), ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT ((estoqueDeposito.estoqueMaximo * estoqueDeposito.percentualSeguranca)/100)+estoqueDeposito.estoqueMinimo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ");
        consulta.concatenar("   AND estoqueDeposito.estoqueMaximo > 0 ");
        consulta.concatenar("   AND estoqueDeposito.percentualSeguranca > 0 ) ");
        consulta.concatenar("	, ((produto.estoqueMaximo * produto.percentualSeguranca)/100)+produto.estoqueMinimo)), ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT COALESCE(estoqueDeposito.estoqueMedio, -1) FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ), -1)), ");
        consulta.concatenar("	MAX(COALESCE(( ");
        consulta.concatenar("	SELECT estoqueDeposito.estoqueMaximo FROM EstoqueDepositoModel estoqueDeposito ");
        consulta.concatenar("	WHERE estoqueDeposito.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND estoqueDeposito.deposito.idDeposito = deposito.idDeposito ) ");
        consulta.concatenar("	, produto.estoqueMaximo)) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entrada.deposito deposito ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        consulta.concatenar(" AND produto.bloqueado = :bloqueado ");
        consulta.adicionarParametro("bloqueado", SimNao.N);

        if (idDeposito != null) {
            consulta.concatenar(" AND deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        consulta.concatenar(" GROUP BY produto.idProduto, deposito.idDeposito ");

        // Same filter choice as the paginated overload: null means the combined band, and an
        // unmatched value adds no HAVING.
        if (filtro == null) {
            consulta.concatenar(semFiltro());
        } else if (filtro.equals(FiltroControleEstoque.MINIMO)) {
            consulta.concatenar(filtroMinimo());
        } else if (filtro.equals(FiltroControleEstoque.SEGURANCA)) {
            consulta.concatenar(filtroSeguranca());
        } else if (filtro.equals(FiltroControleEstoque.MEDIO)) {
            consulta.concatenar(filtroMedia());
        } else if (filtro.equals(FiltroControleEstoque.MAXIMO)) {
            consulta.concatenar(filtroMaximo());
        }

        // All matching groups are loaded at once, so the list size grows with the number of
        // product and deposit pairs selected.
        List<Object[]> lista = conexao.buscar(consulta);
        List<ControleEstoque> retorno = new ArrayList<>();

        for (Object[] item : lista) {
            retorno.add(new ControleEstoque(
                    (ProdutoModel) item[0],
                    (DepositoModel) item[1],
                    (BigDecimal) item[2],
                    (BigDecimal) item[3],
                    (BigDecimal) item[4],
                    (BigDecimal) item[5],
                    (BigDecimal) item[6]));
        }

        // The list keeps the order returned by the query; no ORDER BY is added, so that order is
        // left to the database.
        return retorno;
    }

}
