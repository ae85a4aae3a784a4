/*
 * Builds one native SQL query that reports stock per product entry row: the quantity entered in
 * the period minus the quantity consumed by exits in the period, and that difference times the
 * unit value. The text accumulates in three inherited builders: select, which holds the main query
 * and every bound parameter, and subSelectEntrada and subSelectSaida, which
 * joinSubSelectsDoCalculo pastes into select as the CTEs entradas and saidas. Most filters add
 * joins and conditions only to the entry subselect; the client and date filters reach the exit
 * side too. The result is valid SQL only if the pieces are appended in the order the SQL needs:
 * the subselect columns before joinMovimento, then the joins, and in select the WITH, the CTEs,
 * the SELECT list, FROM, GROUP BY, HAVING and ORDER BY.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque;

import br.com.seltebex.almoxarifado.controller.consulta.estoque.EstoqueFiltroVO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacaoVO;

import java.sql.Timestamp;
import java.util.NoSuchElementException;
import java.util.UUID;

import org.hibernate.jpa.TypedParameterValue;
import org.hibernate.type.StandardBasicTypes;

/**
 * esse cara atua no SQL o cálculo do saldo total
 */
public final class EstoqueRelatorioAnaliticoQueryBuilder extends EstoqueQueryTemplate {

    /**
     * Instances are created only through init().
     */
    private EstoqueRelatorioAnaliticoQueryBuilder() {
    }

    public static EstoqueRelatorioAnaliticoQueryBuilder init() {
        return new EstoqueRelatorioAnaliticoQueryBuilder();
    }

