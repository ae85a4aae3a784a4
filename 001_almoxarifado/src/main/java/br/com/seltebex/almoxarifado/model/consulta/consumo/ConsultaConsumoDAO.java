/*
 * Computes how much of each product a client consumed, by summing exit quantities over the links
 * between exit items and the entry items they drew from. Both public methods build the same HQL
 * body: fixed joins, then one AND clause per non-null filter, with each named parameter bound
 * right after its clause. The paged method turns that body into a count query and a grouped query.
 * The unpaged method adds the SELECT and GROUP BY around the same body in one query. Each grouped
 * row becomes a Consumo holding the product and its summed quantity.
 */
package br.com.seltebex.almoxarifado.model.consulta.consumo;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsultaConsumoDAO {
	
	/**
	 * Connection that runs every query here. It is set once by the constructor and shared by both
	 * methods.
	 */
	private Conexao conexao;
	
	public ConsultaConsumoDAO(Conexao conexao) {
		this.conexao = conexao;
	}
	
	/**
	 * Consulta a quantidade consumida de produtos AGRUPANDO por produto, de forma paginada
	 * @param idCliente
	 * @param idProduto
	 * @param idClienteProduto
	 * @param idDeposito
	 * @param idClienteDeposito
	 * @param idCentroCusto
	 * @param idClienteCentroCusto
	 * @param idSolicitante
	 * @param idClienteSolicitante
	 * @param dataInicio
	 * @param dataFim
	 * @param validade
	 * @param idGrupo
	 * @param idSubgrupo
	 * @param idClasse
	 * @param numeroPaginaAtual
	 * @param registrosPorPagina
	 * @return
	 */
	public Pagina<Consumo> listarSaidaProdutosAgrupadasPorProdutoGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEIdSolicitanteEDataInicioEFim(
			UUID idCliente,
			UUID idProduto,
			UUID idClienteProduto,
			UUID idDeposito,
			UUID idClienteDeposito,
			UUID idCentroCusto,
			UUID idClienteCentroCusto,
			UUID idSolicitante,
			UUID idClienteSolicitante,
			Timestamp dataInicio,
			Timestamp dataFim,
			Timestamp validade,
			UUID idGrupo,
			UUID idSubgrupo,
			UUID idClasse,
			Integer numeroPaginaAtual,
			Integer registrosPorPagina) {
		
		// Holds only the FROM/WHERE body, with no SELECT, so the count query and the grouped query
		// can each put their own select list in front of it.
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar(" JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		// The client filter is the only clause that is always present. Every later clause
		// therefore starts with AND and can be added in any order.
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		// idClienteProduto is bound only inside this branch. The same pattern holds for the
		// deposit, cost-center and requester pairs below, where the client parameter goes with its
		// id.
		if (idProduto != null) {
			consulta.concatenar("AND produto.idProduto = :idProduto ");
			consulta.concatenar("AND produto.idCliente = :idClienteProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
			consulta.adicionarParametro("idClienteProduto", idClienteProduto);
		}
		if (idDeposito != null) {
			consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
			consulta.concatenar("AND entrada.deposito.idCliente = :idClienteDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
			consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
		}
		// A row passes if either the entry's or the exit's cost center matches. The same named
		// parameters appear twice, so each is bound only once.
		if (idCentroCusto != null) {
			consulta.concatenar("AND ((entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.concatenar("AND entrada.centroCusto.idCliente = :idClienteCentroCusto ) ");
			consulta.concatenar("OR (saida.centroCusto.idCentroCusto = :idCentroCusto  ");
			consulta.concatenar("AND saida.centroCusto.idCliente = :idClienteCentroCusto )) ");
			
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
			consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
		}
		// Both date bounds are inclusive and independent. Giving only dataInicio leaves the range
		// open at the end, and giving neither applies no date filter.
		if(dataInicio!= null) {
			consulta.concatenar("AND saida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		if (dataFim!= null) {
			consulta.concatenar("AND saida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		// Keeps only exits whose separation order appears in a product request made by the given
		// requester. That request must belong to the entry's client, use the entry's or the exit's
		// cost center, and use the exit's deposit.
		if (idSolicitante!= null) {
			consulta.concatenar("AND saida.ordemSeparacao.idOrdemSeparacao IN ");
			consulta.concatenar("\t(SELECT solicitacaoProduto.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacaoProduto ");
			consulta.concatenar("\tWHERE solicitacaoProduto.solicitacaoRetirada.idCliente = entrada.idCliente ");
			consulta.concatenar("\tAND (solicitacaoProduto.solicitacaoRetirada.centroCusto.idCentroCusto = entrada.centroCusto.idCentroCusto ");
			consulta.concatenar("\tOR solicitacaoProduto.solicitacaoRetirada.centroCusto.idCentroCusto = saida.centroCusto.idCentroCusto) ");
			consulta.concatenar("\tAND solicitacaoProduto.deposito.idDeposito = saida.deposito.idDeposito ");
			consulta.concatenar("\tAND solicitacaoProduto.solicitacaoRetirada.pessoaSolicitante.idPessoa = :idSolicitante  ");
			consulta.concatenar("\tAND solicitacaoProduto.solicitacaoRetirada.pessoaSolicitante.idCliente = :idClienteSolicitante ) ");
			
			consulta.adicionarParametro("idSolicitante", idSolicitante);
			consulta.adicionarParametro("idClienteSolicitante", idClienteSolicitante);
		}
		// Exact equality on the entry item's validity timestamp, not a range.
		if (validade != null) {
			consulta.concatenar("AND entradaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);
		}
		// Group, subgroup and class are each matched on the product's own classification and
		// combine with AND. Setting all three narrows the result to products that match every one.
		if (idGrupo!= null) {
			consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", idGrupo);
		}
		
		if (idSubgrupo!= null) {
			consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
			consulta.adicionarParametro("idSubgrupo", idSubgrupo);
		}
		
		if (idClasse!= null) {
			consulta.concatenar("AND produto.classe.idClassificacaoProduto = :idClasse ");
			consulta.adicionarParametro("idClasse", idClasse);
		}
		
		ConsultaComParametros contador = new ConsultaComParametros();
		// Counts distinct products, not joined rows, so the total matches the number of grouped
		// rows in the page query. Example: 10 exit–entry links spread over 3 products give 3.
		contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
		contador.concatenar(consulta);
		
		// The single count result is cast straight to Long to feed Pagina's total.
		Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador); 
		
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		// Grouping is by id only, so the product entity is wrapped in MAX to appear in the select
		// list. Every row in a group has the same product, so MAX returns that product.
		consultaPaginada.concatenar(" SELECT produto.idProduto, MAX(produto), SUM(saidaProduto.quantidade) ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" GROUP BY produto.idProduto ");
		
		List<Consumo> listaConsulta = new ArrayList<>();
		// Paging is applied to the grouped rows, so each page holds up to registrosPorPagina
		// products, not raw links.
		List<Object[]> lista = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		for (Object[] item : lista) {
			// Column 0, the id, is used only for grouping and is not read. Columns 1 and 2 follow
			// the select order above.
			ProdutoModel produto = (ProdutoModel) item[1];
			BigDecimal quantidade = (BigDecimal) item[2];
			Consumo consumo= new Consumo(produto, quantidade);
			listaConsulta.add(consumo);
		}
		
		// Pairs this page's rows with the full filtered product count, so callers can work out the
		// number of pages.
		return new Pagina<Consumo>(listaConsulta, numeroRegistros);
	}
	
	
	/**
	 * Consulta a quantidade consumida de produtos AGRUPANDO por produto
	 * @param idCliente
	 * @param idProduto
	 * @param idClienteProduto
	 * @param idDeposito
	 * @param idClienteDeposito
	 * @param idCentroCusto
	 * @param idClienteCentroCusto
	 * @param idSolicitante
	 * @param idClienteSolicitante
	 * @param dataInicio
	 * @param dataFim
	 * @param validade
	 * @param idGrupo
	 * @param idSubgrupo
	 * @param idClasse
	 * @return
	 */
	public List<Consumo> listarSaidaProdutosAgrupadasPorProdutoPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEIdSolicitanteEDataInicioEFim(
			UUID idCliente,
			UUID idProduto,
			UUID idClienteProduto,
			UUID idDeposito,
			UUID idClienteDeposito,
			UUID idCentroCusto,
			UUID idClienteCentroCusto,
			UUID idSolicitante,
			UUID idClienteSolicitante,
			Timestamp dataInicio,
			Timestamp dataFim,
			Timestamp validade,
			UUID idGrupo,
			UUID idSubgrupo,
			UUID idClasse) {
		
		// Same filters and joins as the paged method, but the SELECT is written first and all
		// matching groups are returned in one list, with no count.
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto.idProduto, MAX(produto), SUM(saidaProduto.quantidade) ");		
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar(" JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		if (idProduto != null) {
			consulta.concatenar("AND produto.idProduto = :idProduto ");
			consulta.concatenar("AND produto.idCliente = :idClienteProduto ");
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
			consulta.concatenar("AND ((entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.concatenar("AND entrada.centroCusto.idCliente = :idClienteCentroCusto ) ");
			consulta.concatenar("OR (saida.centroCusto.idCentroCusto = :idCentroCusto  ");
			consulta.concatenar("AND saida.centroCusto.idCliente = :idClienteCentroCusto )) ");
			
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
			consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
		}
		if(dataInicio!= null) {
			consulta.concatenar("AND saida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		if (dataFim!= null) {
			consulta.concatenar("AND saida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		if (idSolicitante!= null) {
			consulta.concatenar("AND saida.ordemSeparacao.idOrdemSeparacao IN ");
			consulta.concatenar("\t(SELECT solicitacaoProduto.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacaoProduto ");
			consulta.concatenar("\tWHERE solicitacaoProduto.solicitacaoRetirada.idCliente = entrada.idCliente ");
			consulta.concatenar("\tAND (solicitacaoProduto.solicitacaoRetirada.centroCusto.idCentroCusto = entrada.centroCusto.idCentroCusto ");
			consulta.concatenar("\tOR solicitacaoProduto.solicitacaoRetirada.centroCusto.idCentroCusto = saida.centroCusto.idCentroCusto) ");
			consulta.concatenar("\tAND solicitacaoProduto.deposito.idDeposito = saida.deposito.idDeposito ");
			consulta.concatenar("\tAND solicitacaoProduto.solicitacaoRetirada.pessoaSolicitante.idPessoa = :idSolicitante  ");
			consulta.concatenar("\tAND solicitacaoProduto.solicitacaoRetirada.pessoaSolicitante.idCliente = :idClienteSolicitante ) ");
			
			consulta.adicionarParametro("idSolicitante", idSolicitante);
			consulta.adicionarParametro("idClienteSolicitante", idClienteSolicitante);
		}
		if (validade != null) {
			consulta.concatenar("AND entradaProduto.validade = :validade ");
			consulta.adicionarParametro("validade", validade);
		}
		if (idGrupo!= null) {
			consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", idGrupo);
		}
		
		if (idSubgrupo!= null) {
			consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
			consulta.adicionarParametro("idSubgrupo", idSubgrupo);
		}
		
		if (idClasse!= null) {
			consulta.concatenar("AND produto.classe.idClassificacaoProduto = :idClasse ");
			consulta.adicionarParametro("idClasse", idClasse);
		}
		// Must come after every WHERE clause, since the filters are appended in order onto a
		// single string.
		consulta.concatenar(" GROUP BY produto.idProduto ");
		
		List<Consumo> listaConsulta = new ArrayList<>();
		// Unpaged, so every product that matches the filters is loaded at once.
		List<Object[]> lista = this.conexao.buscar(consulta);
		for (Object[] item : lista) {
			ProdutoModel produto = (ProdutoModel) item[1];
			BigDecimal quantidade = (BigDecimal) item[2];
			Consumo consumo= new Consumo(produto, quantidade);
			listaConsulta.add(consumo);
		}
		
		return listaConsulta;
	}
	
	
}
