/*
 * Runs the stock queries for the consultation screen and its reports. Each method asks
 * EstoqueConsultaHelper to build a parameterized native query for the client and filters, then
 * hands it to Conexao to execute. The counter and paged calls take the business filters from the
 * request, while the report calls receive an EstoqueFiltroVO directly.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque;

import br.com.seltebex.almoxarifado.controller.consulta.estoque.ConsultaEstoqueRQ;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.EstoqueFiltroVO;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.math.BigInteger;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class ConsultaEstoqueFiltroDAO extends ConsultaEstoqueDAO {

    /**
     * This is the same connection passed to the superclass, kept here to run the queries built
     * below.
     */
    private Conexao conexao;

    public ConsultaEstoqueFiltroDAO(Conexao conexao) {
        super(conexao);
        this.conexao = conexao;
    }

    public Optional<BigInteger> consultaEstoqueProdutoContador(
            ConsultaEstoqueRQ params, UUID idCliente) {

        ConsultaComParametros consulta = EstoqueConsultaHelper.montarConsultaMovimentoContador(params.getFiltrosNegocio(),
                idCliente);
        // The cast assumes the count comes back as a BigInteger; a null result becomes an empty
        // Optional.
        return Optional.ofNullable((BigInteger) conexao.buscarResultadoUnicoNativo(consulta));
    }

    public List<Object[]> consultaEstoqueProdutoPaginado(
            ConsultaEstoqueRQ params, UUID idCliente) {

        ConsultaComParametros consulta = EstoqueConsultaHelper.montarConsultaMovimentoPaginado(params.getFiltrosNegocio(),
                idCliente);
        return conexao.buscarPaginadaSqlNativo(consulta,
                params.getNumeroPaginaAtual(),
                params.getRegistrosPorPagina());
    }

    public List<Object[]> consultaEstoqueProdutoParaRelatorioSintetico(EstoqueFiltroVO params, UUID idCliente) {
        ConsultaComParametros consulta = EstoqueConsultaHelper.montarConsultaMovimentoSintetico(params, idCliente);
        return conexao.buscarSqlNativo(consulta);
    }

    public List<String[]> consultaEstoqueProdutoParaRelatorioAnalitico(EstoqueFiltroVO params, UUID idCliente) {
        ConsultaComParametros consulta = EstoqueConsultaHelper.montarConsultaMovimentoAnalitico(params, idCliente);
        // Execution and the deficit calculation happen in the inherited calculaDeficit, which
        // yields each row as strings.
        return calculaDeficit(consulta);
    }

}
