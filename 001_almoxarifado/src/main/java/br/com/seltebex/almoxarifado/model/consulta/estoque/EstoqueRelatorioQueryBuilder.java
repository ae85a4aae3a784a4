/*
 * Builds a native SQL stock report that gives one balance per product, deposit, cost centre, unit,
 * lot and expiry date, by filling the hooks inherited from EstoqueQueryTemplate. Two grouped
 * sub-queries, one over entries and one over exits, each sum quantities up to a start date and up
 * to an end date. The outer select full-outer-joins them and subtracts exits from entries. Every
 * hook appends text to the shared select, subSelects, subSelectEntrada and subSelectSaida
 * builders, so the sub-queries must be complete before joinSubSelectsDoCalculo embeds them in the
 * outer select.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque;

import br.com.seltebex.almoxarifado.controller.consulta.estoque.EstoqueFiltroVO;

import java.sql.Timestamp;
import java.util.UUID;

import org.hibernate.jpa.TypedParameterValue;
import org.hibernate.type.StandardBasicTypes;

/**
 * Each hook returns this so the template can chain calls; with, filtroData and groupBy add nothing
 * to the query.
 */
public final class EstoqueRelatorioQueryBuilder extends EstoqueQueryTemplate {

    private EstoqueRelatorioQueryBuilder() {
    }

    /**
     * The constructor is private, so each report query starts from a fresh builder obtained here.
     */
    public static EstoqueRelatorioQueryBuilder init() {
        return new EstoqueRelatorioQueryBuilder();
    }

    @Override
    public EstoqueRelatorioQueryBuilder selectColunas() {
        // The full outer join leaves one side null when a product only has entries or only has
        // exits, so every descriptor is taken from whichever side is present. Example: entries
        // total 10 by the start date and 25 by the end date, and exits total 4 and 9. Then estoque
        // = 25 - 9 = 16 and movimentacao = 16 - (10 - 4) = 10.
        this.select
                .concatenar("  SELECT ")

                .concatenar("    p.codigo, ")

                .concatenar("    p.nome, ")

                .concatenar("    COALESCE(entradas.nomeUnidade, saidas.nomeUnidade) as nomeUnidade, ")

                .concatenar("    COALESCE(entradas.nomeDeposito, saidas.nomeDeposito) as nomeDeposito, ")

                .concatenar("    COALESCE(entradas.nomeCentroCusto, saidas.nomeCentroCusto) as nomeCentroCusto, ")

                .concatenar("    COALESCE(entradas.produtoLote, saidas.produtoLote) as produtoLote, ")

                .concatenar("    COALESCE(entradas.validade, saidas.validade) as validade, ")

                .concatenar("    COALESCE(entradas.estoqueFinal,0) - COALESCE(saidas.estoqueFinal, 0) AS estoque, ")

                .concatenar("    COALESCE(entradas.estoqueFinal,0) - COALESCE(saidas.estoqueFinal,0) " +
                        "- COALESCE(entradas.estoqueInicial, 0) + COALESCE(saidas.estoqueInicial,0) as movimentacao ");
        return this;
    }

    @Override
    public EstoqueRelatorioQueryBuilder selectColunasPorTipoMovimento() {
        // These columns end without a trailing comma, so the sum fragments, which each end with a
        // comma, must be appended before them. Unit and lot are coalesced to non-null values
        // because the outer join compares them with a plain equals.
        this.subSelects.values()
                .forEach(subSelect -> subSelect.concatenar(" d.nome as nomeDeposito, ")
                        .concatenar(" cc.nome as nomeCentroCusto, ")
                        .concatenar(" COALESCE(u.nome, '(Un. medida não informada)') as nomeUnidade, ")
                        .concatenar(" coalesce(ep.loteProduto, '') as produtoLote, ")
                        .concatenar(" ep.validade, ")
                        .concatenar(" p.idProduto "));
        return this;
    }

    /**
     * Será usado diferente para  entrada e saida. Na entrada pode ser efetuada
     * a soma de toda a coluna, não precisando de validações extras.
     * Já na saida precisa validar através de subSelect qual a quantidade de determinado
     * lote, que se refere a uma determinada entrada.
     */
    @Override
    public EstoqueQueryTemplate somarEstoqueInicial(Timestamp dataInicio) {
        // For exits, spe.quantidadeUtilizada is the quantity drawn from one specific entry lot;
        // the whole movement quantity is used only when no such link row exists.
        subSelectEntrada.concatenar(" COALESCE(SUM(CASE WHEN mov.data <= CAST(:dataInicio AS TIMESTAMP )  ")
                .concatenar("    THEN tpMovProd.quantidade ELSE 0 END ),0) AS estoqueInicial,  ");

        subSelectSaida.concatenar(" COALESCE(SUM(CASE WHEN mov.data <= CAST(:dataInicio AS TIMESTAMP )  ")
                .concatenar("    THEN COALESCE(spe.quantidadeUtilizada, tpMovProd.quantidade) ELSE 0 END ),0) AS estoqueInicial,  ");

        // The parameter is registered on the outer select because both sub-queries are inlined
        // into its text. The typed value lets a null timestamp still be bound with a known SQL
        // type.
        this.select.adicionarParametro("dataInicio", new TypedParameterValue(StandardBasicTypes.TIMESTAMP,
                dataInicio));
        return this;
    }

