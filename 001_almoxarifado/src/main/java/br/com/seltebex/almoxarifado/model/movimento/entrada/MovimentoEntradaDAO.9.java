package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MovimentoEntradaDAO {

    private Conexao conexao;

    public List<EntradaProdutoModel> buscarEntradaProdutoPorIdMovimentoEntradaUnificadosPorLoteEValidadeComQuantidade(UUID idTransferencia, Integer codigo, Timestamp validade, String lote, FiltroBuscaModel filtro) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entradaProduto ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.movimentoSaida.idMovimentoSaida = :idTransferencia");
        consulta.adicionarParametro("idTransferencia", idTransferencia);
        consulta.concatenar(" AND entradaProduto.produto.codigo = :codigo");
        consulta.adicionarParametro("codigo", codigo);
        if (validade != null) {
            consulta.concatenar(" AND entradaProduto.validade = :validade");
            consulta.adicionarParametro("validade", validade);
        }
        if (lote != null) {
            consulta.concatenar(" AND entradaProduto.loteProduto = :lote");
            consulta.adicionarParametro("lote", lote);
        }

        if (filtro.getIdsDepositosFilhos() != null && filtro.getIdsDepositosFilhos().size() > 0) {
            consulta.concatenar(" AND entrada.deposito.idDeposito IN (:idsDepositosFilhos)");
            consulta.adicionarParametro("idsDepositosFilhos", filtro.getIdsDepositosFilhos());
        }

        consulta.concatenar(" ORDER BY entradaProduto.produto.codigo, entradaProduto.validade, entradaProduto.loteProduto ");

        return conexao.buscar(consulta);

    }

    /**
     * Retorna true caso exista pelo menos uma entrada do produto, no cliente,
     * com a quantidade de transferencia informada.
     */
    public boolean temEntradasComQuantidadeParaTransferencia(UUID idCliente, UUID idProduto) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE produto.idProduto = :idProduto ");
        consulta.concatenar("AND entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entradaProduto.quantidadeTransferencia IS NOT NULL ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("idCliente", idCliente);

        List<EntradaProdutoModel> entradas = conexao.buscar(consulta);

        return entradas != null ? entradas.size() > 0 : false;
    }

    public Pagina<Object[]> listarProdutosQueTenhaEstoquePorIdClienteEIdDepositoEIdCentroCustoELikeNomeEhClassificacao(UUID idCliente, UUID idDeposito, UUID idCentroCusto, String nome, FiltroBuscaModel filtros, Integer numeroPaginaAtual) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("LEFT JOIN entradaProduto.enderecos enderecoEntrada	");
        consulta.concatenar("LEFT JOIN enderecoEntrada.enderecoProduto enderecoProduto	");
        consulta.concatenar("LEFT JOIN enderecoProduto.depositoEndereco depositoEndereco	");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = TRUE ");
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
        consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if (idCentroCusto != null) {
            consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        consulta.concatenar(") ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
            consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if (filtros.getIdGrupo() != null) {
            consulta.concatenar(" AND produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.adicionarParametro("idGrupo", filtros.getIdGrupo());
        }

        if (filtros.getIdSubgrupo() != null) {
            consulta.concatenar(" AND produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
            consulta.adicionarParametro("idSubGrupo", filtros.getIdSubgrupo());
        }

        if (filtros.getClasses() != null) {
            consulta.concatenar(" AND produto.classe.idClassificacaoProduto IN (:idClasse) ");
            consulta.adicionarParametro("idClasse", filtros.getClasses());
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
        consultaPaginada.concatenar("	SELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false end FROM InventarioProdutoModel inventarioProduto ");
        consultaPaginada.concatenar("	WHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consultaPaginada.concatenar("	AND inventarioProduto.deposito.idDeposito = entrada.deposito.idDeposito ");
        consultaPaginada.concatenar("	AND inventarioProduto.inventario.dataFechado IS NULL ");
        consultaPaginada.concatenar("	AND inventarioProduto.inventario.idCliente = entrada.idCliente ");
        consultaPaginada.concatenar("), produto.bloqueado, entradaProduto.quantidade, entradaProduto.idEntradaProduto ");
        consultaPaginada.concatenar(consulta);

        List<Object[]> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, 1000);

        return new Pagina(listaConsulta, numeroRegistros);
    }

    public Integer buscarProximaSequenciaEntradaProdutoPorIdMovimentoEntrada(UUID idMovimentoEntrada) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT COUNT(entradaProduto) ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

        Long totalEntradasProduto = (Long) conexao.buscarResultadoUnico(consulta);

        return Long.valueOf(totalEntradasProduto).intValue() + 1;

    }

    public List<EntradaProdutoModel> buscarEntradaProdutoPorIdMovimentoEntradaEIdProduto(UUID idMovimentoEntrada, UUID idProduto) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entradaProduto ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
        consulta.concatenar(" AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.concatenar(" ORDER BY entradaProduto.sequencia ");

        return conexao.buscar(consulta);

    }

    public MovimentoEntradaModel buscarEntradaVinculadaTransferencia(UUID idTransferencia, UUID idMovimentoEntrada) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entrada ");
        consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
        consulta.concatenar(" WHERE entrada.movimentoSaida.idMovimentoSaida = :idTransferencia ");
        consulta.adicionarParametro("idTransferencia", idTransferencia);
        consulta.concatenar(" AND entrada.idMovimentoEntrada = :idMovimentoEntrada ");
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

        return (MovimentoEntradaModel) conexao.buscarResultadoUnico(consulta);

    }

    public List<EntradaProdutoModel> buscarEntradaProdutoLiquidacaoPorIdClienteENumeroLiquidacao(UUID idCliente, Integer numeroLiquidacao, Integer exercicioLiquidacao) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entradaProduto");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" AND entrada.numeroLiquidacao = :numeroLiquidacao ");
        consulta.adicionarParametro("numeroLiquidacao", numeroLiquidacao);
        consulta.concatenar(" AND entrada.exercicioLiquidacao = :exercicioLiquidacao ");
        consulta.adicionarParametro("exercicioLiquidacao", exercicioLiquidacao);
        consulta.concatenar(" ORDER BY entradaProduto.dataCriacao DESC ");

         return conexao.buscar(consulta);

    }
    
    public List<MovimentoEntradaAnexoModel> buscarMovimentoEntradaAnexoSemConteudoPorIdMovimentoEntrada(UUID idCliente, UUID idMovimentoEntrada) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT anexo.idMovimentoEntradaAnexo, anexo.nome, anexo.mimeArquivo ");
        consulta.concatenar(" FROM MovimentoEntradaAnexoModel anexo ");
        consulta.concatenar(" JOIN anexo.movimentoEntrada me ");
        consulta.concatenar(" WHERE me.idMovimentoEntrada = :idmovimentoentrada ");
        consulta.concatenar(" AND anexo.idCliente = :idCliente ");
        consulta.adicionarParametro("idmovimentoentrada", idMovimentoEntrada);
        consulta.adicionarParametro("idCliente", idCliente);

        List<Object[]> linhas = conexao.buscar(consulta);
        MovimentoEntradaModel entrada = new MovimentoEntradaModel();
        entrada.setIdMovimentoEntrada(idMovimentoEntrada);
        List<MovimentoEntradaAnexoModel> anexos = new ArrayList<>();
        for (Object[] linha : linhas) {
            MovimentoEntradaAnexoModel anexo = new MovimentoEntradaAnexoModel();
            anexo.setIdMovimentoEntradaAnexo((UUID) linha[0]);
            anexo.setNome((String) linha[1]);
            anexo.setMimeArquivo((String) linha[2]);
            anexo.setIdCliente(idCliente);
            anexo.setMovimentoEntrada(entrada);
            anexos.add(anexo);
        }
        return anexos;
    }
   
    
    public MovimentoEntradaAnexoModel gravarAnexo(MovimentoEntradaAnexoModel anexo) {
        if (anexo.getIdMovimentoEntradaAnexo() == null) {
            return (MovimentoEntradaAnexoModel) conexao.inserir(anexo);
        } else {
            return (MovimentoEntradaAnexoModel) conexao.atualizar(anexo);
        }
    }

    public void excluirAnexo(MovimentoEntradaAnexoModel model) {
        conexao.excluir(model);
    }
    
    public MovimentoEntradaAnexoModel buscarMovimentoEntradaAnexoPorIdClienteEIdMovimentoEntradaAnexo(UUID idCliente, UUID idMovimentoEntradaAnexo) {
        
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT anexo ");
        consulta.concatenar(" FROM MovimentoEntradaAnexoModel anexo ");
        consulta.concatenar(" WHERE anexo.idMovimentoEntradaAnexo = :idMovimentoEntradaAnexo ");
        consulta.concatenar(" AND anexo.idCliente = :idCliente ");
        consulta.adicionarParametro("idMovimentoEntradaAnexo", idMovimentoEntradaAnexo);
        consulta.adicionarParametro("idCliente", idCliente);
        
        return (MovimentoEntradaAnexoModel) conexao.buscarResultadoUnico(consulta);
    }
    
    public EntradaProdutoModel retornarEntradaProdutoPorIdProduto(UUID idCliente, UUID idProduto) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entrada ");
        consulta.concatenar("FROM EntradaProdutoModel entrada ");
        consulta.concatenar("JOIN entrada.movimentoEntrada movimento ");
        consulta.concatenar("JOIN entrada.produto produto ");
        consulta.concatenar("WHERE produto.idProduto = :idProduto ");
        consulta.concatenar("AND movimento.idCliente = :idCliente ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("idCliente", idCliente);

        return (EntradaProdutoModel) conexao.buscarResultadoUnico(consulta);
    }

}
