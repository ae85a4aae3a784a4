package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class MovimentoEntradaDAO {

    private Conexao conexao;

    private ConfiguracaoDTO parametros;

    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParaSaidaProdutoModelComMultiplicador(SaidaProdutoModel saidaProduto) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        query.adicionarParametro("idMultiplicador", saidaProduto.getMultiplicador().getIdMultiplicadorProduto());
        UUID idCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto() != null ? saidaProduto.getMovimentoSaida().getCentroCusto().getIdCentroCusto() : null;
        if (idCentroCusto != null) {
            query.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        query.concatenar(") ");
        // o multiplicador vale para as entradas com e sem centro de custo
        query.concatenar("AND entradaProduto.multiplicador.idMultiplicadorProduto = :idMultiplicador ");
        if (saidaProduto.getValidade() != null) {
            query.concatenar("AND entradaProduto.validade = :validade ");
            query.adicionarParametro("validade", saidaProduto.getValidade());
        }
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        query.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        query.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        query.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        query.concatenar(") ");
        query.concatenar("ORDER BY entrada.centroCusto NULLS LAST, COALESCE(entradaProduto.validade, ");
        if (parametros.ehPostgresql()) {
            query.concatenar("NOW() ");
        } else if (parametros.ehOracle()) {
            query.concatenar("SYSDATE ");
        }
        query.concatenar("), entrada.data ");
        query.adicionarParametro("idCliente", saidaProduto.getMovimentoSaida().getIdCliente());
        query.adicionarParametro("idDeposito", saidaProduto.getMovimentoSaida().getDeposito().getIdDeposito());
        query.adicionarParametro("idProduto", saidaProduto.getProduto().getIdProduto());
        query.adicionarParametro("efetivado", true);
        query.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(query);
    }

    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParaSaidaProdutoModel(SaidaProdutoModel saidaProduto) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        UUID idCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto() != null ? saidaProduto.getMovimentoSaida().getCentroCusto().getIdCentroCusto() : null;
        if (idCentroCusto != null) {
            query.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        query.concatenar(") ");
        if (saidaProduto.getValidade() != null) {
            query.concatenar("AND entradaProduto.validade = :validade ");
            query.adicionarParametro("validade", saidaProduto.getValidade());
        }
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        query.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        query.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        query.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        query.concatenar(") ");
        query.concatenar("ORDER BY entrada.centroCusto NULLS LAST, COALESCE(entradaProduto.validade, ");
        if (parametros.ehPostgresql()) {
            query.concatenar("NOW() ");
        } else if (parametros.ehOracle()) {
            query.concatenar("SYSDATE ");
        }
        query.concatenar("), entrada.data ");
        query.adicionarParametro("idCliente", saidaProduto.getMovimentoSaida().getIdCliente());
        query.adicionarParametro("idDeposito", saidaProduto.getMovimentoSaida().getDeposito().getIdDeposito());
        query.adicionarParametro("idProduto", saidaProduto.getProduto().getIdProduto());
        query.adicionarParametro("efetivado", true);
        query.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(query);
    }

    /**
     * Busca os produtos de entrada disponíveis para um item de movimento de saída,
     * aceitando entradas sem centro de custo, do centro de custo da saída ou do seu
     * centro de custo principal e, quando informada, do centro de custo da entrada base
     * ou do seu centro de custo principal.
     *
     * @param saidaProduto       modelo de SaidaProdutoModel
     * @param entradaProdutoBase modelo de EntradaProdutoModel
     * @return List<EntradaProdutoModel>
     */
    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParaMovimentoSaida(SaidaProdutoModel saidaProduto, EntradaProdutoModel entradaProdutoBase) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        UUID idCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto() != null ? saidaProduto.getMovimentoSaida().getCentroCusto().getIdCentroCusto() : null;
        if (idCentroCusto != null) {
            query.concatenar(" OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
            query.concatenar(" OR entrada.centroCusto.idCentroCusto = ( ");
            query.concatenar(" SELECT centroCustoPrincipal.idCentroCusto ");
            query.concatenar(" FROM CentroCustoModel centroCustoVinculado, CentroCustoModel centroCustoPrincipal ");
            query.concatenar(" WHERE centroCustoVinculado.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
            query.concatenar(" AND centroCustoPrincipal.idCentroCusto = centroCustoVinculado.centroCustoPrincipal.idCentroCusto ");
            query.concatenar(" )");
        }
        if (entradaProdutoBase != null) {
            UUID idCCEntradaProduto = entradaProdutoBase.getMovimentoEntrada().getCentroCusto().getIdCentroCusto();
            query.concatenar(" OR entrada.centroCusto.idCentroCusto = :idCCEntradaProduto ");
            query.concatenar(" OR entrada.centroCusto.idCentroCusto = ( ");
            query.concatenar("     SELECT centroCustoPrincipal.idCentroCusto ");
            query.concatenar("     FROM CentroCustoModel centroCustoVinculado, CentroCustoModel centroCustoPrincipal ");
            query.concatenar("     WHERE centroCustoVinculado.idCentroCusto = :idCCEntradaProduto ");
            query.concatenar("     AND centroCustoPrincipal.idCentroCusto = centroCustoVinculado.centroCustoPrincipal.idCentroCusto ");
            query.concatenar(" )");
            query.adicionarParametro("idCCEntradaProduto", idCCEntradaProduto);
        }
        query.concatenar(") ");

        if (entradaProdutoBase != null) {
            if (entradaProdutoBase.getValidade() != null) {
                query.concatenar("AND entradaProduto.validade = :validade ");
                query.adicionarParametro("validade", entradaProdutoBase.getValidade());
            }
            if (saidaProduto.getLote() != null) {
                query.concatenar("AND entradaProduto.loteProduto = :lote ");
                query.adicionarParametro("lote", entradaProdutoBase.getLoteProduto());
            }
        } else {
            if (saidaProduto.getValidade() != null) {
                query.concatenar("AND entradaProduto.validade = :validade ");
                query.adicionarParametro("validade", saidaProduto.getValidade());
            }
            if (saidaProduto.getValidade() == null) {
                query.concatenar("AND entradaProduto.validade IS NULL ");
            }
            if (saidaProduto.getLote() != null) {
                query.concatenar("AND entradaProduto.loteProduto = :lote ");
                query.adicionarParametro("lote", saidaProduto.getLote());
            }
            if (saidaProduto.getLote() == null || saidaProduto.getLote().isBlank()) {
                query.concatenar("AND (entradaProduto.loteProduto = '' ");
                query.concatenar("OR entradaProduto.loteProduto IS NULL )");
            }
        }

        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        query.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        query.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        query.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        query.concatenar(") ");
        query.concatenar("ORDER BY entrada.centroCusto NULLS LAST, COALESCE(entradaProduto.validade, ");
        if (parametros.ehPostgresql()) {
            query.concatenar("NOW() ");
        } else if (parametros.ehOracle()) {
            query.concatenar("SYSDATE ");
        }
        query.concatenar("), entrada.data ");
        query.adicionarParametro("idCliente", saidaProduto.getMovimentoSaida().getIdCliente());
        query.adicionarParametro("idDeposito", saidaProduto.getMovimentoSaida().getDeposito().getIdDeposito());
        query.adicionarParametro("idProduto", saidaProduto.getProduto().getIdProduto());
        query.adicionarParametro("efetivado", true);
        query.adicionarParametro("bloqueado", SimNao.S);
        List<EntradaProdutoModel> teste = conexao.buscar(query);
        return teste;
    }

    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParaOrdemSeparacaoUsandoASaidaProdutoModel(SaidaProdutoModel saidaProduto, String lote) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        UUID idCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto() != null ? saidaProduto.getMovimentoSaida().getCentroCusto().getIdCentroCusto() : null;
        if (idCentroCusto != null) {
            query.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        query.concatenar(") ");
        if (saidaProduto.getValidade() != null) {
            query.concatenar("AND entradaProduto.validade = :validade ");
            query.adicionarParametro("validade", saidaProduto.getValidade());
        }
        if (saidaProduto.getValidade() == null) {
            query.concatenar("AND entradaProduto.validade IS NULL ");
        }
        if (lote != null && !lote.isBlank()) {
            query.concatenar("AND entradaProduto.loteProduto = :lote ");
            query.adicionarParametro("lote", lote);
        }
        if (lote == null || lote.isBlank()) {
            query.concatenar("AND (entradaProduto.loteProduto = '' ");
            query.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        query.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        query.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        query.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        query.concatenar(") ");
        query.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS LAST, entrada.data ");
        query.adicionarParametro("idCliente", saidaProduto.getMovimentoSaida().getIdCliente());
        query.adicionarParametro("idDeposito", saidaProduto.getMovimentoSaida().getDeposito().getIdDeposito());
        query.adicionarParametro("idProduto", saidaProduto.getProduto().getIdProduto());
        query.adicionarParametro("efetivado", true);
        query.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(query);
    }

    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdFornecedor(UUID idCliente, UUID idDeposito, UUID idFornecedor, String nome) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT DISTINCT entradaProduto ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("JOIN entradaProduto.fornecedor fornecedor ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND fornecedor.idFornecedor = :idFornecedor ");
        query.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        if (nome != null && !nome.isBlank()) {
            query.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            query.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            query.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }
        query.adicionarParametro("idCliente", idCliente);
        query.adicionarParametro("idDeposito", idDeposito);
        query.adicionarParametro("idFornecedor", idFornecedor);
        query.adicionarParametro("efetivado", true);
        return conexao.buscar(query);
    }

    public BigDecimal quantidadeDisponivelPorIdEntradaProduto(UUID idCliente, UUID idEntradaProduto) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT entradaProduto.quantidade - (");
        query.concatenar("\tSELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        query.concatenar("\tFROM SaidaProdutoEntradaModel saidaEntrada ");
        query.concatenar("\tWHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
        query.concatenar(")");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("WHERE entradaProduto.idEntradaProduto = :idEntradaProduto ");
        query.concatenar("AND entradaProduto.movimentoEntrada.idCliente = :idCliente ");
        query.adicionarParametro("idEntradaProduto", idEntradaProduto);
        query.adicionarParametro("idCliente", idCliente);
        return (BigDecimal) conexao.buscarPrimeiroResultado(query);
    }

    public BigDecimal quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
        var query = new ConsultaComParametros();
        query.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        query.concatenar("FROM EntradaProdutoModel entradaProduto ");
        query.concatenar("JOIN entradaProduto.produto produto ");
        query.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        query.concatenar("WHERE entrada.idCliente = :idCliente ");
        query.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        query.concatenar("AND entrada.efetivado = :efetivado ");
        query.concatenar("AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            query.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            query.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        query.concatenar(") ");
        query.concatenar("AND produto.idProduto = :idProduto ");
        query.adicionarParametro("idCliente", idCliente);
        query.adicionarParametro("idDeposito", idDeposito);
        query.adicionarParametro("idProduto", idProduto);
        query.adicionarParametro("efetivado", true);
        return (BigDecimal) conexao.buscarPrimeiroResultado(query);
    }
}
