/*
 * Builds and runs stock queries for one client over product entries and the exits drawn from them.
 * It produces product listings, entry listings, summed entry and exit quantities, and a deficit
 * report built from native-query rows. Each query method starts a ConsultaComParametros and writes
 * a base that ends in a WHERE on the client. It then adds one AND clause for each non-null filter,
 * binds a named parameter for each placeholder it writes, and hands the query to the shared
 * Conexao. The listing and sum methods repeat the same deposit, cost-centre, lot and date filters.
 * calculaDeficit depends on the caller's native query returning rows grouped by deposit and
 * product.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class ConsultaEstoqueDAO {
	
	/**
	 * The single connection supplied by the constructor and used by every query method; it is the
	 * class's only state, so one instance can serve repeated calls.
	 */
	private Conexao conexao;
	
	public ConsultaEstoqueDAO(Conexao conexao) {
		this.conexao = conexao;
	}
	
	/**
	 * Returns each distinct product that has at least one entry matching the filters. The filter
	 * part comes from consultaListarProdutosGeralPorIdCliente, gains extra AND clauses here, and
	 * is then nested in an IN subquery over ProdutoModel, so a product with many matching entries
	 * still appears once. Unlike the other product listing, it does not require a positive
	 * remaining balance and applies no ordering.
	 */
	public List<ProdutoModel> listarProdutosPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoELoteEDataInicioEFim(UUID idCliente, UUID idProduto, UUID idClienteProduto, UUID idDeposito, UUID idCentroCusto, UUID idClienteCentroCusto, String loteProduto, Timestamp dataInicio, Timestamp dataFim, UUID idGrupo, UUID idSubgrupo, List<UUID> idClasse) {

		ConsultaComParametros consulta = consultaListarProdutosGeralPorIdCliente(idCliente);

		// idClienteProduto is bound only together with idProduto, so it has no effect when
		// idProduto is null.
		if(idProduto != null) {
			consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
			consulta.concatenar("AND entradaProduto.produto.idCliente = :idClienteProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
			consulta.adicionarParametro("idClienteProduto", idClienteProduto);
		}
		// With a deposit, an entry counts if it is committed in that deposit, or if it is still
		// uncommitted and has that deposit as its transport deposit. Without a deposit, only
		// committed entries count. The :idDeposito placeholder appears twice but is bound once by
		// name.
		if(idDeposito != null) {
			consulta.concatenar("AND ((entrada.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
			consulta.concatenar("AND entrada.efetivado = true) ");
			consulta.concatenar("OR (entrada.depositoTransporte.idDeposito = :idDeposito ");
			consulta.concatenar("AND entrada.efetivado = false)) ");
		}else {
			consulta.concatenar("AND entrada.efetivado = true ");
		}
		if(idCentroCusto != null) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.concatenar("AND entrada.centroCusto.idCliente = :idClienteCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
			consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
		}
		if (dataInicio != null) {
			consulta.concatenar("AND entrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		// The lot is compared exactly and only null skips the clause, so an empty string filters
		// for an empty lot, whereas the two listings further down skip blank lots.
		if(loteProduto != null) {
			consulta.concatenar(" AND entradaProduto.loteProduto = :loteProduto ");
			consulta.adicionarParametro("loteProduto", loteProduto);
		}
		if (dataFim != null) {
			consulta.concatenar(" AND entrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		// These clauses use the produto alias from the base join, so the base query must keep that
		// alias.
		if(idGrupo != null) { 
			consulta.concatenar(" AND produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", idGrupo);	
		}
		if(idSubgrupo != null) {
			consulta.concatenar(" AND produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
			consulta.adicionarParametro("idSubgrupo", idSubgrupo);	
		}
		// An empty class list adds no clause, so it matches any class rather than none.
		if (idClasse != null && !idClasse.isEmpty()) {
			consulta.concatenar(" AND produto.classe.idClassificacaoProduto IN (:idClasse) ");
			consulta.adicionarParametro("idClasse", idClasse);
		}
		
		// The outer query selects whole products and its IN subquery ends with the filter query
		// built above, so that query must start at FROM and carry no SELECT of its own.
		ConsultaComParametros consultaSemPaginacao = new ConsultaComParametros();

		consultaSemPaginacao.concatenar(
		    " SELECT prod FROM ProdutoModel prod " +
		    "WHERE prod.idProduto IN ( " +
		    "SELECT DISTINCT produto.idProduto ");
		consultaSemPaginacao.concatenar(consulta);
		consultaSemPaginacao.concatenar(" ) ");		
		  
		return conexao.buscar(consultaSemPaginacao);
	}
	
	/**
	 * Wraps each id in single quotes and joins them with a comma and a space; two ids give 'id1',
	 * 'id2'. An empty list gives an empty string, and a null list throws NullPointerException when
	 * streamed.
	 */
	public String formataListaClasses(List<UUID> idClasse) {
		String listaFormatada = idClasse.stream()
				.map(uuid -> "'" + uuid.toString() + "'")
				.collect(Collectors.joining(", "));
		
		return listaFormatada;
	}
	
	/**
	 * Returns the shared FROM/JOIN/WHERE base with no SELECT, already bound to idCliente. Because
	 * it ends in a WHERE, every clause a caller appends must begin with AND, and callers must
	 * supply their own SELECT around it.
	 */
	public ConsultaComParametros consultaListarProdutosGeralPorIdCliente(UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		
		return consulta;
	}


	/**
	 * Sums the quantity of every entry line for one product that passes the filters; COALESCE
	 * makes the query yield 0 instead of null when nothing matches. The product and its owning
	 * client are always filtered, while the other filters are added only when non-null. Paired
	 * with the exit sum under the same filters it gives a balance, for example 100 entered minus
	 * 30 used leaves 70.
	 */
	public BigDecimal quantidadeEntradaProdutoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idClienteCentroCusto, UUID idProduto, UUID idClienteProduto, Timestamp dataInicio, Timestamp dataFim, String loteProduto, UUID idEntradaProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		
		// Same deposit rule as the listings: committed entries in the deposit, or uncommitted ones
		// in transit to it. When no deposit is given, only committed entries count.
		if(idDeposito != null) {
			consulta.concatenar("AND ((entrada.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
			consulta.concatenar("AND entrada.efetivado = true) ");
			consulta.concatenar("OR (entrada.depositoTransporte.idDeposito = :idDeposito ");
			consulta.concatenar("AND entrada.efetivado = false)) ");
		}else {
			consulta.concatenar("AND entrada.efetivado = true ");
		}
		
		// Restricting the sum to a single entry line makes the result that line's own quantity.
		if(idEntradaProduto != null) {
			consulta.concatenar("AND entradaProduto.idEntradaProduto = :idEntradaProduto ");
			consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
		}
		if(idCentroCusto != null) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.concatenar("AND entrada.centroCusto.idCliente = :idClienteCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
			consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
		}
		if(loteProduto != null) {
			consulta.concatenar(" AND entradaProduto.loteProduto = :loteProduto ");
			consulta.adicionarParametro("loteProduto", loteProduto);
		}
		if (dataInicio != null) {
			consulta.concatenar("AND entrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		if (dataFim != null) {
			consulta.concatenar("AND entrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		consulta.concatenar("AND produto.idCliente = :idClienteProduto ");
		
		// Parameters are matched by name, so binding them after the text is complete works the
		// same as binding them beside each clause.
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("idClienteProduto", idClienteProduto);
		
		return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
	}
	
	/**
	 * Sums how much of the matching entry lines was used by exits, through the
	 * SaidaProdutoEntradaModel link that records quantidadeUtilizada per exit item and entry item.
	 * The joins reach the exit item, its product and its movement, as well as the entry item and
	 * its movement, so filters can test either side.
	 */
	public BigDecimal quantidadeSaidaProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idClienteCentroCusto, UUID idProduto, UUID idClienteProduto, Timestamp dataInicio, Timestamp dataFim, String loteProduto, UUID idEntradaProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN saidaProduto.produto produto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");

		// A link counts when its exit is committed, or when both the exit and its entry are still
		// uncommitted. An uncommitted exit drawn from a committed entry is left out.
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.concatenar("AND ((entrada.efetivado = false ");
		consulta.concatenar("AND saida.efetivado = false) ");
		consulta.concatenar("OR saida.efetivado = true) ");
		
		// The deposit tested here is the exit's deposit, not the entry's, while cost centre and
		// lot are taken from the linked entry.
		if(idDeposito != null) {
			consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		if(idCentroCusto != null) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.concatenar("AND entrada.centroCusto.idCliente = :idClienteCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
			consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
		}
		if(idEntradaProduto != null) {
			consulta.concatenar("AND entradaProduto.idEntradaProduto = :idEntradaProduto ");
			consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
		}
		// The date range bounds only the exit movement's date; the entry's date is not checked,
		// unlike the variant at the end of the class.
		if (dataInicio != null) {
			consulta.concatenar("AND saidaProduto.movimentoSaida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		if (dataFim != null) {
			consulta.concatenar("AND saidaProduto.movimentoSaida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		if(loteProduto != null) {
			consulta.concatenar(" AND entradaProduto.loteProduto = :loteProduto ");
			consulta.adicionarParametro("loteProduto", loteProduto);
		}
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		consulta.concatenar("AND produto.idCliente = :idClienteProduto ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("idClienteProduto", idClienteProduto);
		
		return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
	}
		
	/**
	 * Returns distinct products, ordered by name, that have at least one matching entry with a
	 * positive remaining balance, all in one query with every filter inside the IN subquery. The
	 * committed flag is compared against bound boolean parameters rather than literals.
	 */
	public List<ProdutoModel> listarProdutosPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(UUID idCliente,
	        UUID idProduto, UUID idClienteProduto, UUID idDeposito, UUID idCentroCusto, UUID idClienteCentroCusto,
	        Timestamp dataInicio, Timestamp dataFim, String loteProduto, UUID idGrupo, UUID idSubGrupo,
	        List<UUID> classes) {

	    ConsultaComParametros consulta = new ConsultaComParametros();
		
		  consulta.concatenar(
		    " SELECT prod FROM ProdutoModel prod " +
		    "WHERE prod.idProduto IN ( " +
		    "SELECT DISTINCT produto.idProduto ");

	    consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
	    consulta.concatenar(" JOIN entradaProduto.produto produto ");
	    consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
	    consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
	    consulta.adicionarParametro("idCliente", idCliente);

	    // Apenas entradas com saldo positivo (quantidade de entrada menos quantidade utilizada)
	    consulta.concatenar("AND ( ");
	    // The first subquery sums quantity over the same entry id, so it equals that entry's own
	    // quantity. The second sums every use recorded against it, regardless of exit status or
	    // date. For example, 10 entered with uses of 4 and 6 gives 0 and the entry is dropped,
	    // while a single use of 4 leaves 6 and keeps it.
	    consulta.concatenar("	(SELECT COALESCE(SUM(entradaProduto2.quantidade), 0) ");
	    consulta.concatenar("	FROM EntradaProdutoModel entradaProduto2 ");
	    consulta.concatenar("	WHERE entradaProduto2.idEntradaProduto = entradaProduto.idEntradaProduto ) - ");
	    consulta.concatenar("	(SELECT COALESCE(SUM(saidaEntrada3.quantidadeUtilizada), 0) ");
	    consulta.concatenar("	FROM SaidaProdutoEntradaModel saidaEntrada3 ");
	    consulta.concatenar("	JOIN saidaEntrada3.entrada entradaProduto3 ");
	    consulta.concatenar("	WHERE entradaProduto3.idEntradaProduto = entradaProduto.idEntradaProduto ");
	    consulta.concatenar(" )) > 0 ");

	    if (idProduto != null) {
	        consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
	        consulta.concatenar("AND entradaProduto.produto.idCliente = :idClienteProduto ");
	        consulta.adicionarParametro("idProduto", idProduto);
	        consulta.adicionarParametro("idClienteProduto", idClienteProduto);
	    }

	    if (idDeposito != null) {
	        consulta.concatenar("AND ((entrada.deposito.idDeposito = :idDeposito ");
	        consulta.concatenar("AND entrada.efetivado = :efetivadoTrue ) ");
	        consulta.concatenar("OR (entrada.depositoTransporte.idDeposito = :idDeposito ");
	        consulta.concatenar("AND entrada.efetivado = :efetivadoFalse )) ");
	        consulta.adicionarParametro("idDeposito", idDeposito);
	        consulta.adicionarParametro("efetivadoTrue", true);
	        consulta.adicionarParametro("efetivadoFalse", false);
	    } else {
	        consulta.concatenar("AND entrada.efetivado = :efetivadoTrue ");
	        consulta.adicionarParametro("efetivadoTrue", true);
	    }

	    if (idCentroCusto != null) {
	        consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
	        consulta.concatenar("AND entrada.centroCusto.idCliente = :idClienteCentroCusto ");
	        consulta.adicionarParametro("idCentroCusto", idCentroCusto);
	        consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
	    }
	    if (dataInicio != null) {
	        consulta.concatenar("AND entrada.data >= :dataInicio ");
	        consulta.adicionarParametro("dataInicio", dataInicio);
	    }
	    
	    if (dataFim != null) {
	        consulta.concatenar("AND entrada.data <= :dataFim ");
	        consulta.adicionarParametro("dataFim", dataFim);
	    }
	    // Blank lots are skipped, so an empty or whitespace-only value does not filter.
	    if (loteProduto != null && !loteProduto.isBlank()) {
	        consulta.concatenar("AND entradaProduto.loteProduto = :loteProduto ");
	        consulta.adicionarParametro("loteProduto", loteProduto);
	    }
	    if (idGrupo != null) {
	        consulta.concatenar("AND entradaProduto.produto.grupo.idClassificacaoProduto = :idGrupo ");
	        consulta.adicionarParametro("idGrupo", idGrupo);
	    }
	    if (idSubGrupo != null) {
	        consulta.concatenar("AND entradaProduto.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
	        consulta.adicionarParametro("idSubGrupo", idSubGrupo);
	    }
	    if (classes != null && !classes.isEmpty()) {
	    	// The ids are copied into a new list before binding; an empty list adds no clause.
	    	List<UUID> listaIdClasses = classes.stream().map(i -> i).collect(Collectors.toList());
	        consulta.concatenar("AND entradaProduto.produto.classe.idClassificacaoProduto IN (:classes) ");
	        consulta.adicionarParametro("classes", listaIdClasses);
	    }
	    // This parenthesis closes the IN subquery, so the ORDER BY after it sorts the outer
	    // product rows by name.
	    consulta.concatenar(" ) ");
	    consulta.concatenar(" order by prod.nome");

		return conexao.buscar(consulta);
	}
	
	
	/**
	 * Returns the matching entry lines themselves instead of products, with the same filters as
	 * the product listings. It has no balance check, so fully used entries are included, and it
	 * applies no ordering.
	 */
	public List<EntradaProdutoModel> listarEntradasProdutoPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoELoteDataInicioEFim(
	        UUID idCliente,
	        UUID idProduto,
	        UUID idClienteProduto,
	        UUID idDeposito,
	        UUID idCentroCusto,
	        UUID idClienteCentroCusto,
	        String loteProduto,
	        Timestamp dataInicio, Timestamp dataFim, UUID idGrupo, UUID idSubGrupo, List<UUID> classes) {

	    ConsultaComParametros consulta = new ConsultaComParametros();

	    consulta.concatenar(" SELECT entradaProduto ");
	    consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
	    consulta.concatenar(" JOIN entradaProduto.produto produto ");
	    consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
	    consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
	    consulta.adicionarParametro("idCliente", idCliente);

	    if (idProduto != null) {
	        consulta.concatenar("AND entradaProduto.produto.idProduto = :idProduto ");
	        consulta.concatenar("AND entradaProduto.produto.idCliente = :idClienteProduto ");
	        consulta.adicionarParametro("idProduto", idProduto);
	        consulta.adicionarParametro("idClienteProduto", idClienteProduto);
	    }

	    if (idDeposito != null) {
	        consulta.concatenar("AND ((entrada.deposito.idDeposito = :idDeposito ");
	        consulta.adicionarParametro("idDeposito", idDeposito);
	        consulta.concatenar("AND entrada.efetivado = true) ");
	        consulta.concatenar("OR (entrada.depositoTransporte.idDeposito = :idDeposito ");
	        consulta.concatenar("AND entrada.efetivado = false)) ");
	    } else {
	        consulta.concatenar("AND entrada.efetivado = true ");
	    }

	    if (idCentroCusto != null) {
	    	consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.concatenar("AND entrada.centroCusto.idCliente = :idClienteCentroCusto ");
	        consulta.adicionarParametro("idCentroCusto", idCentroCusto);
	        consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
	    }
	    if (dataInicio != null) {
			consulta.concatenar("AND entrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
	    // Null, empty and whitespace-only lots are all skipped.
	    if (loteProduto != null && !loteProduto.trim().isEmpty()) {
	        consulta.concatenar(" AND entradaProduto.loteProduto = :loteProduto ");
	        consulta.adicionarParametro("loteProduto", loteProduto);
	    }
	    if (dataFim != null) {
			consulta.concatenar("AND entrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
	    if(idGrupo != null) {
			consulta.concatenar("AND entradaProduto.produto.grupo.idClassificacaoProduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", idGrupo);	
		}
		if(idSubGrupo != null) {
			consulta.concatenar("AND entradaProduto.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
			consulta.adicionarParametro("idSubGrupo", idSubGrupo);	
		}
		if (classes != null && !classes.isEmpty()) {
			List<UUID> listaIdClasses = classes.stream().map(i -> i).collect(Collectors.toList());
	    	consulta.concatenar("AND entradaProduto.produto.classe.idClassificacaoProduto IN (:classes) ");
	    	consulta.adicionarParametro("classes", listaIdClasses);
	    }

	    return conexao.buscar(consulta);
	}
	
	/**
	 * Runs the caller's native query and turns each row into 21 strings for a report. It adds a
	 * deficit value at the end of each run of rows that share a deposit code (column 2) and a
	 * product code (column 6). Rows need at least 23 columns and must arrive sorted so that each
	 * deposit-and-product group is contiguous, because grouping only compares a row with the next
	 * one.
	 */
	public List<String[]> calculaDeficit(ConsultaComParametros consulta) {
	    List<Object> lista = conexao.buscarSqlNativo(consulta);

	    List<String[]> retorno = new ArrayList<>();

	    int totalElementos = lista.size();

	    // Variáveis para agrupar
	    BigDecimal totalEstoqueProdutoPorDeposito = BigDecimal.ZERO;

	    for (int i = 0; i < totalElementos; i++) {
	        // Each row must be an Object[], otherwise the cast throws ClassCastException.
	        Object[] recovered = (Object[]) lista.get(i);

	        // Column positions are fixed by the caller's query. Null columns become empty strings,
	        // and column 11 becomes a dd/MM/yyyy date only when it holds a Timestamp.
	        String codigoDeposito = getString(recovered[2]);
	        String nomeDeposito = getString(recovered[3]);
	        String codigoCentro = getString(recovered[4]);
	        String nomeCentro = getString(recovered[5]);
	        String codigoProduto = getString(recovered[6]);
	        String nomeProduto = getString(recovered[8]);
	        String descricaoProduto = getString(recovered[9]);
	        String lote = getString(recovered[10]);
	        String validade = formatDate(recovered[11]);
	        String unidade = getString(recovered[12]);
	        String codigoGrupo = getString(recovered[13]);
	        String nomeGrupo = getString(recovered[14]);
	        String codigoSubGrupo = getString(recovered[15]);
	        String nomeSubGrupo = getString(recovered[16]);
	        String codigoClasse = getString(recovered[17]);
	        String nomeClasse = getString(recovered[18]);
	        String valorUnitario = getString(recovered[19]);
	        String estoque = getString(recovered[20]);        
	        String estoqueMaximo = getString(recovered[21]);
	        
	        String saldo = getString(recovered[22]);

	        // An empty stock column counts as 0; any other text must parse as a number, or
	        // BigDecimal throws NumberFormatException.
	        BigDecimal estoqueNumerico = new BigDecimal(estoque.isEmpty() ? "0" : estoque);
	        
	        // When stock is zero, the balance column is replaced by the stock text, so the report
	        // shows 0 (or 0.00 if the stock carried a scale) whatever column 22 held.
	        if(estoqueNumerico.doubleValue() == 0) {
	    		saldo = estoqueNumerico.toString();
	    	}

	        String deficit = "";

	        // Only rows with a maximum join the running total; rows without one keep an empty
	        // deficit and leave the total untouched.
	        if (!estoqueMaximo.isEmpty()) {
	            totalEstoqueProdutoPorDeposito = totalEstoqueProdutoPorDeposito.add(estoqueNumerico);

	            boolean ehUltimo = (i + 1) == totalElementos;
	            boolean proximoMesmoGrupo = false;

	            if (!ehUltimo) {
	                Object[] proximo = (Object[]) lista.get(i + 1);
	                String proximoDeposito = getString(proximo[2]);
	                String proximoProduto = getString(proximo[6]);
	                proximoMesmoGrupo = proximoDeposito.equals(codigoDeposito) &&
	                                    proximoProduto.equals(codigoProduto);
	            }

	            // At the last row of a group, the deficit is the summed stock minus that row's
	            // maximum, and the total then resets for the next group. For example, two rows of
	            // the same deposit and product with stock 5 and 3 and a maximum of 20 give an
	            // empty deficit on the first row and -12 on the second. A positive result means
	            // stock above the maximum.
	            if (ehUltimo || !proximoMesmoGrupo) {
	                deficit = totalEstoqueProdutoPorDeposito.subtract(new BigDecimal(estoqueMaximo)).toString();
	                totalEstoqueProdutoPorDeposito = BigDecimal.ZERO; // resetar após agrupar
	            }
	        }

	        // The output order differs from the input columns: deficit comes before maximum, stock
	        // and balance, and columns 0, 1 and 7 are not carried over.
	        retorno.add(new String[]{
	            codigoDeposito, nomeDeposito, codigoCentro, nomeCentro,
	            codigoProduto, nomeProduto, descricaoProduto, lote, validade,
	            unidade, codigoGrupo, nomeGrupo, codigoSubGrupo, nomeSubGrupo,
	            codigoClasse, nomeClasse, valorUnitario, deficit, estoqueMaximo, estoque, saldo
	        });
	    }

	    return retorno;
	}

	/**
	 * Turns null into an empty string so every report cell is non-null.
	 */
	private String getString(Object obj) {
	    return obj != null ? obj.toString() : "";
	}

	/**
	 * Only Timestamp values are formatted; null or any other type gives an empty string. A new
	 * SimpleDateFormat is made per call because that class is not thread-safe and must not be
	 * shared.
	 */
	private String formatDate(Object obj) {
	    if (obj instanceof Timestamp) {
	        return new SimpleDateFormat("dd/MM/yyyy").format((Timestamp) obj);
	    }
	    return "";
	}

	/**
	 * Same sum of used quantities as the earlier exit sum, except that the date range must hold
	 * for both the exit movement and the linked entry movement. Uses drawn from entries dated
	 * outside the range are therefore excluded.
	 */
	public BigDecimal quantidadeSaidaConsultaEstoqueProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idClienteCentroCusto, UUID idProduto, UUID idClienteProduto, Timestamp dataInicio, Timestamp dataFim, String loteProduto, UUID idEntradaProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
		consulta.concatenar("JOIN saidaProduto.produto produto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");

		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.concatenar("AND ((entrada.efetivado = false ");
		consulta.concatenar("AND saida.efetivado = false) ");
		consulta.concatenar("OR saida.efetivado = true) ");
		
		if(idDeposito != null) {
			consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		if(idCentroCusto != null) {
			consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.concatenar("AND entrada.centroCusto.idCliente = :idClienteCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
			consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
		}
		if(idEntradaProduto != null) {
			consulta.concatenar("AND entradaProduto.idEntradaProduto = :idEntradaProduto ");
			consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
		}
		if (dataInicio != null) {
			consulta.concatenar("AND saidaProduto.movimentoSaida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
			consulta.concatenar("AND saidaEntrada.entrada.movimentoEntrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", dataInicio);
		}
		if (dataFim != null) {
			consulta.concatenar("AND saidaProduto.movimentoSaida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
			consulta.concatenar("AND saidaEntrada.entrada.movimentoEntrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", dataFim);
		}
		if(loteProduto != null) {
			consulta.concatenar(" AND entradaProduto.loteProduto = :loteProduto ");
			consulta.adicionarParametro("loteProduto", loteProduto);
		}
		consulta.concatenar("AND produto.idProduto = :idProduto ");
		consulta.concatenar("AND produto.idCliente = :idClienteProduto ");
		
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("idClienteProduto", idClienteProduto);
		
		return (BigDecimal) conexao.buscarPrimeiroResultado(consulta);
	}
}
