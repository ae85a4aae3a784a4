package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class MovimentoEntradaDAO {

	private Conexao conexao;
	
	private ConfiguracaoDTO parametros;
	
	private ConsultaComParametros montarFiltroPermissaoDeposito(UUID idUsuario, List<UUID> idsPapeis, String movimentoEntrada, UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("AND ((" + movimentoEntrada + ".deposito IS NULL  ");
		consulta.concatenar("OR ( ");
		if (!Objects.isNull(idUsuario)) {
			consulta.concatenar(" " + movimentoEntrada + ".deposito.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
			consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
			consulta.concatenar(") ");
			if(idsPapeis != null && idsPapeis.size() > 0) consulta.concatenar(" OR ");
			consulta.adicionarParametro("idUsuario", idUsuario);
			UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_USUARIO);
			consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
			
		}
		if(idsPapeis != null && idsPapeis.size() > 0) {
			consulta.concatenar(" " + movimentoEntrada + ".deposito.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
			consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
			consulta.concatenar(") ");
			consulta.adicionarParametro("idPapel", idsPapeis);
			UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_PAPEL);
			consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
		}
		consulta.concatenar(")) ");
		consulta.concatenar("OR (" + movimentoEntrada + ".depositoOrigem IS NULL  ");
		consulta.concatenar("OR ( ");
		if (!Objects.isNull(idUsuario)) {
			consulta.concatenar(" " + movimentoEntrada + ".depositoOrigem.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
			consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
			consulta.concatenar(") ");
			if(idsPapeis != null && idsPapeis.size() > 0) consulta.concatenar(" OR ");
			consulta.adicionarParametro("idUsuario", idUsuario);
			UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_USUARIO);
			consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
			
		}
		if(idsPapeis != null && idsPapeis.size() > 0) {
			consulta.concatenar(" " + movimentoEntrada + ".depositoOrigem.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
			consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
			consulta.concatenar(") ");
			consulta.adicionarParametro("idPapel", idsPapeis);
			UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_PAPEL);
			consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
		}
		consulta.concatenar("))) ");
		return consulta;
	}
	
	public MovimentoEntradaModel buscarEntradaPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		return (MovimentoEntradaModel) conexao.buscar(MovimentoEntradaModel.class, idMovimentoEntrada);
	}
	
	public MovimentoEntradaModel gravar(MovimentoEntradaModel entrada) {
		if (entrada.getIdMovimentoEntrada() == null) return (MovimentoEntradaModel) conexao.inserir(entrada);
		return (MovimentoEntradaModel) conexao.atualizar(entrada);
	}
	
	public void excluir(MovimentoEntradaModel model) {
		conexao.excluir(model);
	}
	
	public List<EntradaProdutoModel> buscarEntradaProdutoPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto ");
		consulta.concatenar(" FROM EntradaProdutoModel produto ");
		consulta.concatenar(" JOIN produto.movimentoEntrada entrada ");
		consulta.concatenar(" WHERE entrada.idMovimentoEntrada = :idMovimentoEntrada ");
		consulta.concatenar(" ORDER BY produto.sequencia ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		return conexao.buscar(consulta);
	}
	
	public EntradaProdutoModel buscarEntradaProdutoPorIdEntradaProduto(UUID idEntradaProduto) {
		return (EntradaProdutoModel) conexao.buscar(EntradaProdutoModel.class, idEntradaProduto);
	}
	
	public EntradaProdutoModel gravarEntradaProduto(EntradaProdutoModel entradaProduto) {
		if (entradaProduto.getIdEntradaProduto() == null) return (EntradaProdutoModel) conexao.inserir(entradaProduto);
		return (EntradaProdutoModel) conexao.atualizar(entradaProduto);
	}
	
	public void excluirEntradaProduto(EntradaProdutoModel model) {
		conexao.excluir(model);
	}
	
	public List<OpcaoParaSelect> listarProdutosQueTenhaEstoquePorIdClienteEIdDepositoEIdCentroCustoELikeNome(UUID idCliente, UUID idDeposito, UUID idCentroCusto, String nome){
		ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT produto.idProduto, produto.codigo || ' - ' || produto.nome, ( ");
        consulta.concatenar("	SELECT COUNT(1) > 0 FROM InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("	WHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consulta.concatenar("	AND inventarioProduto.deposito.idDeposito = entrada.deposito.idDeposito ");
        consulta.concatenar("	AND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.concatenar("	AND inventarioProduto.inventario.idCliente = entrada.idCliente ");
        consulta.concatenar("), produto.bloqueado ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if(!Objects.isNull(idCentroCusto)) {
        	consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        	consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
        }
        consulta.concatenar(") ");
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("								  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("								  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        if(nome != null && !nome.isBlank()) {
        	consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
        	consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
        	consulta.adicionarParametro("nome", "%"+nome.toUpperCase()+"%");
        }
        consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
        consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
        consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto "); 
        consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
        consulta.concatenar(") ");
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("bloqueado", SimNao.S);
        List<Object[]> lista = conexao.buscar(consulta);
        return lista.stream()
                .map(item -> new OpcaoParaSelect(item[0].toString(), item[1].toString(), 
                		item[2].toString().equals("true") || item[3].toString().equals(SimNao.S.name())))
                .collect(Collectors.toList());
	}
	
	public void apagarEntradaProdutoPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto FROM EntradaProdutoModel produto ");
		consulta.concatenar(" WHERE produto.movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		List<EntradaProdutoModel> apagar = conexao.buscar(consulta);
		for (EntradaProdutoModel item : apagar) {
			conexao.excluir(item);
		}
	}
	
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.concatenar("AND (entrada.centroCusto IS NULL ");
        if(!Objects.isNull(idCentroCusto)) {
        	consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        	consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
        }
        consulta.concatenar(") ");
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("								  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("								  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");        
        consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, COALESCE(entradaProduto.validade, ");
        if (parametros.ehPostgresql()) {
        	consulta.concatenar("NOW() ");
		} else if (parametros.ehOracle()) {
        	consulta.concatenar("SYSDATE ");
		}
        consulta.concatenar("), entrada.data ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        return conexao.buscar(consulta);
	}
	
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParcialPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entradaProduto ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		if(!Objects.isNull(idCentroCusto)) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
		}else {
			consulta.concatenar("AND entrada.centroCusto IS NULL ");
		}
		consulta.concatenar("GROUP BY entradaProduto, entrada.centroCusto, entrada.data ");
		consulta.concatenar("HAVING entradaProduto.quantidade > SUM(saidaEntrada.quantidadeUtilizada) ");
		consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS FIRST, entrada.data ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", true);
		return conexao.buscar(consulta);
	}
	
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelParcialPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entradaProduto ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		if(!Objects.isNull(idCentroCusto)) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
		}else {
			consulta.concatenar("AND entrada.centroCusto IS NULL ");
		}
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
		consulta.concatenar("GROUP BY entradaProduto, entrada.centroCusto, entrada.data ");
		consulta.concatenar("HAVING entradaProduto.quantidade > SUM(saidaEntrada.quantidadeUtilizada) ");
		consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS FIRST, entrada.data ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", true);
		return conexao.buscar(consulta);
	}

	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN FETCH entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN FETCH entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entradaProduto.saidas IS EMPTY ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        if(!Objects.isNull(idCentroCusto)) {
        	consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        	consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
        }else {
        	consulta.concatenar("AND entrada.centroCusto IS NULL ");
        }
        consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS FIRST, entrada.data ");
        return conexao.buscarPaginada(consulta, 1, 10);
	}
	
	public List<EntradaProdutoModel> listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT entradaProduto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN FETCH entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN FETCH entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entradaProduto.saidas IS EMPTY ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        if(!Objects.isNull(idCentroCusto)) {
        	consulta.concatenar("and entrada.centroCusto.idCentroCusto = :idCentroCusto ");
        	consulta.adicionarParametro("idCentroCusto", idCentroCusto); 
        }else {
        	consulta.concatenar("AND entrada.centroCusto IS NULL ");
        }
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
        consulta.concatenar("ORDER BY entrada.centroCusto NULLS LAST, entradaProduto.validade NULLS FIRST, entrada.data ");
        return conexao.buscarPaginada(consulta, 1, 10);
	}
}