    /**
     * Opens the WITH clause with a CTE of entry ids that exits dated inside the period draw from,
     * which filtroData uses to keep those entries. The trailing comma means the entradas CTE from
     * joinSubSelectsDoCalculo must be appended next. In this class only filtroData binds
     * :dataInicio and :dataFim, so it has to run even when both dates are null.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder with() {
        select
                .concatenar("  WITH  ")
                .concatenar("  entradas_fora_do_periodo_vinculadas_a_saidas AS (  ")
                .concatenar("      SELECT DISTINCT spe.identradaproduto  ")
                .concatenar("      FROM saidaProdutoEntrada spe  ")
                .concatenar("      JOIN saidaProduto sp ON spe.idsaidaproduto = sp.idsaidaproduto  ")
                .concatenar("      JOIN movimentoSaida mov ON mov.idMovimentoSaida = sp.idMovimentoSaida  ")
                .concatenar("      WHERE (CAST(:dataInicio AS TIMESTAMP) IS NULL OR mov.data > CAST(:dataInicio AS TIMESTAMP) )   ")
                .concatenar("      AND (CAST(:dataFim AS TIMESTAMP) IS NULL OR mov.data <= CAST(:dataFim AS TIMESTAMP) )  ")
                .concatenar("  ),  ")
        ;
        return this;
    }

    /**
     * The main SELECT reads from the entradas and saidas CTEs. e.identradaproduto is qualified
     * because both CTEs expose that column. Example: an entry of 10 units at 2.5 with exits of 4
     * in the period gives movimentacao 10 - 4 = 6 and saldo 2.5 * 6 = 15. Every other column here
     * must also appear in groupBy.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder selectColunas() {

        select
                .concatenar("  SELECT  ")
                .concatenar("      \te.identradaproduto,  ")
                .concatenar("      \tiddeposito,  ")
                .concatenar("      \tcodigodeposito,  ")
                .concatenar("      \tnomedeposito,  ")
                .concatenar("      \tcodigocentro,  ")
                .concatenar("      \tnomecentro,  ")
                .concatenar("      \tcodigoproduto,  ")
                .concatenar("      \tidproduto,  ")
                .concatenar("      \tnomeproduto,  ")
                .concatenar("  \t\tdescricaoproduto,  ")
                .concatenar("  \t\tloteproduto,  ")
                .concatenar("  \t\tvalidade,  ")
                .concatenar("  \t\tunidade,  ")
                .concatenar("  \t\tcodigogrupo,  ")
                .concatenar("  \t\tnomegrupo,  ")
                .concatenar("  \t\tcodigosubgrupo,  ")
                .concatenar("  \t\tnomesubgrupo,  ")
                .concatenar("      \tcodigoclasse,  ")
                .concatenar("      \tnomeclasse,  ")
                .concatenar("      \tvalorunitario,  ")
                .concatenar("      \tSUM(e.quantidadeNoPeriodo) - SUM(COALESCE(s.quantidadeNoPeriodo, 0)) AS movimentacao,  ")
                .concatenar("      \testoquemaximo, ")
                .concatenar("      \te.valorUnitario * (SUM(e.quantidadeNoPeriodo) - SUM(COALESCE(s.quantidadeNoPeriodo, 0))) as saldo  ")
        ;
        return this;
    }

    /**
     * The column lists must come before joinMovimento, because joinSubSelectsDoCalculo writes only
     * SELECT followed by each subselect's text, and the FROM clauses are appended there.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder selectColunasPorTipoMovimento() {
        return colunasSubSelectEntrada().colunasSubSelectSaida();
    }

    /**
     * The CASE counts an entry's quantity only when its movement date falls in (dataInicio,
     * dataFim], with a null bound meaning unbounded. An entry outside the period that is kept by
     * the CTE condition therefore contributes 0, so only its exits count. For example, 4 units
     * consumed in the period from an older entry give movimentacao -4.
     */
    private EstoqueRelatorioAnaliticoQueryBuilder colunasSubSelectEntrada() {
        subSelectEntrada
                .concatenar("          \ttpMovProd.identradaproduto,  ")
                .concatenar("          \td.iddeposito as iddeposito,  ")
                .concatenar("          \td.codigo  AS codigodeposito,  ")
                .concatenar("          \td.nome AS nomedeposito,  ")
                .concatenar("          \tcc.codigo AS codigocentro,  ")
                .concatenar("          \tcc.nome AS nomecentro,  ")
                .concatenar("          \tp.codigo AS codigoproduto,  ")
                .concatenar("          \tp.idproduto AS idproduto,  ")
                .concatenar("          \tp.nome AS nomeproduto,  ")
                .concatenar("      \t\tCAST(descricao.descricao AS varchar(500)) as descricaoproduto,  ")
                .concatenar("      \t\ttpMovProd.loteproduto,  ")
                .concatenar("      \t\ttpMovProd.validade,  ")
                .concatenar("      \t\tCOALESCE(u.nome, '(Un. medida não informada)') AS unidade,  ")
                .concatenar("      \t\tgrupo.codigo as codigogrupo,  ")
                .concatenar("      \t\tgrupo.nome AS nomegrupo,  ")
                .concatenar("      \t\tsubgrupo.codigo AS codigosubgrupo,  ")
                .concatenar("      \t\tsubgrupo.nome AS nomesubgrupo,  ")
                .concatenar("  \t    \tclasse.codigo AS codigoclasse,  ")
                .concatenar("  \t    \tclasse.nome AS nomeclasse,  ")
                .concatenar("          \ttpMovProd.valorUnitario,  ")
                .concatenar("          \tCASE   ")
                .concatenar("              WHEN (CAST(:dataInicio AS TIMESTAMP) IS NULL OR mov.data > CAST(:dataInicio AS TIMESTAMP))  ")
                .concatenar("                  AND (CAST(:dataFim AS TIMESTAMP) IS NULL OR mov.data <= CAST(:dataFim AS TIMESTAMP)) THEN tpMovProd.quantidade  ")
                .concatenar("              ELSE 0   ")
                .concatenar("          \tEND as quantidadeNoPeriodo,  ")
                .concatenar("  \t    \ted.estoquemaximo  ")
        ;
        return this;
    }

    /**
     * Sums quantidadeutilizada per entry id, which groupBySubSelects closes with its GROUP BY, so
     * each entry matches at most one saidas row.
     */
    private EstoqueRelatorioAnaliticoQueryBuilder colunasSubSelectSaida() {
        subSelectSaida
                .concatenar("          spe.identradaproduto,  ")
                .concatenar("          SUM(spe.quantidadeutilizada) AS quantidadeNoPeriodo  ")
        ;
        return this;
    }

