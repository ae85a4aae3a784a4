/*
 * Builds the paged listing variant of the stock query. The outer select reads product code and
 * name and derives initial stock, final stock and movement from the subselects aliased entradas
 * and saidas. Each subselect in the inherited map projects and groups by p.idProduto and carries
 * the deposit and cost center restrictions, whose parameter values are registered on the inherited
 * select. Results are ordered by product name, while with, filtroData, filtrosExtras and groupBy
 * return the builder unchanged.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque;

import br.com.seltebex.almoxarifado.controller.consulta.estoque.EstoqueFiltroVO;
import br.com.seltebex.almoxarifado.model.comum.SimNao;

import java.sql.Timestamp;
import java.util.UUID;

public final class EstoqueFiltroQueryBuilder extends EstoqueQueryTemplate {

    /**
     * The constructor is private, so instances come only from init().
     */
    private EstoqueFiltroQueryBuilder() {
    }

    public static EstoqueFiltroQueryBuilder init() {
        return new EstoqueFiltroQueryBuilder();
    }

    @Override
    public EstoqueFiltroQueryBuilder selectColunas() {
        // COALESCE turns a missing entradas or saidas value into 0. For example, entradas 10 and
        // saidas 4 at the start give estoqueInicial 6, and entradas 15 and saidas 5 at the end
        // give estoqueFinal 10, so movimentacao is 10 - 6 = 4.
        this.select.concatenar("  SELECT ")
                .concatenar("    p.codigo, ")
                .concatenar("    p.nome, ")
                .concatenar("    COALESCE(entradas.estoqueInicial, 0) - COALESCE(saidas.estoqueInicial, 0) as estoqueInicial, ")
                .concatenar("    COALESCE(entradas.estoqueFinal, 0) - COALESCE(saidas.estoqueFinal, 0) as estoqueFinal, ")
                .concatenar("    COALESCE(entradas.estoqueFinal, 0) - COALESCE(saidas.estoqueFinal, 0)" +
                        " - (COALESCE(entradas.estoqueInicial, 0) - COALESCE(saidas.estoqueInicial, 0)) as movimentacao ");
        return this;
    }

    @Override
    public EstoqueFiltroQueryBuilder selectColunasPorTipoMovimento() {
        this.subSelects.values().forEach(subSelect -> subSelect
                .concatenar(" p.idProduto "));
        return this;
    }

    @Override
    public EstoqueFiltroQueryBuilder joinDeposito(
            UUID idDeposito, Boolean considerarMovimentosInativosOuInvalidos
    ) {
        // Including inactive or invalid movements skips the deposit join, condition and parameter
        // altogether.
        if(Boolean.TRUE.equals(considerarMovimentosInativosOuInvalidos)) {
            return this;
        }
        if(idDeposito != null) {
            this.select.adicionarParametro("idDeposito", idDeposito.toString());
        } else {
            this.select.adicionarParametro("depositoAtivo", SimNao.S.name());
        }

        return this.joinDepositoSubselect(idDeposito);
    }

    private EstoqueFiltroQueryBuilder joinDepositoSubselect(UUID idDeposito) {
        this.subSelects.values().forEach(
                subSelect -> {
                    // A given deposit is joined and matched by id. Otherwise a left join keeps
                    // deposits marked active with S and belonging to the client, whose :idCliente
                    // value is not registered here.
                    if (idDeposito != null) {
                        subSelect.concatenar(" JOIN deposito d on d.idDeposito = mov.idDeposito  ");
                        subSelect.where(" d.idDeposito = :idDeposito ");
                    } else {
                        subSelect.concatenar(" LEFT JOIN deposito d on d.idDeposito = mov.idDeposito  ");
                        subSelect.where(" d.ativo = :depositoAtivo ")
                                .where(" d.idCliente = :idCliente ");
                    }
                }
        );

        return this;
    }

    @Override
    public EstoqueFiltroQueryBuilder joinCentroDeCusto(UUID idCentroCusto) {
        if (idCentroCusto == null) {
            return this;
        }

        // NIL_UUID means movements with no cost center, so only IS NULL is added, with no join or
        // parameter; a null id adds no filter.
        if (EstoqueFiltroVO.NIL_UUID.equals(idCentroCusto)) {
            this.subSelects.values().forEach(
                    subselect -> subselect.where(" mov.idCentroCusto IS NULL ")
            );
            return this;
        }

        this.subSelects.values().forEach(
                subselect -> subselect
                        .concatenar(" JOIN centrocusto cc ON mov.idCentroCusto = cc.idCentroCusto ")
                        .where(" cc.idCentroCusto = :idCentroCusto ")
        );

        // The id is bound in the string form of the UUID, as the deposit id is.
        this.select.adicionarParametro("idCentroCusto", idCentroCusto.toString());
        return this;
    }

    @Override
    public EstoqueFiltroQueryBuilder orderBy() {
        this.select.concatenar(" ORDER BY p.nome ");
        return this;
    }

    @Override
    public EstoqueFiltroQueryBuilder groupBySubSelects() {
        this.subSelects.values().forEach(
                subSelect -> subSelect.concatenar(" GROUP BY p.idProduto ")
        );
        return this;
    }

    @Override
    public EstoqueQueryTemplate with() {
        return this;
    }

    @Override
    public EstoqueQueryTemplate filtroData(Timestamp dataInicioTimestamp,Timestamp dataFimTimestamp) {
        return this;
    }

    @Override
    public EstoqueQueryTemplate filtrosExtras(EstoqueFiltroVO filtros) {
        return this;
    }

    @Override
    public EstoqueQueryTemplate groupBy() {
        return this;
    }
}
