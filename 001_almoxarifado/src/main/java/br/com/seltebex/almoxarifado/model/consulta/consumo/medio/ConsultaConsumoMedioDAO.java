/*
 * Builds and runs an entity query over the links between product exits and entries. It keeps exits
 * of one client with a positive quantity and narrows them by whichever optional product, group,
 * subgroup, class, date, deposit and cost-centre filters are non-null. Rows are grouped per
 * product, with the summed quantity, the summed total value and their ratio as the unit cost.
 * Quantity and total are then divided by a month count derived from the two dates, giving
 * per-month averages stored in ConsumoMedio. The first method pages the grouped rows and counts
 * distinct products for the page total, while the second returns every row unpaged.
 */
package br.com.seltebex.almoxarifado.model.consulta.consumo.medio;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the Conexao given at construction and runs every query through it, holding no other state
 * between calls.
 */
public class ConsultaConsumoMedioDAO {

	private Conexao conexao;

    public ConsultaConsumoMedioDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * The FROM/WHERE fragment is shared by a count query and a grouped data query, so both apply
     * exactly the same filters. The returned page pairs one page of averages with the total number
     * of distinct matching products.
     */
    @SuppressWarnings("unchecked")
	public Pagina<ConsumoMedio> listarSaidaProdutosOrganizadaProConsumoMedioGeralPorIdClienteEIdProdutoEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFimEIdDepositoEIdCentroCusto(
			UUID idCliente, UUID idProduto, UUID idClienteProduto, UUID idClienteClassificacaoProduto, 
			UUID idGrupo, UUID idSubgrupo, UUID idClasse, Timestamp dataInicio, Timestamp dataFim, 
			UUID idDeposito, UUID idCentroCusto, Integer numeroPaginaAtual, Integer registrosPorPagina) {
    	
    	// Holds only the FROM, JOIN and WHERE parts with their parameters and no SELECT, so it can
    	// be appended to the two different SELECT heads below.
    	ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar(" JOIN saidaEntrada.saida saidaProduto ");
        consulta.concatenar(" JOIN saidaEntrada.entrada entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
        
        consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // Keeping only positive quantities makes every per-product SUM of quantity positive, so
        // the ratio in the SELECT never divides by zero.
        consulta.concatenar(" AND saidaProduto.quantidade > 0 ");
        // Each filter is added only when its id is non-null; a null id drops that criterion
        // instead of matching null values.
        if (idProduto != null) {
            consulta.concatenar("AND produto.idProduto = :idProduto ");
            // The product's owning client is matched too, using idClienteProduto, which is bound
            // only inside this branch.
            consulta.concatenar("AND produto.idCliente = :idClienteProduto ");
            consulta.adicionarParametro("idProduto", idProduto);
            consulta.adicionarParametro("idClienteProduto", idClienteProduto);
        }
        if (idGrupo != null) {
            consulta.concatenar("AND entradaProduto.produto.grupo.idClassificacaoProduto = :idGrupo ");
            // The group, subgroup and class branches all bind the same parameter name,
            // idClienteClassificacaoProduto, with the same argument.
            consulta.concatenar("AND entradaProduto.produto.grupo.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idGrupo", idGrupo);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }
        if (idSubgrupo != null) {
            consulta.concatenar("AND entradaProduto.produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
            consulta.concatenar("AND entradaProduto.produto.subGrupo.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idSubgrupo", idSubgrupo);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }
        if (idClasse != null) {
            consulta.concatenar("AND entradaProduto.produto.classe.idClassificacaoProduto = :idClasse ");
            consulta.concatenar("AND entradaProduto.produto.classe.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idClasse", idClasse);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }
        // Both date bounds are inclusive and compare the exit movement's date.
        if (dataInicio != null) {
            consulta.concatenar("AND saida.data >= :dataInicio ");
            consulta.adicionarParametro("dataInicio", dataInicio);
        }
        if (dataFim != null) {
            consulta.concatenar("AND saida.data <= :dataFim ");
            consulta.adicionarParametro("dataFim", dataFim);
        }
        if (idDeposito != null) {
            consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }
        if (idCentroCusto != null) {
            consulta.concatenar("AND saida.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        
        ConsultaComParametros contador = new ConsultaComParametros();
        // Counting distinct products matches the GROUP BY on produto.idProduto below, so the total
        // equals the number of grouped rows across all pages.
        contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        
        
        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        // Columns are the product id, the product entity wrapped in MAX so it can be selected
        // beside the grouping key, the total quantity, the total value, and total value over total
        // quantity as the unit cost. The loop below reads them by these positions.
        consultaPaginada.concatenar(" SELECT produto.idProduto, MAX(produto), SUM(saidaProduto.quantidade), SUM(saidaProduto.valorTotal), SUM(saidaProduto.valorTotal)/SUM(saidaProduto.quantidade) ");
        consultaPaginada.concatenar( consulta );
        consultaPaginada.concatenar(" GROUP BY produto.idProduto ");
        
        List<ConsumoMedio> listaConsulta = new ArrayList<ConsumoMedio>();
        List<Object[]> lista = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        
        // The divisor is the getMesesCalendario result plus one. For example, a result of 2 gives
        // 3, so 30 units sold over the range become 10 per month.
        Integer meses = TrataData.getMesesCalendario(dataFim, dataInicio).intValue() + 1;
        for (Object[] item : lista) {
        	ProdutoModel produto = (ProdutoModel) item[1];
        	// The casts assume the summed columns come back as BigDecimal, which is what a JPA SUM
        	// over BigDecimal attributes returns.
        	BigDecimal quantidade = (BigDecimal)item[2];
        	// DECIMAL64 (16 digits, half-even rounding) is required because a plain divide throws
        	// ArithmeticException on a non-terminating quotient such as 10/3.
        	BigDecimal quantidadeMedia = quantidade.divide(new BigDecimal(meses), MathContext.DECIMAL64);
        	BigDecimal valorTotal = (BigDecimal)item[3];
        	BigDecimal valorTotalMedio = valorTotal.divide(new BigDecimal(meses), MathContext.DECIMAL64);
        	// The unit cost is taken straight from the query and is not divided by the month
        	// count.
        	BigDecimal valorUnitario = (BigDecimal)item[4];
        	ConsumoMedio consumo = new ConsumoMedio(produto, quantidadeMedia, valorTotalMedio, valorUnitario);
        	listaConsulta.add(consumo);
        }

        // numeroRegistros counts every matching product, not just the rows on this page.
        return new Pagina<ConsumoMedio>(listaConsulta, numeroRegistros);
    }
    
    /**
     * Applies the same filters, grouping and monthly averaging as the paged method, but builds the
     * SELECT into a single query and returns all grouped rows as a plain list, with no count.
     */
    @SuppressWarnings("unchecked")
	public List<ConsumoMedio> listarSaidaProdutosOrganizadaProConsumoMedioPorIdClienteEIdProdutoEIdGrupoEIdsubgrupoEIdClasseEDataInicioEFimEIdDepositoEIdCentroCusto(
			UUID idCliente, UUID idProduto, UUID idClienteProduto, UUID idClienteClassificacaoProduto, 
			UUID idGrupo, UUID idSubgrupo, UUID idClasse, Timestamp dataInicio, Timestamp dataFim, 
			UUID idDeposito, UUID idCentroCusto) {
    	
    	ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT produto.idProduto, MAX(produto), SUM(saidaProduto.quantidade), SUM(saidaProduto.valorTotal), SUM(saidaProduto.valorTotal)/SUM(saidaProduto.quantidade) ");
        consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar(" JOIN saidaEntrada.saida saidaProduto ");
        consulta.concatenar(" JOIN saidaEntrada.entrada entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
        
        consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" AND saidaProduto.quantidade > 0 ");
        if (idProduto != null) {
            consulta.concatenar("AND produto.idProduto = :idProduto ");
            consulta.concatenar("AND produto.idCliente = :idClienteProduto ");
            consulta.adicionarParametro("idProduto", idProduto);
            consulta.adicionarParametro("idClienteProduto", idClienteProduto);
        }
        if (idGrupo != null) {
            consulta.concatenar("AND entradaProduto.produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.concatenar("AND entradaProduto.produto.grupo.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idGrupo", idGrupo);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }
        if (idSubgrupo != null) {
            consulta.concatenar("AND entradaProduto.produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
            consulta.concatenar("AND entradaProduto.produto.subGrupo.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idSubgrupo", idSubgrupo);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }
        if (idClasse != null) {
            consulta.concatenar("AND entradaProduto.produto.classe.idClassificacaoProduto = :idClasse ");
            consulta.concatenar("AND entradaProduto.produto.classe.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idClasse", idClasse);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }
        if (dataInicio != null) {
            consulta.concatenar("AND saida.data >= :dataInicio ");
            consulta.adicionarParametro("dataInicio", dataInicio);
        }
        if (dataFim != null) {
            consulta.concatenar("AND saida.data <= :dataFim ");
            consulta.adicionarParametro("dataFim", dataFim);
        }
        if (idDeposito != null) {
            consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }
        if (idCentroCusto != null) {
            consulta.concatenar("AND saida.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }
        
        // One result row per product id, as in the paged method, so the positions read in the loop
        // are the same.
        consulta.concatenar(" GROUP BY produto.idProduto ");
        
        List<ConsumoMedio> listaConsulta = new ArrayList<ConsumoMedio>();
        List<Object[]> lista = conexao.buscar(consulta);
        
        // Same divisor rule as the paged method, so both methods give equal averages for the same
        // filters.
        Integer meses = TrataData.getMesesCalendario(dataFim, dataInicio).intValue() + 1;
        for (Object[] item : lista) {
        	ProdutoModel produto = (ProdutoModel) item[1];
        	BigDecimal quantidade = (BigDecimal)item[2];
        	BigDecimal quantidadeMedia = quantidade.divide(new BigDecimal(meses), MathContext.DECIMAL64);
        	BigDecimal valorTotal = (BigDecimal)item[3];
        	BigDecimal valorTotalMedio = valorTotal.divide(new BigDecimal(meses), MathContext.DECIMAL64);
        	BigDecimal valorUnitario = (BigDecimal)item[4];
        	ConsumoMedio consumo = new ConsumoMedio(produto, quantidadeMedia, valorTotalMedio, valorUnitario);
        	listaConsulta.add(consumo);
        }

        return listaConsulta;
    }
}