    /**
     * The LEFT JOIN keeps entries that have no exits, and the COALESCE in the SELECT list turns
     * their missing exit quantity into 0.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder from() {
        select
                .concatenar("  FROM entradas e  ")
                .concatenar("  LEFT JOIN saidas s ON s.identradaproduto = e.identradaproduto  ")
        ;
        return this;
    }

    /**
     * A null client is rejected with NoSuchElementException before any text is appended. Both
     * subselects alias their movement table as mov and their product row as tpMovProd, so the
     * shared conditions here and in filtroData fit either side. The mov and tpMovProd aliases are
     * created here, so this must run before any other join that refers to them.
     */
    @Override
    public EstoqueQueryTemplate joinMovimento(UUID idCliente) {
        if (idCliente == null) {
            throw new NoSuchElementException("idCliente obrigatório");
        }

        // as colunas efetivado e idCliente existem nas duas tabelas de movimento,
        // por isso o mesmo filtro vale para todos os subselects
        subSelects.values().forEach(subSelect ->
                subSelect
                        .where(" mov.idCliente = :idCliente ")
                        .where(" mov.efetivado = :efetivado ")
        );

        select
                .adicionarParametro("idCliente", idCliente.toString())
                .adicionarParametro("efetivado", 1)
        ;
        subSelectEntrada
                .concatenar("      FROM entradaProduto tpMovProd  ")
                .concatenar("      JOIN movimentoEntrada mov ON mov.idMovimentoEntrada = tpMovProd.idMovimentoEntrada  ")

        ;
        subSelectSaida
                .concatenar("      FROM saidaProdutoEntrada spe  ")
                .concatenar("      JOIN saidaProduto tpMovProd ON spe.idsaidaproduto = tpMovProd.idsaidaproduto  ")
                .concatenar("      JOIN movimentoSaida mov ON mov.idMovimentoSaida = tpMovProd.idMovimentoSaida  ")
        ;
        return this;
    }

    /**
     * When the flag is true, idDeposito is ignored and the deposit is only LEFT JOINed, with no
     * condition. A deposit matches either the movement's deposit or its transport deposit.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder joinDeposito(UUID idDeposito, Boolean considerarMovimentosInativosOuInvalidos) {
        // considerando movimentos inativos ou inválidos, o depósito não é filtrado
        if (Boolean.TRUE.equals(considerarMovimentosInativosOuInvalidos)) {
            subSelectEntrada.concatenar(" LEFT JOIN deposito d ON d.idDeposito = mov.idDeposito OR mov.iddepositotransporte = d.iddeposito ");
            return this;
        }

        return joinDepositoSubselect(idDeposito);
    }

    /**
     * With an id, the inner join plus the equality keeps movements whose deposit or transport
     * deposit is that one. Without an id, the LEFT JOIN followed by IS NOT NULL keeps only
     * movements that matched some deposit.
     */
    private EstoqueRelatorioAnaliticoQueryBuilder joinDepositoSubselect(UUID idDeposito) {
        if (idDeposito != null) {
            subSelectEntrada
                    .concatenar(" JOIN deposito d ON d.idDeposito = mov.idDeposito OR mov.iddepositotransporte = d.iddeposito ")
                    .where(" d.idDeposito = :idDeposito ")
            ;
            select.adicionarParametro("idDeposito", idDeposito.toString());
        } else {
            subSelectEntrada
                    .concatenar(" LEFT JOIN deposito d ON d.idDeposito = mov.idDeposito OR mov.iddepositotransporte = d.iddeposito ")
                    .where(" d.idDeposito IS NOT NULL ")
            ;
        }

        return this;
    }

    /**
     * The alias p is defined here, and joinObjetoDespesa, the classification joins and
     * filtrosExtras all refer to it, so this must run before them.
     */
    @Override
    public EstoqueQueryTemplate joinProduto(UUID idProduto) {
        subSelectEntrada
                .concatenar("  JOIN produto p ON p.idProduto = tpMovProd.idProduto   ")
        ;

        if (idProduto != null) {
            subSelectEntrada
                    .where(" p.idProduto = :idProduto")
            ;
            select.adicionarParametro("idProduto", idProduto.toString());
        }

        return this;
    }

    /**
     * There are three cases. NIL_UUID keeps only movements with no cost centre. A real id inner
     * joins and filters on it. A null id LEFT JOINs with no condition. Every branch joins cc,
     * because the entry columns read cc.codigo and cc.nome.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder joinCentroDeCusto(UUID idCentroCusto) {
        // NIL_UUID seleciona apenas os movimentos sem centro de custo
        if (EstoqueFiltroVO.NIL_UUID.equals(idCentroCusto)) {
            subSelectEntrada
                    .concatenar(" LEFT JOIN centrocusto cc ON mov.idCentroCusto = cc.idCentroCusto ")
                    .where(" mov.idCentroCusto IS NULL ")
            ;
            return this;
        }

        if (idCentroCusto != null) {
            subSelectEntrada
                    .concatenar(" JOIN centrocusto cc ON mov.idCentroCusto = cc.idCentroCusto ")
                    .where(" cc.idCentroCusto = :idCentroCusto ")
            ;
            select.adicionarParametro("idCentroCusto", idCentroCusto.toString());

            return this;
        }

        subSelectEntrada.concatenar(" LEFT JOIN centrocusto cc ON mov.idCentroCusto = cc.idCentroCusto ");

        return this;
    }

    /**
     * A null id adds nothing. Otherwise the condition filters on the product's column, so it needs
     * joinProduto to have run first.
     */
    @Override
    public EstoqueQueryTemplate joinObjetoDespesa(UUID idTceObjetoDespesa) {
        if (idTceObjetoDespesa == null) {
            return this;
        }
        this.subSelectEntrada
                .where(" p.idTceObjetoDespesa = :idTceObjetoDespesa ")
        ;
        select.adicionarParametro("idTceObjetoDespesa", idTceObjetoDespesa.toString());

        return this;
    }

