/*
 * Builds four summary reports of stock movements for one client within a date range: entries and
 * exits, each split into movements with and without a fiscal note. Each method assembles query
 * text and named parameters in a ConsultaComParametros, runs it through the shared Conexao, and
 * turns each result row into a Consolidado. The four methods differ only in the entity queried,
 * the IS NULL or IS NOT NULL test on notaFiscal, and the constant label selected. Deposit and
 * cost-centre filters are added only when their ids are given. The only state is the connection
 * passed to the constructor.
 */
package br.com.seltebex.almoxarifado.model.consulta.consolidado;

import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsultaConsolidadoDAO {

    /**
     * Used by every listing method to run its query. It is set once in the constructor and never
     * reassigned.
     */
    private Conexao conexao;

    public ConsultaConsolidadoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Returns one Consolidado per entry origem that has at least one entry without a note in the
     * range. idCliente and both dates are always bound. Each id is used together with the client
     * id that follows it in the parameter list, and that client id is bound only when its id is
     * non-null.
     */
    public List<Consolidado> listarEntradaSemNotaPorIdClienteEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idCliente,
            UUID idDeposito,
            UUID idClienteDeposito,
            UUID idCentroCusto,
            UUID idClienteCentroCusto,
            Timestamp dataInicio,
            Timestamp dataFim
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        // The second column is a constant, so every row carries the same label. COUNT DISTINCT
        // counts movements rather than product lines, because the join repeats a movement once per
        // line. For example, one movement with three lines of 2, 3 and 5 units adds 1 to the count
        // and 10 to the quantity sum.
        consulta.concatenar(" SELECT movimentoEntrada.origem, 'Sem nota fiscal', COUNT(DISTINCT movimentoEntrada.idMovimentoEntrada), SUM(entradaProduto.quantidade), SUM(entradaProduto.valorTotal) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada movimentoEntrada ");
        consulta.concatenar(" JOIN movimentoEntrada.deposito deposito ");
        // Deposit is an inner join, so a movement must have a deposit to be counted. Cost centre
        // is a left join, so movements without one still count when no cost-centre filter is
        // applied.
        consulta.concatenar(" LEFT JOIN movimentoEntrada.centroCusto centroCusto ");
        // Both bounds are inclusive. A movement dated exactly at dataFim is included.
        consulta.concatenar(" WHERE movimentoEntrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar(" AND movimentoEntrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        consulta.concatenar(" AND movimentoEntrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // This is the only condition that differs from the with-note query, apart from the label.
        // With the same arguments, the two results together cover each matching movement exactly
        // once.
        consulta.concatenar(" AND movimentoEntrada.notaFiscal IS NULL ");
        if (idDeposito != null) {
            consulta.concatenar(" AND deposito.idDeposito = :idDeposito ");
            consulta.concatenar(" AND deposito.idCliente = :idClienteDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
            consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        }
        if (idCentroCusto != null) {
            // Rows with no cost centre carry null here and fail this equality. Once this filter is
            // added, the left join therefore keeps only movements that have a cost centre.
            consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar(" AND centroCusto.idCliente = :idClienteCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
            consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
        }
        // Grouping yields one row per origem value present in the range. An origem with no
        // matching movement produces no row, not a row of zeros. If nothing matches, the returned
        // list is empty.
        consulta.concatenar(" GROUP BY movimentoEntrada.origem ");

        List<Consolidado> listaConsulta = new ArrayList<>();

        // Row indices follow the SELECT column order: 0 origem, 1 label, 2 movement count, 3
        // quantity sum, 4 value sum. Reordering the SELECT means changing these indices as well.
        List<Object[]> lista = conexao.buscar(consulta);
        for (Object[] item : lista) {
            OrigemEntrada movimento = (OrigemEntrada) item[0];
            String semNota = item[1].toString();
            // Converting the count through toString and parseInt gives an int whatever boxed
            // numeric type the count comes back as.
            String quantidade = item[2].toString();
            // These casts require the summed quantidade and valorTotal attributes to come back as
            // BigDecimal.
            BigDecimal quantidadeEntrada = (BigDecimal) item[3];
            BigDecimal valorEntrada = (BigDecimal) item[4];
            Consolidado balancete = new Consolidado(movimento, semNota, Integer.parseInt(quantidade), quantidadeEntrada, valorEntrada);
            listaConsulta.add(balancete);
        }
        return listaConsulta;
    }

    /**
     * Same as the entry query without a note, but it keeps only entries that have a note and
     * labels each row with that text.
     */
    public List<Consolidado> listarEntradaComNotaPorIdClienteEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idCliente,
            UUID idDeposito,
            UUID idClienteDeposito,
            UUID idCentroCusto,
            UUID idClienteCentroCusto,
            Timestamp dataInicio,
            Timestamp dataFim
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        // The column layout matches the other three queries, so the mapping below has the same
        // shape in each method.
        consulta.concatenar(" SELECT movimentoEntrada.origem, 'Com nota fiscal', COUNT(DISTINCT movimentoEntrada.idMovimentoEntrada), SUM(entradaProduto.quantidade), SUM(entradaProduto.valorTotal) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada movimentoEntrada ");
        consulta.concatenar(" JOIN movimentoEntrada.deposito deposito ");
        consulta.concatenar(" LEFT JOIN movimentoEntrada.centroCusto centroCusto ");
        consulta.concatenar(" WHERE movimentoEntrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar(" AND movimentoEntrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        consulta.concatenar(" AND movimentoEntrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // This is the complement of the IS NULL test in the entry query without a note.
        consulta.concatenar(" AND movimentoEntrada.notaFiscal IS NOT NULL ");
        if (idDeposito != null) {
            consulta.concatenar(" AND deposito.idDeposito = :idDeposito ");
            consulta.concatenar(" AND deposito.idCliente = :idClienteDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
            consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        }
        if (idCentroCusto != null) {
            consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar(" AND centroCusto.idCliente = :idClienteCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
            consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
        }
        consulta.concatenar(" GROUP BY movimentoEntrada.origem ");

        List<Consolidado> listaConsulta = new ArrayList<>();

        // Each call builds a fresh ConsultaComParametros, so parameters from earlier calls never
        // carry over.
        List<Object[]> lista = conexao.buscar(consulta);
        for (Object[] item : lista) {
            OrigemEntrada movimento = (OrigemEntrada) item[0];
            String comNota = item[1].toString();
            String quantidade = item[2].toString();
            BigDecimal quantidadeEntrada = (BigDecimal) item[3];
            BigDecimal valorEntrada = (BigDecimal) item[4];
            Consolidado balancete = new Consolidado(movimento, comNota, Integer.parseInt(quantidade), quantidadeEntrada, valorEntrada);
            listaConsulta.add(balancete);
        }
        return listaConsulta;
    }

    /**
     * Exit counterpart of the entry query without a note. The client id binds to
     * movimentoSaida.idCliente under the name idClienteMovimentoSaida, while the deposit and
     * cost-centre pairs work as in the entry methods.
     */
    public List<Consolidado> listarSaidaSemNotaPorIdClienteEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idClienteMovimentoSaida,
            UUID idDeposito,
            UUID idClienteDeposito,
            UUID idCentroCusto,
            UUID idClienteCentroCusto,
            Timestamp dataInicio,
            Timestamp dataFim
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        // The sums come from saidaProduto lines. COUNT DISTINCT on idMovimentoSaida again counts
        // each exit once, however many product lines it has.
        consulta.concatenar(" SELECT movimentoSaida.origem, 'Sem nota fiscal', COUNT(DISTINCT movimentoSaida.idMovimentoSaida), SUM(saidaProduto.quantidade), SUM(saidaProduto.valorTotal) ");
        consulta.concatenar(" FROM SaidaProdutoModel saidaProduto ");
        consulta.concatenar(" JOIN saidaProduto.movimentoSaida movimentoSaida ");
        consulta.concatenar(" JOIN movimentoSaida.deposito deposito ");
        // A left join, as on the entry side, so exits without a cost centre count unless a
        // cost-centre filter is given.
        consulta.concatenar(" LEFT JOIN movimentoSaida.centroCusto centroCusto ");
        consulta.concatenar(" WHERE movimentoSaida.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar(" AND movimentoSaida.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        consulta.concatenar(" AND movimentoSaida.idCliente = :idClienteMovimentoSaida ");
        consulta.adicionarParametro("idClienteMovimentoSaida", idClienteMovimentoSaida);
        // Keeps only exits without a note. The with-note exit query uses the complementary IS NOT
        // NULL.
        consulta.concatenar(" AND movimentoSaida.notaFiscal IS NULL ");
        if (idDeposito != null) {
            consulta.concatenar(" AND deposito.idDeposito = :idDeposito ");
            consulta.concatenar(" AND deposito.idCliente = :idClienteDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
            consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        }
        if (idCentroCusto != null) {
            consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar(" AND centroCusto.idCliente = :idClienteCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
            consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
        }
        // One row per exit origem found in the range, and no rows for origins without exits.
        consulta.concatenar(" GROUP BY movimentoSaida.origem ");

        List<Consolidado> listaConsulta = new ArrayList<>();

        List<Object[]> lista = conexao.buscar(consulta);
        for (Object[] item : lista) {
            // Here index 0 is an OrigemSaida, so the row is built with an exit origin. The
            // variables quantidadeEntrada and valorEntrada hold the exit sums.
            OrigemSaida movimento = (OrigemSaida) item[0];
            String semNota = item[1].toString();
            String quantidade = item[2].toString();
            BigDecimal quantidadeEntrada = (BigDecimal) item[3];
            BigDecimal valorEntrada = (BigDecimal) item[4];
            // Consolidado receives the same five values in the same order as in the entry methods.
            Consolidado balancete = new Consolidado(movimento, semNota, Integer.parseInt(quantidade), quantidadeEntrada, valorEntrada);
            listaConsulta.add(balancete);
        }
        return listaConsulta;
    }

    /**
     * Exit query for movements that have a fiscal note. It mirrors the exit query without a note,
     * except for the note test and the label.
     */
    public List<Consolidado> listarSaidaComNotaPorIdClienteEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idClienteMovimentoSaida,
            UUID idDeposito,
            UUID idClienteDeposito,
            UUID idCentroCusto,
            UUID idClienteCentroCusto,
            Timestamp dataInicio,
            Timestamp dataFim
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        // The label text is what tells these rows apart from those of the exit query without a
        // note, since the origem values can repeat across both results.
        consulta.concatenar(" SELECT movimentoSaida.origem, 'Com nota fiscal', COUNT(DISTINCT movimentoSaida.idMovimentoSaida), SUM(saidaProduto.quantidade), SUM(saidaProduto.valorTotal) ");
        consulta.concatenar(" FROM SaidaProdutoModel saidaProduto ");
        consulta.concatenar(" JOIN saidaProduto.movimentoSaida movimentoSaida ");
        consulta.concatenar(" JOIN movimentoSaida.deposito deposito ");
        consulta.concatenar(" LEFT JOIN movimentoSaida.centroCusto centroCusto ");
        consulta.concatenar(" WHERE movimentoSaida.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar(" AND movimentoSaida.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        consulta.concatenar(" AND movimentoSaida.idCliente = :idClienteMovimentoSaida ");
        consulta.adicionarParametro("idClienteMovimentoSaida", idClienteMovimentoSaida);
        // Complement of the IS NULL test in the exit query without a note. Calling both with the
        // same arguments gives every matching exit exactly once.
        consulta.concatenar(" AND movimentoSaida.notaFiscal IS NOT NULL ");
        if (idDeposito != null) {
            consulta.concatenar(" AND deposito.idDeposito = :idDeposito ");
            consulta.concatenar(" AND deposito.idCliente = :idClienteDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
            consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        }
        // Only the cost-centre id decides whether this block is added. A non-null idCentroCusto
        // with a null client id still binds that null.
        if (idCentroCusto != null) {
            consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar(" AND centroCusto.idCliente = :idClienteCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
            consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
        }
        // Grouping must stay on origem alone. Adding columns would split the rows and change what
        // index 0 holds.
        consulta.concatenar(" GROUP BY movimentoSaida.origem ");

        List<Consolidado> listaConsulta = new ArrayList<>();

        // Rows come back in whatever order the query returns them, since the query has no ORDER
        // BY.
        List<Object[]> lista = conexao.buscar(consulta);
        for (Object[] item : lista) {
            OrigemSaida movimento = (OrigemSaida) item[0];
            String comNota = item[1].toString();
            String quantidade = item[2].toString();
            BigDecimal quantidadeEntrada = (BigDecimal) item[3];
            BigDecimal valorEntrada = (BigDecimal) item[4];
            Consolidado balancete = new Consolidado(movimento, comNota, Integer.parseInt(quantidade), quantidadeEntrada, valorEntrada);
            listaConsulta.add(balancete);
        }
        return listaConsulta;
    }
}
