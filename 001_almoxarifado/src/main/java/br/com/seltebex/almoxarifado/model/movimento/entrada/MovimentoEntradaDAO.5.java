package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class MovimentoEntradaDAO {

    private Conexao conexao;

    public BigDecimal quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(
            UUID idCliente,
            UUID idDeposito,
            UUID idProduto,
            FiltroBuscaModel filtro
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");

        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        if (filtro != null && filtro.getIdCentroCusto() != null) {
            consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto  ");
            consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
        }
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        if (filtro != null && filtro.getValidadeProduto() != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", filtro.getValidadeProduto());
        }
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("bloqueado", SimNao.S);

        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }


    public BigDecimal quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidadeELote(
            UUID idCliente,
            UUID idDeposito,
            UUID idCentroCusto,
            UUID idProduto,
            Timestamp validade,
            String lote
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");

        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto  ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(")  ");

        consulta.concatenar("AND produto.idProduto = :idProduto ");
        if (validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }
        if (validade == null) {
            consulta.concatenar("AND entradaProduto.validade IS NULL ");
        }
        if (lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }
        if (lote == null || lote.isBlank()) {
            consulta.concatenar("AND (entradaProduto.loteProduto = '' ");
            consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("bloqueado", SimNao.S);

        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }

    public BigDecimal quantidadeProdutoEntradaParaOrdemSeparacaoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(
            UUID idCliente,
            UUID idDeposito,
            UUID idCentroCusto,
            UUID idProduto,
            Timestamp validade,
            String lote
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");

        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        if (idCentroCusto != null) {
            consulta.concatenar("AND (entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar("OR entrada.centroCusto IS NULL ) ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }

        consulta.concatenar("AND produto.idProduto = :idProduto ");
        if (validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }
        if (validade == null) {
            consulta.concatenar("AND entradaProduto.validade IS NULL ");
        }
        if (lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }
        if (lote == null || lote.isBlank()) {
            consulta.concatenar("AND (entradaProduto.loteProduto = '' ");
            consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }

        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" \tWHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" \tAND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("bloqueado", SimNao.S);

        return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
    }

    public boolean existeDevolucaoPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entrada FROM MovimentoEntradaModel entrada ");
        consulta.concatenar(" WHERE entrada.transferencia.idMovimentoEntrada = :idMovimentoEntrada ");

        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

        return !conexao.buscar(consulta).isEmpty();
    }

    public List<OpcaoParaSelect> listarProdutosPorIdCliente(UUID idCliente, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT produto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");

        consulta.concatenar(" AND entrada.efetivado = :efetivado ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("efetivado", true);

        List<ProdutoModel> lista = this.conexao.buscar(consulta);

        return lista.stream().map(item -> {
            return new OpcaoParaSelect(item.getIdProduto(), item.getCodigo() + " - " + item.getNome());
        }).collect(Collectors.toList());
    }

    public Pagina<InventarioProdutoModel> listarProdutosPaginadoPorIdClienteEIdClienteProdutoEIdDepositoEIdCentroCustoEIdGrupoEIdSubGrupoEIdClasseEComEstoque(
            UUID idCliente,
            UUID idClienteProduto,
            UUID idDeposito,
            UUID idCentroCusto,
            UUID idGrupo,
            UUID idSubGrupo,
            UUID idClasse,
            boolean comEstoque,
            Integer numeroPaginaAtual,
            Integer registrosPorPagina,
            String busca
    ) {
        ConsultaComParametros comMovimento = new ConsultaComParametros();
        comMovimento.concatenar("FROM EntradaProdutoModel entradaProduto ");
        comMovimento.concatenar("JOIN entradaProduto.produto produto ");
        comMovimento.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        comMovimento.concatenar("JOIN entrada.deposito deposito ");
        comMovimento.concatenar("WHERE produto.idCliente = :idClienteProduto ");
        comMovimento.adicionarParametro("idClienteProduto", idClienteProduto);
        comMovimento.concatenar("AND entrada.idCliente = :idCliente ");
        comMovimento.adicionarParametro("idCliente", idCliente);
        comMovimento.concatenar("AND entrada.efetivado = :efetivado ");
        comMovimento.adicionarParametro("efetivado", true);
        if (idDeposito != null) {
            comMovimento.concatenar("AND deposito.idDeposito = :idDeposito ");
            comMovimento.adicionarParametro("idDeposito", idDeposito);
        }
        if (idCentroCusto != null) {
            comMovimento.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            comMovimento.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        if (comEstoque) {
            comMovimento.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
            comMovimento.concatenar("                                 FROM SaidaProdutoEntradaModel saidaEntrada ");
            comMovimento.concatenar("                                 WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        }

        concatenarFiltroClassificacaoProduto(comMovimento, idGrupo, idSubGrupo, idClasse);
        concatenarFiltroBuscaProduto(comMovimento, busca);

        ConsultaComParametros contadorComMovimento = new ConsultaComParametros();
        contadorComMovimento.concatenar("SELECT COUNT(DISTINCT CONCAT(str(produto.idProduto), str(deposito.idDeposito))) ");
        contadorComMovimento.concatenar(comMovimento);
        Long quantidadeComMovimento = (Long) conexao.buscarResultadoUnico(contadorComMovimento);

        boolean listaSemMovimento = idDeposito == null && idCentroCusto == null && !comEstoque;

        ConsultaComParametros semMovimento = new ConsultaComParametros();
        Long quantidadeSemMovimento = 0L;
        if (listaSemMovimento) {
            semMovimento.concatenar("FROM ProdutoModel produto ");
            semMovimento.concatenar("WHERE produto.idCliente = :idClienteProduto ");
            semMovimento.adicionarParametro("idClienteProduto", idClienteProduto);
            semMovimento.concatenar("AND NOT EXISTS (SELECT 1 FROM EntradaProdutoModel entradaExistente ");
            semMovimento.concatenar("                JOIN entradaExistente.movimentoEntrada movimentoExistente ");
            semMovimento.concatenar("                WHERE entradaExistente.produto.idProduto = produto.idProduto ");
            semMovimento.concatenar("                AND movimentoExistente.idCliente = :idCliente ");
            semMovimento.adicionarParametro("idCliente", idCliente);
            semMovimento.concatenar("                AND movimentoExistente.efetivado = :efetivado) ");
            semMovimento.adicionarParametro("efetivado", true);

            concatenarFiltroClassificacaoProduto(semMovimento, idGrupo, idSubGrupo, idClasse);
            concatenarFiltroBuscaProduto(semMovimento, busca);

            ConsultaComParametros contadorSemMovimento = new ConsultaComParametros();
            contadorSemMovimento.concatenar("SELECT COUNT(produto) ");
            contadorSemMovimento.concatenar(semMovimento);
            quantidadeSemMovimento = (Long) conexao.buscarResultadoUnico(contadorSemMovimento);
        }

        int primeiroRegistro = (numeroPaginaAtual - 1) * registrosPorPagina;
        List<InventarioProdutoModel> registros = new ArrayList<>();

        if (primeiroRegistro < quantidadeComMovimento) {
            ConsultaComParametros consultaComMovimento = new ConsultaComParametros();
            consultaComMovimento.concatenar("SELECT DISTINCT produto, deposito ");
            consultaComMovimento.concatenar(comMovimento);
            consultaComMovimento.concatenar("ORDER BY produto.codigo, produto.idProduto, deposito.nome, deposito.idDeposito");
            List<Object[]> pares = conexao.buscarPaginada(consultaComMovimento, numeroPaginaAtual, registrosPorPagina);
            pares.forEach(par -> registros.add(new InventarioProdutoModel((ProdutoModel) par[0], (DepositoModel) par[1])));
        }

        // Completa a página com produtos sem movimento, continuando após os que têm movimento
        int faltam = registrosPorPagina - registros.size();
        if (listaSemMovimento && faltam > 0 && quantidadeSemMovimento > 0) {
            ConsultaComParametros consultaSemMovimento = new ConsultaComParametros();
            consultaSemMovimento.concatenar("SELECT produto ");
            consultaSemMovimento.concatenar(semMovimento);
            consultaSemMovimento.concatenar("ORDER BY produto.codigo, produto.idProduto");

            int inicio = Math.max(0, primeiroRegistro - quantidadeComMovimento.intValue());
            int paginaInicial = inicio / registrosPorPagina;
            int deslocamento = inicio % registrosPorPagina;

            List<ProdutoModel> produtos = new ArrayList<>(conexao.buscarPaginada(
                    consultaSemMovimento,
                    paginaInicial + 1,
                    registrosPorPagina
            ));
            if (deslocamento > 0 && deslocamento + faltam > registrosPorPagina) {
                produtos.addAll(conexao.buscarPaginada(consultaSemMovimento, paginaInicial + 2, registrosPorPagina));
            }

            produtos
                    .stream()
                    .skip(deslocamento)
                    .limit(faltam)
                    .forEach(produto -> registros.add(new InventarioProdutoModel(produto, null)));
        }

        return new Pagina<>(registros, quantidadeComMovimento + quantidadeSemMovimento);
    }

    private void concatenarFiltroBuscaProduto(ConsultaComParametros consulta, String busca) {
        if (busca == null || busca.isBlank()) {
            return;
        }

        String texto = busca.trim().toLowerCase()
                .replace("!", "!!")
                .replace("%", "!%")
                .replace("_", "!_");
        consulta.concatenar("AND (LOWER(produto.nome) LIKE :busca ESCAPE '!' OR str(produto.codigo) LIKE :busca ESCAPE '!') ");
        consulta.adicionarParametro("busca", "%" + texto + "%");
    }

    private void concatenarFiltroClassificacaoProduto(
            ConsultaComParametros consulta,
            UUID idGrupo,
            UUID idSubGrupo,
            UUID idClasse
    ) {
        if (idGrupo != null) {
            consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.adicionarParametro("idGrupo", idGrupo);
        }
        if (idSubGrupo != null) {
            consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
            consulta.adicionarParametro("idSubGrupo", idSubGrupo);
        }
        if (idClasse != null) {
            consulta.concatenar("AND produto.classe.idClassificacaoProduto = :idClasse ");
            consulta.adicionarParametro("idClasse", idClasse);
        }
    }

    public BigDecimal custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
            UUID idCliente,
            UUID idDeposito,
            UUID idProduto,
            UUID idClienteProduto,
            Timestamp dataInicio,
            Timestamp dataFim) {
        return custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
                idCliente, idDeposito, idProduto, idClienteProduto, dataInicio, dataFim, false);
    }

    public BigDecimal custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
            UUID idCliente,
            UUID idDeposito,
            UUID idProduto,
            UUID idClienteProduto,
            Timestamp dataInicio,
            Timestamp dataFim,
            boolean desconsiderarInventario) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT COALESCE( SUM(entradaProduto.valorTotal) / SUM(entradaProduto.quantidade), 0) ");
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

        consulta.concatenar(" AND entrada.origem <> :origem ");
        consulta.adicionarParametro("origem", OrigemEntrada.DEVOLUCAO);

        if (desconsiderarInventario) {
            concatenarOrigensDesconsideradas(consulta, Arrays.asList(OrigemEntrada.ENTRADA_POR_INVENTARIO));
            concatenarApenasEntradasComValor(consulta);
        }

        return (BigDecimal) conexao.buscarResultadoUnico(consulta);
    }

    public Timestamp ultimaDataQueEntrouProdutoNoDeposito(UUID idDeposito, UUID idCliente, UUID idProduto) {
        return ultimaDataQueEntrouProdutoNoDeposito(idDeposito, idCliente, idProduto, false);
    }

}