    /**
     * classificacao must not be null, since its getters are called directly. The grupo, subGrupo
     * and classe joins are always added, because the entry columns read them.
     */
    @Override
    public EstoqueQueryTemplate joinClassificacao(TipoClassificacaoVO classificacao) {
        return joinGrupo(classificacao.getIdGrupo())
                .joinSubGrupo(classificacao.getIdSubgrupo())
                .joinClasses(classificacao);
    }

    /**
     * This is a LEFT JOIN, so products without a group stay in the report unless an idGrupo filter
     * is given.
     */
    @Override
    protected EstoqueQueryTemplate joinGrupo(UUID idGrupo) {
        subSelectEntrada
                .concatenar(" LEFT JOIN classificacaoproduto grupo ")
                .concatenar("   ON grupo.idclassificacaoproduto = p.idclassificacaoprodutogrupo ");

        if (idGrupo != null) {
            subSelectEntrada
                    .where(" grupo.idclassificacaoproduto = :idGrupo")
            ;
            select.adicionarParametro("idGrupo", idGrupo.toString());
        }
        return this;
    }

    @Override
    protected EstoqueQueryTemplate joinSubGrupo(UUID idSubGrupo) {
        subSelectEntrada
                .concatenar(" LEFT JOIN classificacaoproduto subGrupo ")
                .concatenar("   ON subGrupo.idclassificacaoproduto = p.idclassificacaoprodutosubgrupo ");
        if (idSubGrupo != null) {
            subSelectEntrada
                    .where(" subGrupo.idclassificacaoproduto = :idSubGrupo")
            ;
            select.adicionarParametro("idSubGrupo", idSubGrupo.toString());
        }
        return this;
    }

    /**
     * The IN filter is added only when getClasses() is non-null. Its list is bound from
     * getIdsClasseStringLista().
     */
    @Override
    protected EstoqueQueryTemplate joinClasses(TipoClassificacaoVO classificacao) {
        subSelectEntrada
                .concatenar(" LEFT JOIN classificacaoproduto classe ")
                .concatenar("   ON classe.idclassificacaoproduto = p.idclassificacaoprodutoclasse ");

        if (classificacao.getClasses() != null) {
            subSelectEntrada
                    .where(" classe.idclassificacaoproduto IN ( :idsClasse ) ");
            select.adicionarParametro("idsClasse", classificacao.getIdsClasseStringLista());
        }
        return this;
    }

    /**
     * An entry row passes when its own date is in (dataInicio, dataFim] or when its id is in the
     * WITH CTE. Exit rows must themselves be in the period. Both dates are wrapped in
     * TypedParameterValue with the TIMESTAMP type, so a null still binds as a typed timestamp and
     * the CAST ... IS NULL checks can treat it as an open bound.
     */
    @Override
    public EstoqueQueryTemplate filtroData(Timestamp dataInicio, Timestamp dataFim) {
        // entradas fora do período continuam quando estão vinculadas a saídas do período
        subSelectEntrada
                .where(" (  "
                        + "   ( (CAST(:dataInicio AS TIMESTAMP) IS NULL OR mov.data > CAST(:dataInicio AS TIMESTAMP )) "
                        + "    AND (CAST(:dataFim AS TIMESTAMP) IS NULL OR mov.data <= CAST(:dataFim AS TIMESTAMP )) )  "
                        + "   OR tpMovProd.identradaproduto IN (SELECT identradaproduto FROM entradas_fora_do_periodo_vinculadas_a_saidas)  "
                        + " )  ")
        ;
        subSelectSaida
                .where(" "
                        + " (CAST(:dataInicio AS TIMESTAMP) IS NULL OR mov.data > CAST(:dataInicio AS TIMESTAMP )) "
                        + " AND (CAST(:dataFim AS TIMESTAMP) IS NULL OR mov.data <= CAST(:dataFim AS TIMESTAMP )) "
                )
        ;

        select
                .adicionarParametro("dataInicio", new TypedParameterValue(StandardBasicTypes.TIMESTAMP, dataInicio))
                .adicionarParametro("dataFim", new TypedParameterValue(StandardBasicTypes.TIMESTAMP, dataFim))
        ;
        return this;
    }

