/*
 * Builds the counting variant of the stock query. The outer select is just COUNT(*), while each
 * subselect in the inherited subSelects map projects and groups by p.idProduto and receives the
 * deposit and cost center restrictions. Named parameter values are registered on the inherited
 * select. Ordering, with, date filtering, extra filters and outer grouping return the builder
 * unchanged, so a count built here ignores those steps.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque;

import br.com.seltebex.almoxarifado.controller.consulta.estoque.EstoqueFiltroVO;
import br.com.seltebex.almoxarifado.model.comum.SimNao;

import java.sql.Timestamp;
import java.util.UUID;

public final class EstoqueContadorQueryBuilder extends EstoqueQueryTemplate {

    /**
     * The constructor is private, so instances come only from init().
     */
    private EstoqueContadorQueryBuilder(){}

    public static EstoqueContadorQueryBuilder init(){
        return new EstoqueContadorQueryBuilder();
    }

    @Override
    public EstoqueContadorQueryBuilder selectColunas() {
        this.select.concatenar( " SELECT COUNT(*) ");
        return this;
    }

    @Override
    public EstoqueContadorQueryBuilder selectColunasPorTipoMovimento() {
        // Appends the single projected column, the product id, to every subselect.
        this.subSelects.values().forEach(subSelect -> subSelect
                .concatenar( " p.idProduto "));
        return this;
    }

    @Override
    public EstoqueContadorQueryBuilder joinDeposito(UUID idDeposito, Boolean considerarMovimentosInativosOuInvalidos) {
        // When inactive or invalid movements are included, no deposit join, condition or parameter
        // is added.
        if(Boolean.TRUE.equals(considerarMovimentosInativosOuInvalidos)) {
            return this;
        }
        // A given deposit restricts rows to that id. Otherwise only deposits flagged active with S
        // and belonging to the client qualify, and the :idCliente placeholder is not registered
        // here.
        if(idDeposito != null) {
            this.select.adicionarParametro("idDeposito", idDeposito.toString());

        }else {
            this.select.adicionarParametro("depositoAtivo", SimNao.S.name());
        }

        return this.joinDepositoSubselect(idDeposito);
    }

    private EstoqueContadorQueryBuilder joinDepositoSubselect(UUID idDeposito) {

        this.subSelects.values().forEach(subSelect -> {

            if(idDeposito != null) {
                subSelect.concatenar(" JOIN deposito d on d.idDeposito = mov.idDeposito  ");
                subSelect.where(" d.idDeposito = :idDeposito ");

            } else  {
                subSelect.concatenar(" LEFT JOIN deposito d on d.idDeposito = mov.idDeposito  ");
                subSelect.where(" d.ativo = :depositoAtivo ")
                        .where(" d.idCliente = :idCliente ");
            }

        });

        return this;
    }

    @Override
    public EstoqueContadorQueryBuilder joinCentroDeCusto(UUID idCentroCusto) {
        if(idCentroCusto == null) {
            return this;
        }

        // NIL_UUID selects movements without any cost center, with no join and no parameter; a
        // null id skips the filter entirely.
        if(EstoqueFiltroVO.NIL_UUID.equals(idCentroCusto)) {
            this.subSelects.values().forEach(
                    subselect -> subselect.where( " mov.idCentroCusto IS NULL ")
            );
            return this;
        }

        this.subSelects.values().forEach(
                subselect -> subselect
                        .concatenar(" JOIN centrocusto cc ON mov.idCentroCusto = cc.idCentroCusto ")
                        .where(" cc.idCentroCusto = :idCentroCusto ")
        );

        // The id is bound in its string form.
        this.select.adicionarParametro("idCentroCusto", idCentroCusto.toString());
        return this;
    }

    @Override
    public EstoqueContadorQueryBuilder orderBy() {
        return this;
    }

    @Override
    public EstoqueContadorQueryBuilder groupBySubSelects() {
        // Groups every subselect by product id, matching its only projected column.
        this.subSelects.values()
                .forEach(subSelect -> subSelect.concatenar(" GROUP BY p.idProduto "));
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