    @Override
    public EstoqueQueryTemplate somarEstoqueFinal(Timestamp dataFim) {
        subSelectEntrada.concatenar(" COALESCE(SUM(CASE WHEN ( CAST(:dataFim AS timestamp ) IS NULL ") // pode ser que o parametro da data fim
                .concatenar(" OR mov.data <= CAST(:dataFim AS timestamp ) ) ") // seja null, entao quando for, retornará tudo
                .concatenar("    THEN tpMovProd.quantidade ELSE 0 END ),0) as estoqueFinal, ");

        subSelectSaida.concatenar(" COALESCE(SUM(CASE WHEN ( CAST(:dataFim AS timestamp ) IS NULL ") // pode ser que o parametro da data fim
                .concatenar(" OR mov.data <= CAST(:dataFim AS timestamp ) ) ")  // seja null, entao quando for, retornará tudo
                .concatenar("    THEN COALESCE(spe.quantidadeUtilizada, tpMovProd.quantidade) ELSE 0 END ),0) as estoqueFinal, ");

        this.select.adicionarParametro("dataFim", new TypedParameterValue(StandardBasicTypes.TIMESTAMP, dataFim));
        return this;
    }

    @SuppressWarnings("duplicate")
    @Override
    public EstoqueRelatorioQueryBuilder joinDeposito(UUID idDeposito, Boolean considerarMovimentosInativosOuInvalidos) {
        // When inactive or invalid movements are included, only a left join is added, so the
        // deposit filter is skipped and idDeposito is neither applied nor registered.
        if (Boolean.TRUE.equals(considerarMovimentosInativosOuInvalidos)) {
            subSelects.values()
                    .forEach(subSelect -> subSelect.concatenar(
                            " LEFT JOIN deposito d ON d.idDeposito = mov.idDeposito "));
            return this;
        }

        if (idDeposito != null) {
            // The parameter is registered once on the outer select, even though every sub-select
            // refers to it.
            select.adicionarParametro("idDeposito", idDeposito.toString());
        }

        return this.joinDepositoSubselect(idDeposito);
    }

    private EstoqueRelatorioQueryBuilder joinDepositoSubselect(UUID idDeposito) {
        // Without an id, the left join combined with IS NOT NULL still drops movements that have
        // no deposit, just as the inner join does.
        this.subSelects.values().forEach(subSelect -> {
            if (idDeposito != null) {
                subSelect.concatenar(" JOIN deposito d on d.idDeposito = mov.idDeposito  ");
                subSelect.where(" d.idDeposito = :idDeposito ");
                return;
            }
            subSelect.concatenar(" LEFT JOIN deposito d on d.idDeposito = mov.idDeposito  ").where(" d.idDeposito IS NOT NULL ");
        });
        return this;
    }

    @SuppressWarnings("duplicate")
    @Override
    public EstoqueRelatorioQueryBuilder joinCentroDeCusto(UUID idCentroCusto) {
        // The nil UUID means "no cost centre". Only movements whose idCentroCusto is null are
        // kept, and cc.nome comes back null, which the outer join matches through its IS NULL
        // branch.
        if (EstoqueFiltroVO.NIL_UUID.equals(idCentroCusto)) {
            this.subSelects.values().forEach(subSelect -> subSelect.concatenar(
                    " LEFT JOIN centrocusto cc ON mov.idCentroCusto = cc.idCentroCusto ")
                    .where(" mov.idCentroCusto IS NULL "));
            return this;
        }

        if (idCentroCusto != null) {
            this.subSelects.values().forEach(subSelect -> subSelect.concatenar(
                    " JOIN centrocusto cc ON mov.idCentroCusto = cc.idCentroCusto ")
                    .where(" cc.idCentroCusto = :idCentroCusto "));
            this.select.adicionarParametro("idCentroCusto", idCentroCusto.toString());
            return this;
        }

        // A null id applies no cost-centre filter, and the left join keeps movements both with and
        // without a cost centre.
        this.subSelects.values().forEach(subSelect -> subSelect.concatenar(
                " LEFT JOIN centrocusto cc ON mov.idCentroCusto = cc.idCentroCusto "));

        return this;
    }