    /**
     * The estoquedeposito join reads d.iddeposito, so joinDeposito must run before this. The LEFT
     * JOINs keep products that have no unit, description or maximum-stock row; in that case the
     * unit shows the fallback text from the column list.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder filtrosExtras(EstoqueFiltroVO filtros) {
        subSelectEntrada.concatenar("      LEFT JOIN unidade u ON p.codigounidadefornecimento = u.idUnidade ");
        subSelectEntrada.concatenar("      LEFT JOIN produtodescricao descricao ON descricao.idprodutodescricao = p.idprodutodescricao  ");
        subSelectEntrada.concatenar("      LEFT JOIN estoquedeposito ed ON ed.idproduto = p.idproduto AND ed.iddeposito = d.iddeposito  ");
        return this;
    }

    /**
     * Writes the entradas and saidas CTEs after the CTE from with(). The closing parenthesis has
     * no comma, so selectColunas must follow directly.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder joinSubSelectsDoCalculo() {
        select
                .concatenar("  entradas AS (  ")
                .concatenar("      SELECT   ")
                .concatenar(subSelectEntrada.getConsulta())
                .concatenar("  ),  ")
                .concatenar("  saidas AS (  ")
                .concatenar("      SELECT   ")
                .concatenar(subSelectSaida.getConsulta())
                .concatenar("  )  ")
        ;
        return this;
    }

    /**
     * HAVING must follow groupBy. It drops groups whose net movement is zero. For example, an
     * entry of 5 fully consumed by exits of 5 in the period gives 5 - 5 = 0 and is left out.
     */
    @Override
    public EstoqueQueryTemplate filtroExcluirEstoqueZerado(Boolean considerarMovimentosInativosOuInvalidos) {
        select
                .concatenar("  HAVING   ")
                .concatenar("  \t\tSUM(e.quantidadeNoPeriodo) - SUM(COALESCE(s.quantidadeNoPeriodo, 0)) <> 0  ")
        ;

        return this;
    }

    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder orderBy() {
        select
                .concatenar("  ORDER BY  ")
                .concatenar("      nomeproduto  ")
        ;
        return this;
    }

    /**
     * Only the exit subselect is grouped. The entry subselect keeps one row per joined entry row,
     * and the main query does the summing.
     */
    @Override
    public EstoqueRelatorioAnaliticoQueryBuilder groupBySubSelects() {
        subSelectSaida.concatenar("    GROUP BY spe.identradaproduto   ");
        return this;
    }

    /**
     * This list repeats every non-aggregated column of selectColunas, including valorunitario,
     * which the saldo expression multiplies. Adding a column to the SELECT list without adding it
     * here breaks the grouped query.
     */
    @Override
    public EstoqueQueryTemplate groupBy() {
        select
                .concatenar("  GROUP BY   ")
                .concatenar("  \t\te.identradaproduto,  ")
                .concatenar("      \tiddeposito,  ")
                .concatenar("      \tcodigodeposito,  ")
                .concatenar("      \tnomedeposito,  ")
                .concatenar("      \tcodigocentro,  ")
                .concatenar("      \tnomecentro,  ")
                .concatenar("      \tcodigoproduto,  ")
                .concatenar("      \tidproduto,  ")
                .concatenar("      \tnomeproduto,  ")
                .concatenar("  \t\tdescricaoproduto,  ")
                .concatenar("  \t\tloteproduto,  ")
                .concatenar("  \t\tvalidade,  ")
                .concatenar("  \t\tunidade,  ")
                .concatenar("  \t\tcodigogrupo,  ")
                .concatenar("  \t\tnomegrupo,  ")
                .concatenar("  \t\tcodigosubgrupo,  ")
                .concatenar("  \t\tnomesubgrupo,  ")
                .concatenar("      \tcodigoclasse,  ")
                .concatenar("       nomeclasse,  ")
                .concatenar("       valorunitario,  ")
                .concatenar("       estoquemaximo  ")
        ;
        return this;
    }
}
