/*
 * Builds and runs filtered queries over stock exit items of one client, reached through the link
 * entity that ties each exit item to the entry item it consumed. The public builder adds a filter
 * only when its argument is non-null and runs a distinct count with the result. It returns a map
 * holding the date-sorted select under "consulta" and the count under "numeroRegistros". The
 * listing method fetches a page of that select and wraps it with the count in a Pagina; the
 * printing method fetches every row and drops the count.
 */
package br.com.seltebex.almoxarifado.model.consulta.saida;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.sql.Timestamp;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConsultaSaidaDAO {

    private Conexao conexao;

    public ConsultaSaidaDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * numeroPaginaAtual and registrosPorPagina only reach buscarPaginada. The total placed in the
     * Pagina is the distinct count over all filtered rows, not the size of this page.
     */
    public Pagina<SaidaProdutoModel> listarSaidaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idCliente, UUID idProduto, UUID idClienteProduto, UUID idDeposito, UUID idClienteDeposito,
            UUID idCentroCusto, UUID idClienteCentroCusto, Timestamp dataInicio, Timestamp dataFim,
            String notaFiscal, Integer numeroSaida, Integer exercicio, String descricao, Integer numeroPaginaAtual,
            Integer registrosPorPagina, SimNao saidaComCentroVinculado) {

        Map<String, Object> consulta = consultaListagemSaidaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                idCliente, idProduto, idClienteProduto, idDeposito,
                idClienteDeposito, idCentroCusto, idClienteCentroCusto,
                dataInicio, dataFim, notaFiscal, numeroSaida, exercicio,
                saidaComCentroVinculado, descricao);

        List<SaidaProdutoModel> listaConsulta = new ArrayList<>();

        List<Object[]> lista = conexao.buscarPaginada((ConsultaComParametros) consulta.get("consulta"), numeroPaginaAtual,
                registrosPorPagina);

        for (Object[] item : lista) {
            // Each row is the pair selected by the builder, with the exit item first and its date
            // second; only the item is kept.
            SaidaProdutoModel saida = (SaidaProdutoModel) item[0];
            
            listaConsulta.add(saida);
        }

        return new Pagina<>(
                listaConsulta,
                (Long) consulta.get("numeroRegistros")
        );
    }
    
    /**
     * Applies the same filters as the listing but without paging, so every matching exit item is
     * loaded at once, in date order.
     */
    public List<SaidaProdutoModel> imprimirSaidaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idCliente, UUID idProduto, UUID idClienteProduto, UUID idDeposito, UUID idClienteDeposito,
            UUID idCentroCusto, UUID idClienteCentroCusto, Timestamp dataInicio, Timestamp dataFim,
            String notaFiscal, Integer numeroSaida, Integer exercicio, String descricao, SimNao saidaComCentroVinculado) {

        Map<String, Object> consulta = consultaListagemSaidaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
                idCliente, idProduto, idClienteProduto, idDeposito,
                idClienteDeposito, idCentroCusto, idClienteCentroCusto,
                dataInicio, dataFim, notaFiscal, numeroSaida, exercicio,
                saidaComCentroVinculado, descricao);

        List<SaidaProdutoModel> listaConsulta = new ArrayList<>();

        List<Object[]> lista = conexao.buscar((ConsultaComParametros) consulta.get("consulta"));

        for (Object[] item : lista) {
            SaidaProdutoModel saida = (SaidaProdutoModel) item[0];
            
            listaConsulta.add(saida);
        }

        return listaConsulta;
    }

    /**
     * idCliente is always required. Every other filter is skipped when null, and the two text
     * filters are also skipped when blank. Each fragment ends with a space because the next
     * fragment starts directly with AND.
     */
    public Map<String, Object> consultaListagemSaidaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idCliente, UUID idProduto, UUID idClienteProduto, UUID idDeposito, UUID idClienteDeposito,
            UUID idCentroCusto, UUID idClienteCentroCusto, Timestamp dataInicio, Timestamp dataFim, String notaFiscal,
            Integer numeroSaida, Integer exercicio, SimNao saidaComCentroVinculado, String descricao) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        // Starting from the link entity means an exit item drawn from several entries appears once
        // per entry, which is why the count and the select below use DISTINCT.
        consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar(" JOIN saidaEntrada.saida saidaProduto ");
        consulta.concatenar(" JOIN saidaEntrada.entrada entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
        consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idProduto != null) {
            consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
            // The product filter matches both the id and its owning client, so idClienteProduto
            // must accompany idProduto.
            consulta.concatenar("AND entradaProduto.produto.idCliente = :idClienteProduto ");
            consulta.adicionarParametro("idProduto", idProduto);
            consulta.adicionarParametro("idClienteProduto", idClienteProduto);
        }

        if (idDeposito != null) {
            consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.concatenar("AND entrada.deposito.idCliente = :idClienteDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
            consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        }

        if (idCentroCusto != null) {
            // When saidaComCentroVinculado is S, the parenthesized condition also accepts exits
            // whose linked cost center id equals idCentroCusto; otherwise it matches only the cost
            // center and its client. saidaComCentroVinculado must be non-null whenever
            // idCentroCusto is set, because equals is called on it.
            consulta.concatenar("AND ((saida.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar("AND saida.centroCusto.idCliente = :idClienteCentroCusto) ");
            if (saidaComCentroVinculado.equals(SimNao.S)) {
                consulta.concatenar("OR saida.idCentroCustoVinculado = :idCentroCusto  ");
            }
            consulta.concatenar(") ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
            consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
        }

        if (dataInicio != null) {
            consulta.concatenar("AND saida.data >= :dataInicio ");
            consulta.adicionarParametro("dataInicio", dataInicio);
        }

        if (dataFim != null) {
            consulta.concatenar("AND saida.data <= :dataFim ");
            consulta.adicionarParametro("dataFim", dataFim);
        }

        if (notaFiscal != null && !notaFiscal.isBlank()) {
            consulta.concatenar("AND saida.notaFiscal = :notaFiscal ");
            consulta.adicionarParametro("notaFiscal", notaFiscal);
        }

        if (numeroSaida != null) {
            consulta.concatenar("AND saida.numero = :numero ");
            consulta.adicionarParametro("numero", numeroSaida);
        }

        if (exercicio != null) {
            // Compares only the year part of the exit date, so exercicio must be a plain year
            // number.
            consulta.concatenar("AND extract(year from saida.data ) = :data ");
            consulta.adicionarParametro("data", exercicio);
        }

        if (descricao != null && !descricao.isBlank()) {
            // The column side replaces accented characters through TRANSLATE, and the parameter
            // side strips accents in Java, so both sides compare without accents. UPPER on both
            // sides ignores case.
            consulta.concatenar(" AND UPPER(TRANSLATE(saida.descricao, ");
            consulta.concatenar(" 'ÁÀÂÃÄÅàáâãäåĀāąĄæÆÇçćĆčČ¢©đĐďĎÈÉÊËèéêëěĚĒēęĘÌÍÎÏìíîïĪīłŁ£ÑñňŇńŃÒÓÔÕÕÖØòóôõöøŌōřŘ®ŠšśŚßťŤÙÚÛÜùúûüůŮŪūµ×¥ŸÿýÝŽžżŻźŹ', ");
            consulta.concatenar(" 'aaaaaaaaaaaaaaaaaaccccccccddddeeeeeeeeeeeeeeiiiiiiiiiilllnnnnnooooooooooooooooorrsssssttuuuuuuuuuuuuuxyyyyyzzzzzz\')) LIKE UPPER(:descricao) ");

            // NFD splits an accented letter into a base letter plus a combining mark, and the
            // regex drops every non-ASCII character. For example, "Café" becomes "Cafe" and is
            // then bound as "%Cafe%" for a contains match.
            String descricaoBusca = Normalizer.normalize(descricao, Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "");

            consulta.adicionarParametro("descricao", "%" + descricaoBusca + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();
        // Counting distinct exit items matches the distinct items the select returns, so the page
        // total agrees with the listing.
        contador.concatenar(" SELECT COUNT(DISTINCT saidaProduto) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        // saida.data is selected beside the item because SQL requires ORDER BY columns in the
        // select list when DISTINCT is used; callers discard this second column.
        consultaPaginada.concatenar(" SELECT DISTINCT saidaProduto, saida.data ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY saida.data ");

        // Both public methods read these two keys and cast their values, so the key names must
        // stay in step with them.
        Map<String, Object> objetoRetorno = new HashMap<>();
        objetoRetorno.put("consulta", consultaPaginada);
        objetoRetorno.put("numeroRegistros", numeroRegistros);

        return objetoRetorno;
    }
}
