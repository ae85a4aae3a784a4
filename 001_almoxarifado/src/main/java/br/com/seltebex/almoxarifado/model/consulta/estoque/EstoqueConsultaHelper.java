/*
 * Builds the native stock queries by driving an EstoqueQueryTemplate through a fixed sequence of
 * fluent steps. The counter, paged and synthetic entry points differ only in the
 * TipoConsultaEstoque they pass to one shared chain, so the template chosen for that type decides
 * the SQL. The analytic entry point uses a second chain with its own order. The builder steps
 * shown append SQL fragments, so reordering a chain can reorder the generated SQL.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque;

import br.com.seltebex.almoxarifado.controller.consulta.estoque.EstoqueFiltroVO;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.UUID;

public class EstoqueConsultaHelper {

    public static ConsultaComParametros montarConsultaMovimentoContador(EstoqueFiltroVO filtros, UUID idCliente) {
        return montarConsultaMovimento(
                filtros, idCliente, EstoqueQueryTemplate.TipoConsultaEstoque.CONTADOR
        );
    }

    public static ConsultaComParametros montarConsultaMovimentoPaginado(EstoqueFiltroVO filtros, UUID idCliente) {
        return montarConsultaMovimento(
                filtros, idCliente, EstoqueQueryTemplate.TipoConsultaEstoque.SALDOS
        );
    }

    public static ConsultaComParametros montarConsultaMovimentoSintetico(EstoqueFiltroVO filtros, UUID idCliente) {
        return montarConsultaMovimento(
                filtros, idCliente, EstoqueQueryTemplate.TipoConsultaEstoque.RELATORIO
        );
    }

    /**
     * Delegates to the private three-argument overload of the same name, not to the shared chain.
     */
    public static ConsultaComParametros montarConsultaMovimentoAnalitico(EstoqueFiltroVO filtros, UUID idCliente) {
        return montarConsultaMovimentoAnalitico(
                filtros, idCliente, EstoqueQueryTemplate.TipoConsultaEstoque.RELATORIO_ANALITICO
        );
    }

    /**
     * Opens the outer select, then builds subselects that sum stock up to the start and end
     * timestamps. These are filtered by product, client, deposit, cost center, expense object,
     * classification, extra filters and lot, then grouped. The outer query then joins those
     * subselects and the product, passes the inactive-or-invalid flag to
     * filtroExcluirEstoqueZerado, and applies where and order.
     */
    private static ConsultaComParametros montarConsultaMovimento(
            EstoqueFiltroVO filtros, UUID idCliente, EstoqueQueryTemplate.TipoConsultaEstoque tipo) {

        return EstoqueQueryTemplate.init(tipo)
                .selectColunas()
                .from()
                .subSelect()
                .somarEstoqueInicial(filtros.getDataInicioTimestamp())
                .somarEstoqueFinal(filtros.getDataFimTimestamp())
                    .selectColunasPorTipoMovimento()
                    .fromProduto(filtros.getIdProduto())
                    .joinMovimento(idCliente)
                    .joinDeposito(filtros.getIdDeposito(), filtros. getConsiderarMovimentosInativosOuInvalidos())
                    .joinCentroDeCusto(filtros.getIdCentroCusto())
                .joinObjetoDespesa(filtros.getIdObjetoDespesa())
                .joinClassificacao(filtros.getClassificacao())
                .filtrosExtras(filtros)
                .filtroLote(filtros.getLoteProduto())
                    .aplicarFiltrosPorTipoMovimento()
                    .groupBySubSelects()
                .joinSubSelectsDoCalculo()
                .joinProduto()
                .filtroExcluirEstoqueZerado(filtros.getConsiderarMovimentosInativosOuInvalidos())
                .aplicarWhere()
                .orderBy()
                .build();
    }

    /**
     * Unlike the shared chain, it bounds movements with filtroData on both dates instead of
     * summing initial and final stock. It builds the outer part after with() and always passes
     * true to filtroExcluirEstoqueZerado, ignoring the inactive-or-invalid flag there.
     */
    private static ConsultaComParametros montarConsultaMovimentoAnalitico(
            EstoqueFiltroVO filtros, UUID idCliente, EstoqueQueryTemplate.TipoConsultaEstoque tipo) {

        return EstoqueQueryTemplate.init(tipo)
                .selectColunasPorTipoMovimento()
                .joinMovimento(idCliente)
                .joinProduto(filtros.getIdProduto())
                .joinDeposito(filtros.getIdDeposito(), filtros. getConsiderarMovimentosInativosOuInvalidos())
                .joinCentroDeCusto(filtros.getIdCentroCusto())
                .joinObjetoDespesa(filtros.getIdObjetoDespesa())
                .joinClassificacao(filtros.getClassificacao())
                .filtrosExtras(filtros)
                .filtroLote(filtros.getLoteProduto())
                .filtroData(filtros.getDataInicioTimestamp(), filtros. getDataFimTimestamp())
                .aplicarFiltrosPorTipoMovimento()
                .groupBySubSelects()
                .with()
                    .joinSubSelectsDoCalculo()
                    .selectColunas()
                    .from()
                    .groupBy()
                    .filtroExcluirEstoqueZerado(true)
                    .orderBy()
                .build();
    }


}
