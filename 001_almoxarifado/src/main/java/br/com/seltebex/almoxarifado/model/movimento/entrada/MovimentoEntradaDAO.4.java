package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.tratamento.TrataData;
import br.com.seltebex.utils.tratamento.TrataNulo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class MovimentoEntradaDAO  {

    private Conexao conexao;

    public List<OpcaoParaSelect> listarMovimentoEntradaTransferenciaNaoDevolvidaPorIdClienteELikeNumero(UUID idCliente, String numero, UUID idUsuario, List<UUID> idsPapeis) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT transferencia ");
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
        consulta.concatenar("   AND devolucao.transferencia.idMovimentoEntrada = transferencia.idMovimentoEntrada ");
        consulta.concatenar("   AND devolucaoProduto.produto.idProduto = entradaProduto.produto.idProduto ");
        consulta.concatenar(") ");
        if (numero != null && !numero.isBlank()) {
            consulta.concatenar("AND str(transferencia.numero) LIKE :numero ");
            consulta.adicionarParametro("numero", "%" + numero.toUpperCase() + "%");
        }
        if (idUsuario != null || idsPapeis != null && idsPapeis.size() > 0) {
            consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "transferencia", idCliente));
            consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "transferencia", idCliente));
        }
        consulta.adicionarParametro("origemDevolucao", OrigemEntrada.DEVOLUCAO);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origemTransferencia", OrigemEntrada.TRANSFERENCIA);
        consulta.adicionarParametro("efetivado", true);

        List<MovimentoEntradaModel> lista = conexao.buscar(consulta);

        return lista.stream()
                .map(item -> new OpcaoParaSelect(item.getIdMovimentoEntrada(), TrataNulo.getStringDeUmObject(item.getNumero())))
                .collect(Collectors.toList());
    }

    public UUID retornarIdProdutoDaEntradaProdutoPorIdEntradaProduto(UUID idCliente, UUID idEntradaProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT produto.idProduto ");
        consulta.concatenar(" FROM EntradaProdutoModel entrada ");
        consulta.concatenar(" JOIN entrada.produto produto ");
        consulta.concatenar(" WHERE entrada.idEntradaProduto = :idEntradaProduto ");
        consulta.concatenar(" AND entrada.movimentoEntrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
        consulta.adicionarParametro("idCliente", idCliente);
        return (UUID) conexao.buscarResultadoUnico(consulta);
    }

    public Integer retornaUltimoNumeroPorIdClienteEOrigem(UUID idCliente, List<OrigemEntrada> origens) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT COALESCE(MAX(entrada.numero), 0) ");
        consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entrada.origem IN :origens ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("origens", origens);
        return (Integer) conexao.buscarResultadoUnico(consulta);
    }

    public List<OpcaoParaSelect> listarProdutosPorIdClienteEIdDeposito(UUID idCliente, UUID idDeposito, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT produto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("efetivado", true);

        List<ProdutoModel> lista = conexao.buscar(consulta);

        return lista.stream()
                .map(item -> new OpcaoParaSelect(item.getIdProduto(), item.getCodigo() + " - " + item.getNome()))
                .collect(Collectors.toList());
    }

    public BigDecimal quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdProduto(UUID idCliente, UUID idDeposito, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }

    public boolean verificarMovimentoEntradaTemProdutoSendoInventariado(UUID idCliente, UUID idMovimentoEntrada) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false END ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto, InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entrada.deposito deposito ");
        consulta.concatenar("WHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consulta.concatenar("AND inventarioProduto.deposito.idDeposito = deposito.idDeposito ");
        consulta.concatenar("AND inventarioProduto.inventario.idCliente = entrada.idCliente ");
        consulta.concatenar("AND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.concatenar("AND entrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.concatenar("AND entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
        return (Boolean) conexao.buscarResultadoUnico(consulta);
    }

    public List<EntradaProdutoModel> listarProdutoEntradaDisponivelESemEnderecoPorIdClienteEIdDeposito(UUID idCliente, UUID idDeposito, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN (SELECT enderecoEntrada.entradaProduto.idEntradaProduto ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND UPPER(produto.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("efetivado", true);
        return conexao.buscar(consulta);
    }

    public MovimentoEntradaModel buscarMovimentoEntradaPorIdClienteECodigo(UUID idCliente, Integer codEntidade, Integer idRequisicaoCompra, Integer idEmpenho, Integer idMovimento, Integer codigo, List<OrigemEntrada> origens) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entrada ");
        consulta.concatenar("FROM MovimentoEntradaModel entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.codEntidade = :codEntidade ");
        consulta.concatenar("AND entrada.idRequisicaoCompra = :idRequisicaoCompra ");
        consulta.concatenar("AND entrada.idEmpenho = :idEmpenho ");
        consulta.concatenar("AND entrada.idMovimento = :idMovimento ");
        consulta.concatenar("AND entrada.codigo = :codigo ");
        consulta.concatenar("AND entrada.origem IN :origens ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codEntidade", codEntidade);
        consulta.adicionarParametro("idRequisicaoCompra", idRequisicaoCompra);
        consulta.adicionarParametro("idEmpenho", idEmpenho);
        consulta.adicionarParametro("idMovimento", idMovimento);
        consulta.adicionarParametro("codigo", codigo);
        consulta.adicionarParametro("origens", origens);

        return (MovimentoEntradaModel) conexao.buscarResultadoUnico(consulta);
    }

    public EntradaProdutoModel buscarEntradaProdutoPorIdMovimentoEntradaECodigoEntradaProduto(UUID idMovimentoEntrada, Integer sequencia) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT produto ");
        consulta.concatenar("FROM EntradaProdutoModel produto ");
        consulta.concatenar("WHERE produto.movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.concatenar("AND produto.sequencia = :sequencia ");
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
        consulta.adicionarParametro("sequencia", sequencia);
        return (EntradaProdutoModel) conexao.buscarResultadoUnico(consulta);
    }

    public List<OpcaoParaSelect> listarValidadesProdutoDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, String lote) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT entradaProduto.produto.idProduto, entradaProduto.validade ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.concatenar(" AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            consulta.concatenar(" OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(" ) ");
        if (lote != null) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }
        consulta.concatenar(" AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        consulta.concatenar(" ORDER BY entradaProduto.validade ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);

        List<Object[]> validades = conexao.buscar(consulta);

        List<OpcaoParaSelect> retorno = new ArrayList<>();
        for (Object[] validade : validades) {
            Timestamp val = (Timestamp) validade[1];
            if (val == null) {
                retorno.add(new OpcaoParaSelect(0, "Sem validade"));
            } else {
                retorno.add(new OpcaoParaSelect(TrataData.getDate(val, "yyyy-MM-dd"), TrataData.getDate(val, "dd/MM/yyyy")));
            }
        }
        return retorno;
    }

    public List<OpcaoParaSelect> listarLoteProdutoDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT entradaProduto.produto.idProduto, entradaProduto.loteProduto ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.concatenar(" AND produto.idProduto = :idProduto ");
        consulta.concatenar(" AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            consulta.concatenar(" OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(" ) ");
        if (validade != null) {
            consulta.concatenar(" AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }
        consulta.concatenar(" AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        consulta.concatenar(" ORDER BY entradaProduto.loteProduto ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);

        List<Object[]> lotes = conexao.buscar(consulta);

        List<OpcaoParaSelect> retorno = new ArrayList<>();
        for (Object[] lote : lotes) {
            String lot = (String) lote[1];
            if (lot == null || lot.equals("")) {
                retorno.add(new OpcaoParaSelect(0, "Sem Lote"));
            } else {
                retorno.add(new OpcaoParaSelect(lot, lot));
            }
        }
        return retorno;
    }

    public List<Object[]> quantidadeEntradaPorProdutoEDeposito(UUID idCliente, Collection<UUID> idsProduto, Collection<UUID> idsDeposito, UUID idCentroCusto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT produto.idProduto, entrada.deposito.idDeposito, COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito IN (:idsDeposito) ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");

        if (idCentroCusto != null) {
            consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }

        consulta.concatenar("AND produto.idProduto IN (:idsProduto) ");
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");
        consulta.concatenar("GROUP BY produto.idProduto, entrada.deposito.idDeposito ");


        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idsDeposito", idsDeposito);
        consulta.adicionarParametro("idsProduto", idsProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("bloqueado", SimNao.S);
        return conexao.buscar(consulta);
    }
}