    /**
     * Realizar joins ou qualquer filtro manual que não seja padrão e/ou funcionalidade alternativamente específica.
     */
    @Override
    public EstoqueRelatorioQueryBuilder filtrosExtras(EstoqueFiltroVO filtros) {
        // The left join keeps products without a supply unit; their unit name falls back to the
        // placeholder label.
        this.subSelects.values().forEach(subSelect -> subSelect.concatenar(
                " LEFT JOIN unidade u ON p.codigounidadefornecimento = u.idUnidade "));

        // The inner join drops any entry movement that has no entradaProduto row.
        subSelectEntrada.concatenar("  JOIN entradaProduto ep ON ep.idEntradaProduto = tpMovProd.idEntradaProduto ");

        // adiciona o join necessario para recuperar o lote do produto na entrada
        subSelectSaida.concatenar(" LEFT JOIN saidaProdutoEntrada spe ON spe.idSaidaProduto = tpMovProd.idSaidaProduto ")
                .concatenar(" LEFT JOIN entradaProduto ep ON spe.idEntradaProduto = ep.idEntradaProduto ");

        return this;
    }

    @Override
    public EstoqueRelatorioQueryBuilder joinProduto() {
        // The product is looked up from whichever side of the full outer join carries an id.
        select.concatenar("  LEFT JOIN produto p ON p.idproduto = COALESCE(entradas.idproduto, saidas.idProduto) ");
        return this;
    }

    @Override
    public EstoqueRelatorioQueryBuilder joinSubSelectsDoCalculo() {
        // Deposit, cost centre and expiry date can be null, so they are matched in a null-safe
        // way. Unit and lot are compared with a plain equals, which relies on the sub-selects
        // coalescing them. Rows with no match keep nulls on the other side, and COALESCE(...,0) in
        // the column list turns those into zero.
        this.select.concatenar(" ( ").concatenar(subSelectEntrada.getConsulta()).concatenar(" ) AS entradas ")
                .concatenar(" FULL OUTER JOIN ( ").concatenar(subSelectSaida.getConsulta()).concatenar(" ) AS saidas " +
                        "ON entradas.idProduto = saidas.idProduto ")
                .concatenar(" AND (entradas.nomeDeposito = saidas.nomeDeposito ")
                .concatenar("   OR (entradas.nomeDeposito IS NULL AND saidas.nomeDeposito IS NULL)) ")
                .concatenar(" AND (entradas.nomeCentroCusto = saidas.nomeCentroCusto ")
                .concatenar("   OR (entradas.nomeCentroCusto IS NULL AND saidas.nomeCentroCusto IS NULL)) ")
                .concatenar(" AND entradas.nomeUnidade = saidas.nomeUnidade ")
                .concatenar(" AND entradas.produtoLote = saidas.produtoLote ")
                .concatenar(" AND (entradas.validade = saidas.validade  ")
                .concatenar("   OR (entradas.validade IS NULL AND saidas.validade IS NULL)) ");
        return this;
    }

    @Override
    public EstoqueQueryTemplate filtroExcluirEstoqueZerado(Boolean considerarMovimentosInativosOuInvalidos) {
        // Example: a group with entries 5 and exits 5 on both sides has a balance of 0 and is
        // dropped. A group with entries only, or exits only, is always kept.
        select.where(new StringBuilder() // O 'OR' adicionado garantirá que produtos que entraram e saíram no período sejam mostrados
                .append(" COALESCE(entradas.estoqueFinal,0) - COALESCE(saidas.estoqueFinal,0) <> 0 ")
                .append("   OR (entradas.idproduto IS NOT NULL AND saidas.idproduto IS NULL) ")
                .append("   OR (saidas.idproduto IS NOT NULL AND entradas.idproduto IS NULL) ").toString());
        return this;
    }

    @Override
    public EstoqueRelatorioQueryBuilder orderBy() {
        // Products are ordered by name.
        select.concatenar(" ORDER BY p.nome ");
        return this;
    }

    @Override
    public EstoqueRelatorioQueryBuilder groupBySubSelects() {
        // The grouping matches the non-aggregated columns of each sub-select, so each product,
        // unit, deposit, cost centre, lot and expiry date gets its own pair of sums. produtoLote
        // refers to the output alias, not to a table column.
        subSelects.values()
                .forEach(subSelect -> subSelect.concatenar(" GROUP BY p.idProduto,  ")
                .concatenar(" \tu.nome,  ")
                .concatenar(" \td.nome,  ")
                .concatenar(" \tcc.nome,  ")
                .concatenar(" \tprodutoLote,  ")
                .concatenar(" \tep.validade  "));
        return this;
    }

    /**
     * O with não tem sentido para o relatório, pois o intuito dele é mostrar os saldos gerais dos produtos.
     */
    @Override
    public EstoqueQueryTemplate with() { return this; }

    /**
     * O filtro de data não está presente no relatório de estoque propriamente:<br>
     * No parametro geral, não exibe dados sobre as movimentações,
     * o que é responsabilidade do relatório de Livro Movimentos.
     */
    @Override
    public EstoqueQueryTemplate filtroData(Timestamp dataInicio, Timestamp dataFim) { return this; }

    /**
     * No relatório aggregação não precisa,
     * pois não precisa buscar a quantidadeDe X lote/item de produto.
     */
    @Override
    public EstoqueQueryTemplate groupBy() {  return this; }
}
