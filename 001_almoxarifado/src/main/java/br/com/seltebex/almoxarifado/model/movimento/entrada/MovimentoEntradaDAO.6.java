package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class MovimentoEntradaDAO {

    private Conexao conexao;

    private static final List<OrigemEntrada> ORIGENS_SEM_HISTORICO_DE_VALOR
            = Arrays.asList(OrigemEntrada.DEVOLUCAO, OrigemEntrada.ENTRADA_POR_INVENTARIO);

    private static final BigDecimal VALOR_UNITARIO_MINIMO = new BigDecimal("0.01");

    private void concatenarApenasEntradasComValor(ConsultaComParametros consulta) {
        consulta.concatenar(" AND entradaProduto.quantidade > 0 AND entradaProduto.valorTotal >= "
                + ":valorUnitarioMinimo * entradaProduto.quantidade ");
        consulta.adicionarParametro("valorUnitarioMinimo", VALOR_UNITARIO_MINIMO);
    }

    private void concatenarOrigensDesconsideradas(ConsultaComParametros consulta, List<OrigemEntrada> origens) {
        consulta.concatenar(" AND entrada.origem NOT IN (:origensDesconsideradas) ");
        consulta.adicionarParametro("origensDesconsideradas", origens);
    }

    public Timestamp ultimaDataQueEntrouProdutoNoDeposito(UUID idDeposito, UUID idCliente, UUID idProduto,
            boolean desconsiderarDevolucaoEInventario) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT MAX(entrada.data) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");

        consulta.concatenar(" WHERE entrada.deposito.idDeposito = :idDeposito ");
        consulta.adicionarParametro("idDeposito", idDeposito);

        consulta.concatenar(" AND entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        
        if(desconsiderarDevolucaoEInventario) {
            concatenarOrigensDesconsideradas(consulta, ORIGENS_SEM_HISTORICO_DE_VALOR);
            concatenarApenasEntradasComValor(consulta);
        }

        return (Timestamp) conexao.buscarResultadoUnico(consulta);
    }
    
    public List<Object[]> produtosComHistoricoDeValor(UUID idCliente, Collection<UUID> idsProduto, Collection<UUID> idsDeposito) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT produto.idProduto, entrada.deposito.idDeposito ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entrada.deposito.idDeposito IN (:idsDeposito) ");
        consulta.adicionarParametro("idsDeposito", idsDeposito);
        consulta.concatenar("AND produto.idProduto IN (:idsProduto) ");
        consulta.adicionarParametro("idsProduto", idsProduto);
        
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        
        concatenarApenasEntradasComValor(consulta);
        concatenarOrigensDesconsideradas(consulta, ORIGENS_SEM_HISTORICO_DE_VALOR);
        
        return conexao.buscar(consulta);
    }
    
    public BigDecimal valorUnitarioDaUltimaEntradaDoProduto(UUID idCliente, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT entradaProduto.valorTotal / entradaProduto.quantidade ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");

        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        
        consulta.concatenar(" AND entradaProduto.quantidade > 0 ");
        
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        
        consulta.concatenar(" AND entrada.origem <> :origem ");
        consulta.adicionarParametro("origem", OrigemEntrada.DEVOLUCAO);
        
        consulta.concatenar(" ORDER BY entrada.data DESC ");
        
        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }

    public BigDecimal quantidadeEntradaDeProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(UUID idCliente,
            UUID idDeposito, UUID idProduto, UUID idClienteProduto, Timestamp dataInicio, Timestamp dataFim) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT COALESCE( SUM(entradaProduto.quantidade) , 0) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");

        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idDeposito != null) {
            consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        
        consulta.concatenar(" AND produto.idCliente = :idClienteProduto ");
        consulta.adicionarParametro("idClienteProduto", idClienteProduto);

        consulta.concatenar(" AND entrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);

        consulta.concatenar(" AND entrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);

        return (BigDecimal) conexao.buscarResultadoUnico(consulta);
    }

    public boolean existeMesmaNotaFiscalParaMesmoIdFornecedorEIdCliente(UUID idCliente, UUID idFornecedor,
            String notaFiscal) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT entrada ");
        consulta.concatenar(" FROM MovimentoEntradaModel entrada ");

        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        consulta.concatenar(" AND entrada.fornecedor.idFornecedor = :idFornecedor ");
        consulta.adicionarParametro("idFornecedor", idFornecedor);

        consulta.concatenar(" AND entrada.notaFiscal = :notaFiscal ");
        consulta.adicionarParametro("notaFiscal", notaFiscal);

        return conexao.buscar(consulta).size() > 0;
    }

    public List<OpcaoParaSelect> listarEntradaProdutoNaoDevolvidoPorIdClienteENumeroTransferencia(UUID idCliente,
            UUID idNumeroTransferencia) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT DISTINCT entradaProduto.produto, ( ");
        consulta.concatenar("\tSELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false END FROM InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("\tWHERE inventarioProduto.produto.idProduto = entradaProduto.produto.idProduto ");
        consulta.concatenar("\tAND inventarioProduto.deposito.idDeposito = transferencia.deposito.idDeposito ");
        consulta.concatenar("\tAND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.concatenar("\tAND inventarioProduto.inventario.idCliente = :idCliente ");
        consulta.concatenar(") ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");

        consulta.concatenar("JOIN entradaProduto.movimentoEntrada transferencia ");

        consulta.concatenar("WHERE transferencia.idCliente = :idCliente ");
        consulta.concatenar("AND transferencia.origem = :origemTransferencia ");
        consulta.concatenar("AND transferencia.efetivado = :efetivado ");

        consulta.concatenar("AND entradaProduto.quantidade > ( ");
        consulta.concatenar("   SELECT COALESCE(SUM(devolucaoProduto.quantidade), 0) ");
        consulta.concatenar("   FROM EntradaProdutoModel devolucaoProduto ");
        consulta.concatenar("   JOIN devolucaoProduto.movimentoEntrada devolucao ");
        consulta.concatenar("   WHERE devolucao.idCliente = :idCliente ");
        consulta.concatenar("   AND devolucao.origem = :origemDevolucao ");

        consulta.concatenar(
                "   AND devolucao.transferencia.idMovimentoEntrada = transferencia.idMovimentoEntrada ");
        consulta.concatenar("   AND devolucaoProduto.produto.idProduto = entradaProduto.produto.idProduto ");
        consulta.concatenar(") ");
        consulta.concatenar("AND transferencia.idMovimentoEntrada = :idNumeroTransferencia ");
        consulta.adicionarParametro("origemDevolucao", OrigemEntrada.DEVOLUCAO);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origemTransferencia", OrigemEntrada.TRANSFERENCIA);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("idNumeroTransferencia", idNumeroTransferencia);

        List<Object[]> lista = conexao.buscar(consulta);
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        for (Object[] item : lista) {
            ProdutoModel produto = (ProdutoModel) item[0];
            boolean inventario = item[1].toString().equals("true");
            retorno.add(new OpcaoParaSelect(
                    produto.getIdProduto(),
                    produto.getCodigo() + " - " + produto.getNome(),
                    // desabilitado quando há inventário aberto ou o produto está bloqueado
                    inventario || produto.getBloqueado().equals(SimNao.S)
            ));
        }
        return retorno;
    }

    /**
     * Retorna a quantidade transferida do produto menos a quantidade já devolvida
     * para a transferência informada.
     */
    public BigDecimal quantidadeProdutoNaoDevolvidoPorIdClienteENumeroTransferenciaEIdProduto(UUID idCliente,
            UUID idNumeroTransferencia, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT COALESCE(SUM(devolucaoProduto.quantidade), 0) ");
        consulta.concatenar(" FROM EntradaProdutoModel devolucaoProduto ");
        consulta.concatenar(" JOIN devolucaoProduto.movimentoEntrada devolucao ");
        consulta.concatenar(" WHERE devolucao.idCliente = :idCliente ");
        consulta.concatenar(" AND devolucao.origem = :origemDevolucao ");
        consulta.concatenar(" AND devolucao.transferencia.idMovimentoEntrada = :idNumeroTransferencia ");
        consulta.concatenar(" AND devolucaoProduto.produto.idProduto = :idProduto ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origemDevolucao", OrigemEntrada.DEVOLUCAO);
        consulta.adicionarParametro("idNumeroTransferencia", idNumeroTransferencia);
        consulta.adicionarParametro("idProduto", idProduto);

        BigDecimal valorDevolvido = (BigDecimal) conexao.buscarResultadoUnico(consulta);

        consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) - :valorDevolvido ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada transferencia ");
        consulta.concatenar("WHERE transferencia.idCliente = :idCliente ");
        consulta.concatenar("AND transferencia.origem = :origemTransferencia ");
        consulta.concatenar("AND transferencia.efetivado = :efetivado ");
        consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.concatenar("AND transferencia.idMovimentoEntrada = :idNumeroTransferencia ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origemTransferencia", OrigemEntrada.TRANSFERENCIA);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("idNumeroTransferencia", idNumeroTransferencia);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("valorDevolvido", valorDevolvido);

        return (BigDecimal) conexao.buscarResultadoUnico(consulta);
    }

    public BigDecimal retornarTotalProdutoMes(UUID idCliente, UUID idProduto, Integer mes, Integer ano) {

        Date dataFim = TrataData.getUltimoDiaDoMes(mes + 1, ano);
        dataFim = TrataData.ajustarHoraPara23e59(dataFim);
        Date dataInicio = TrataData.getPrimeiroDiaDoMes(dataFim);
        dataInicio = TrataData.ajustaHoraParaZeroHoras(dataInicio);

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.valorTotal), 0)   ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        consulta.concatenar("AND entrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar("AND entrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        return (BigDecimal) conexao.buscarResultadoUnico(consulta);

    }

    public BigDecimal retornarTotalCentroCustoMes(UUID idCliente, UUID idCentroCusto, Integer mes, Integer ano) {

        Date dataFim = TrataData.getUltimoDiaDoMes(mes + 1, ano);
        dataFim = TrataData.ajustarHoraPara23e59(dataFim);
        Date dataInicio = TrataData.getPrimeiroDiaDoMes(dataFim);
        dataInicio = TrataData.ajustaHoraParaZeroHoras(dataInicio);

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.valorTotal), 0)   ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        consulta.concatenar("AND entrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar("AND entrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        return (BigDecimal) conexao.buscarResultadoUnico(consulta);

    }
    
    public Pagina<Object[]> listarProdutosQueTenhaEstoquePorIdClienteEIdDepositoEIdCentroCustoELikeNome(UUID idCliente,
            UUID idDeposito, UUID idCentroCusto, String nome, Integer numeroPaginaAtual) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("LEFT JOIN entradaProduto.enderecos enderecoEntrada\t");
        consulta.concatenar("LEFT JOIN enderecoEntrada.enderecoProduto enderecoProduto\t");
        consulta.concatenar("LEFT JOIN enderecoProduto.depositoEndereco depositoEndereco\t");
        
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = TRUE ");
        
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");
        
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if(idCentroCusto != null) {
            consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(") ");
        
        if(nome != null && !nome.isBlank()){
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%"+nome.toUpperCase()+"%");
        }
        
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("bloqueado", SimNao.S);
        
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT produto.idProduto) ");
        contador.concatenar(consulta);
        
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        
        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        
        consultaPaginada.concatenar("SELECT DISTINCT produto.idProduto, produto.codigo || ' - ' || produto.nome, ( ");
        consultaPaginada.concatenar("\tSELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false end FROM InventarioProdutoModel inventarioProduto ");
        consultaPaginada.concatenar("\tWHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consultaPaginada.concatenar("\tAND inventarioProduto.deposito.idDeposito = entrada.deposito.idDeposito ");
        consultaPaginada.concatenar("\tAND inventarioProduto.inventario.dataFechado IS NULL ");
        consultaPaginada.concatenar("\tAND inventarioProduto.inventario.idCliente = entrada.idCliente ");
        consultaPaginada.concatenar("), produto.bloqueado, entradaProduto.quantidade, entradaProduto.idEntradaProduto ");
        consultaPaginada.concatenar(consulta);
        
        List<Object[]> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, 1000);
        
        return new Pagina<>(listaConsulta, numeroRegistros);
        
    }

}
