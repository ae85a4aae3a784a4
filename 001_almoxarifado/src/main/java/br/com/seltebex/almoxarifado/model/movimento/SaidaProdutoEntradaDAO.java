/*
 * Stores and queries the link records that tie an output line (`saida`) to the entry line
 * (`entrada`) it drew stock from, each carrying a `quantidadeUtilizada`. Every method builds a
 * query text and its named parameters in a `ConsultaComParametros`, then hands it to the shared
 * `Conexao` to run. The query methods select the link rows, the entry lines behind them, or sums
 * of used quantity. Those sums are filtered by client, deposit, cost center, product, validity and
 * lot. Most sums also skip entry lines stored at a blocked deposit address. The delete methods
 * load the matching link rows first and then remove them one at a time through the same
 * connection.
 */
package br.com.seltebex.almoxarifado.model.movimento;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class SaidaProdutoEntradaDAO {
	
	/**
	 * Single connection used for every read and write below, so all calls of one instance share
	 * whatever session or transaction state the `Conexao` holds.
	 */
	private Conexao conexao;
	
	public SaidaProdutoEntradaDAO(Conexao conexao) {
		this.conexao = conexao;
	}
	
	/**
	 * Removes every link row whose output line belongs to the given output movement. Rows are
	 * loaded first and deleted individually, so the connection's `excluir` runs once per row. An
	 * id with no links deletes nothing and raises nothing here.
	 */
	public void apagarSaidaEntradaPorIdMovimentoSaida(UUID idMovimentoSaida) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saidaEntrada FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.saida.movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		
		List<SaidaProdutoEntradaModel> apagar = conexao.buscar(consulta);
 		
		for (SaidaProdutoEntradaModel item : apagar) {
			conexao.excluir(item);
		}
		
	}
	
	/**
	 * A null id means the row has never been stored, so it is inserted; otherwise it is updated.
	 * The caller should keep the returned instance, since the result of `inserir`/`atualizar` is
	 * what is handed back.
	 */
	public SaidaProdutoEntradaModel gravar(SaidaProdutoEntradaModel model) {
		
		if (model.getIdSaidaProdutoEntrada() == null) {
			return ((SaidaProdutoEntradaModel) conexao.inserir(model));
		}
		
		return ((SaidaProdutoEntradaModel) conexao.atualizar(model));
		
	}
	
	public void excluir(SaidaProdutoEntradaModel model) {
		conexao.excluir(model);
	}

	/**
	 * Total already consumed from one entry line across all its links. COALESCE turns "no links"
	 * into 0 instead of null, so callers can subtract it from the entry quantity directly. For
	 * example, an entry of 100 with links of 30 and 20 returns 50.
	 */
	public BigDecimal quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(UUID idEntradaProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("WHERE saidaEntrada.entrada.idEntradaProduto = :idEntradaProduto ");
		consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
		
		return ((BigDecimal)conexao.buscarResultadoUnico(consulta));
		
	}
	
	/**
	 * Same selection as the delete by output movement, but returns the rows instead of removing
	 * them; an empty list when nothing matches.
	 */
	public List<SaidaProdutoEntradaModel> listarSaidaEntradaPorIdMovimentoSaida(UUID idMovimentoSaida) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saidaEntrada FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.saida.movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		
		List<SaidaProdutoEntradaModel> lista = conexao.buscar(consulta);
		return lista;
		
	}
	
	/**
	 * Sums quantity used from entries of the given client, deposit and product, counting only
	 * links whose output movement has `efetivado` true. Client and deposit are taken from the
	 * entry movement, not from the output movement.
	 */
	public BigDecimal quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		// The parenthesis opened here is closed after the optional OR, so the cost-center test
		// stays grouped and does not bind to the following AND terms. With `idCentroCusto` null,
		// only entries without a cost center count. With an id, entries without a cost center plus
		// entries of that center both count.
		consulta.concatenar("AND (entrada.centroCusto IS NULL ");
		
		if (idCentroCusto != null) {
			consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);			
		}
		
		consulta.concatenar(") ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		consulta.concatenar("AND saidaProduto.movimentoSaida.efetivado = :efetivado ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", true);
		
		return ((BigDecimal) conexao.buscarPrimeiroResultado(consulta));
		
	}
	
	/**
	 * Unlike the other sums, this reads output lines (`SaidaProdutoModel.quantidade`) directly
	 * rather than link rows. Client and deposit therefore come from the output movement. Only
	 * outputs with `efetivado` true are added; zero is returned when none match.
	 */
	public BigDecimal quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdProduto(UUID idCliente, UUID idDeposito, UUID idProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaProduto.quantidade), 0) ");
		consulta.concatenar("FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("JOIN saidaProduto.produto produto ");
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		consulta.concatenar("AND saida.efetivado = :efetivado ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", true);
		
		return ((BigDecimal) conexao.buscarPrimeiroResultado(consulta));
		
	}
	
	/**
	 * Deletes all link rows whose output movement belongs to the given separation order. DISTINCT
	 * keeps each row once in the list, so each entity is passed to `excluir` a single time.
	 */
	public void apagarSaidaEntradaPorIdOrdemSeparacao(UUID idOrdemSeparacao) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT saidaEntrada FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.saida.movimentoSaida.ordemSeparacao.idOrdemSeparacao = :idOrdemSeparacao ");
		consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);
		
		List<SaidaProdutoEntradaModel> apagar = conexao.buscar(consulta);
 		
		for (SaidaProdutoEntradaModel item : apagar) {
			conexao.excluir(item);
		}
		
	}
	
	/**
	 * True as soon as at least one link points to an entry line of this entry movement. The whole
	 * list is loaded just to test for emptiness.
	 */
	public boolean existeSaidaEntradaPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saidaEntrada FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.entrada.movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		
		return !conexao.buscar(consulta).isEmpty();
		
	}
	
	/**
	 * Deletes the links of a single output line. This is narrower than the delete by movement,
	 * which removes links of every line in the movement.
	 */
	public void apagarSaidaEntradaPorIdSaidaProduto(UUID idSaidaProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saidaEntrada FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.saida.idSaidaProduto = :idSaidaProduto ");
		consulta.adicionarParametro("idSaidaProduto", idSaidaProduto);
		
		List<SaidaProdutoEntradaModel> apagar = conexao.buscar(consulta);
 		
		for (SaidaProdutoEntradaModel item : apagar) {
			conexao.excluir(item);
		}
		
	}
	
	/**
	 * Sums quantity used for a client, deposit and product, narrowed by whatever the filter
	 * carries. A null filter is allowed: every filter-based branch is then skipped, except that
	 * the cost-center branch falls to the IS NULL case.
	 */
	public BigDecimal quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito, UUID idProduto, FiltroBuscaModel filtro) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		
		// The cost center here is an exact match, not the "null or equal" group used by the other
		// sums. When the filter has no center, only entries with no cost center are counted.
		if (filtro != null && filtro.getIdCentroCusto() != null) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto  ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
		} else {
			consulta.concatenar("AND entrada.centroCusto IS NULL ");
		}
		
		// Validity is compared against the output line's `validade`, not the entry line's.
		if (filtro != null && filtro.getValidadeProduto() != null) {
			consulta.concatenar("AND saidaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", filtro.getValidadeProduto());
		}
		
		if (filtro != null && filtro.getIdGrupo() != null) {
			consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
		}
		
		if (filtro != null && filtro.getIdSubgrupo() != null) {
			consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
			consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
		}
		
		// The classes collection is bound to an IN list, so any of the given class ids matches.
		if (filtro != null && filtro.getClasses() != null) {
			consulta.concatenar("AND produto.classe.idClassificacaoProduto IN (:idClasse) ");
			consulta.adicionarParametro("idClasse", filtro.getClasses());
		}
		
		// Leaves out entry lines that have at least one address in a deposit location marked
		// `bloqueado` = S. The subquery is correlated on the same entry id, so it only tests that
		// line's own addresses.
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
		consulta.concatenar(") ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		
		return ((BigDecimal) conexao.buscarPrimeiroResultado(consulta));
		
	}
	
	/**
	 * Sums usage for one exact validity and lot combination of the entry line. A null validity or
	 * a blank lot selects entries that have none, rather than dropping that condition.
	 */
	public BigDecimal quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidadeELote(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND (entrada.centroCusto IS NULL ");
		
		if (idCentroCusto != null) {
			consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);			
		}
		
		consulta.concatenar(") ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		
		// Exactly one of this branch and the next one applies. A null validity becomes `IS NULL`,
		// so entries that do have a validity are not counted for a null argument.
		if (validade != null) {
			consulta.concatenar("AND entradaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);
		}
		
		if (validade == null) {
			consulta.concatenar("AND entradaProduto.validade IS NULL ");
		}
		
		// A blank lot (empty or only whitespace) is handled like null. The next branch matches
		// entries whose lot is either the empty string or NULL, since both forms represent "no
		// lot".
		if (lote != null && !lote.isBlank()) {
			consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
			consulta.adicionarParametro("lote", lote);
		}
		
		if (lote == null || lote.isBlank()) { 
			consulta.concatenar("AND (entradaProduto.loteProduto = '' ");
			consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
		}
		
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
		consulta.concatenar(") ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		
		return ((BigDecimal) conexao.buscarPrimeiroResultado(consulta));
		
	}
	
	/**
	 * One row per product and deposit pair, shaped as [idProduto, idDeposito, sum]. Pairs with no
	 * matching links are absent from the list rather than returned with zero. When `idCentroCusto`
	 * is null no cost-center condition is added, so all centers count; no `efetivado` condition is
	 * applied.
	 */
	public List<Object[]> quantidadeSaidaParaInventarioPorProdutoEDeposito(UUID idCliente, Collection<UUID> idsProduto, Collection<UUID> idsDeposito, UUID idCentroCusto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT produto.idProduto, entrada.deposito.idDeposito, COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito IN (:idsDeposito) ");
		
		if (idCentroCusto != null) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}
		
		consulta.concatenar("AND produto.idProduto IN (:idsProduto) ");
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
		consulta.concatenar(") ");
		consulta.concatenar("GROUP BY produto.idProduto, entrada.deposito.idDeposito ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idsDeposito", idsDeposito);
		consulta.adicionarParametro("idsProduto", idsProduto);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		
		return conexao.buscar(consulta);
		
	}
	
	/**
	 * Single-product, single-deposit counterpart of the inventory query above. It uses the same
	 * rule that a null cost center adds no center filter, and it also leaves out blocked
	 * addresses.
	 */
	public BigDecimal quantidadeProdutoSaidaParaInventarioPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		
		if (idCentroCusto != null) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);			
		}
		
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
		consulta.concatenar(") ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		
		return ((BigDecimal) conexao.buscarPrimeiroResultado(consulta));
		
	}
	
	/**
	 * Differs from the validity-and-lot sum in one way: client and deposit are matched on the
	 * output movement (`saida`), joined here for that purpose. The entry movement is still joined
	 * to test its cost center.
	 */
	public BigDecimal quantidadeProdutoSaidaParaOrdemSeparacaoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND (entrada.centroCusto IS NULL ");
		
		if (idCentroCusto != null) {
			consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);			
		}
		
		consulta.concatenar(") ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		
		// The null and non-null validity branches are mutually exclusive. For example,
		// validade=null with lote="" counts only entries having neither a validity nor a lot.
		if (validade == null) {
			consulta.concatenar("AND entradaProduto.validade IS NULL ");
		}
		
		if (validade != null) {
			consulta.concatenar("AND entradaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);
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
		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
		consulta.concatenar(") ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		
		return ((BigDecimal) conexao.buscarPrimeiroResultado(consulta));
		
	}
	
	/**
	 * Returns the entry lines linked to one output line, one element per link row. Two links to
	 * the same entry would therefore yield that entry twice.
	 */
	public List<EntradaProdutoModel> listarEntradaProdutoPorIdSaidaProduto(UUID idSaidaProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saidaEntrada.entrada FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.saida.idSaidaProduto = :idSaidaProduto ");
		consulta.adicionarParametro("idSaidaProduto", idSaidaProduto);
		
		List<EntradaProdutoModel> lista = conexao.buscar(consulta);
		return lista;
		
	}
	
	/**
	 * Groups usage by the output line's multiplier quantity. The LEFT JOIN keeps outputs without a
	 * multiplier, and they fall into a group whose multiplier is null. For example, 10 used with
	 * multiplier 12 and 5 used with no multiplier gives rows [10, 12] and [5, null]. There is no
	 * COALESCE here, so a sum can be null.
	 */
	public List<BigDecimal[]> quantidadeEMultiplicadorProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT SUM(saidaEntrada.quantidadeUtilizada), multiplicador.quantidade ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("LEFT JOIN saidaProduto.multiplicador multiplicador ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND (entrada.centroCusto IS NULL ");

		if (idCentroCusto != null) {
			consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}

		consulta.concatenar(") ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		
		// Validity here is the output line's, and a null validity simply adds no condition, unlike
		// the lot-aware sums that require IS NULL.
		if (validade != null) {
			consulta.concatenar("AND saidaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);
		}
		
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
		consulta.concatenar(") ");
		
		consulta.concatenar("GROUP BY multiplicador.quantidade ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		
		List<Object[]> lista = conexao.buscar(consulta);
		List<BigDecimal[]> listaRetorno = new ArrayList<BigDecimal[]>();
		
		// Each value is rebuilt from its `toString()` so the result is a `BigDecimal` whatever
		// numeric type the query returns. Nulls are kept as null in the same slot.
		for (Object[] item : lista) {
			BigDecimal[] vetor = new BigDecimal[2];
			vetor[0] = (item[0] != null ? new BigDecimal(item[0].toString()) : null);
			vetor[1] = (item[1] != null ? new BigDecimal(item[1].toString()) : null);
			listaRetorno.add(vetor);
		}
		
		return listaRetorno;
		
	}
	
	/**
	 * Restricts the usual client, deposit, product and cost-center sum to a single entry line.
	 * Validity, when given, is matched on the output line. The result is 0 if the entry line sits
	 * at a blocked address or has no matching links.
	 */
	public BigDecimal quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidadeEIdProdutoEntrada(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, UUID idEntradaProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND (entrada.centroCusto IS NULL ");
		
		if (idCentroCusto != null) {
			consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);			
		}
		
		consulta.concatenar(") ");
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		consulta.concatenar("AND entradaProduto.idEntradaProduto = :idEntradaProduto ");
		
		if (validade != null) {
			consulta.concatenar("AND saidaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);			
		}
		
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");
		consulta.concatenar(") ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		
		return ((BigDecimal) conexao.buscarPrimeiroResultado(consulta));
		
	}
	
	/**
	 * Deletes links of one output movement for one product, but only when the given entry movement
	 * points back to that output movement. The output line must also record that entry movement.
	 * If either side does not match, the query finds nothing and no row is removed.
	 */
	public void apagarSaidaEntradaPorIdMovimentoSaidaIdMovimentoEntradaIdProduto(UUID idMovimentoSaida, UUID idMovimentoEntrada, UUID idProduto) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saidaEntrada ");
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN saidaEntrada.saida.movimentoSaida movimentoSaida ");
		consulta.concatenar(" WHERE movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);

		// Garantindo que o idMovimentoEntrada seja vínculo única e exclusivamente com a Saída em questão e vice-versa
		consulta.concatenar(" AND movimentoSaida.idMovimentoSaida = (SELECT movimentoEntrada.movimentoSaida.idMovimentoSaida ");
		consulta.concatenar(" FROM MovimentoEntradaModel movimentoEntrada ");
		consulta.concatenar(" WHERE movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada) ");
		consulta.concatenar(" AND saidaEntrada.saida.idMovimentoEntrada = :idMovimentoEntrada ");

		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

		// The product is checked on the output line, so links of other products in the same output
		// movement are left untouched.
		consulta.concatenar(" AND saidaEntrada.saida.produto.idProduto = :idProduto ");
		consulta.adicionarParametro("idProduto", idProduto);

		List<SaidaProdutoEntradaModel> apagar = conexao.buscar(consulta);
 		
		for (SaidaProdutoEntradaModel item : apagar) {
			conexao.excluir(item);
		}
		
	}
	
}
