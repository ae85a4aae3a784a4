package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.front.paginacao.Pagina;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MovimentoEntradaDAO {

	private Conexao conexao;
	private ConfiguracaoDTO parametros;

	public MovimentoEntradaDAO(Conexao conexao) {
		this.conexao = conexao;
		this.parametros = new ConfiguracaoFactory().lerConfigProperties();
	}

	/**
	 * <pre>
	 * Consulta paginada das entradas do cliente conforme o filtro,
	 * indicando para cada entrada se ela possui saída vinculada
	 * </pre>
	 * 
	 * @return Pagina com os registros da página e o total de registros
	 */
	public Pagina<EntradaMovimento> listagemMovimentoEntradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(
			UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, List<OrigemEntrada> origens,
			FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar(" AND entrada.origem IN :origens ");

		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "entrada", idCliente));
			consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "entrada", idCliente));
		}

		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			// entrada
			if (origens.equals(OrigemEntrada.getOpcoesTelaEntrada())) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}

			// busca por transferência
			List<OrigemEntrada> origensComparacao = new ArrayList<OrigemEntrada>();
			origensComparacao.add(OrigemEntrada.TRANSFERENCIA);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.depositoOrigem.nome) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}

			// busca por devolução
			origensComparacao = new ArrayList<OrigemEntrada>();
			origensComparacao.add(OrigemEntrada.DEVOLUCAO);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR str(entrada.transferencia.numero) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}
		}

		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND entrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}

		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND entrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}

		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}

		if (filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
		}

		if (filtro.getNotaFiscal() != null && !filtro.getNotaFiscal().isBlank()) {
			consulta.concatenar(" AND entrada.notaFiscal = :nota ");
			consulta.adicionarParametro("nota", filtro.getNotaFiscal());
		}

		if (filtro.getNumeroLiquidacao() != null) {
			consulta.concatenar(" AND entrada.numeroLiquidacao = :numeroLiquidacao ");
			consulta.adicionarParametro("numeroLiquidacao", filtro.getNumeroLiquidacao());
		}

		if (filtro.getExercicioLiquidacao() != null) {
			consulta.concatenar(" AND entrada.exercicioLiquidacao = :exercicioLiquidacao ");
			consulta.adicionarParametro("exercicioLiquidacao", filtro.getExercicioLiquidacao());
		}

		if (filtro.getNumeroRequisicaoCompra() != null) {
			consulta.concatenar(" AND entrada.requisicaoCompra = :requisicaoCompra ");
			consulta.adicionarParametro("requisicaoCompra", filtro.getNumeroRequisicaoCompra());
		}

		if (filtro.getExercicioRequisicaoCompra() != null) {
			consulta.concatenar(" AND entrada.anoRequisicaoCompra = :anoRequisicaoCompra ");
			consulta.adicionarParametro("anoRequisicaoCompra", filtro.getExercicioRequisicaoCompra());
		}

		if (filtro.getNumeroEqal() != null) {
			consulta.concatenar(" AND entrada.numeroEqal = :numeroEqal ");
			consulta.adicionarParametro("numeroEqal", filtro.getNumeroEqal());
		}

		if (filtro.getExercicioEqal() != null) {
			consulta.concatenar(" AND entrada.exercicioEqal = :exercicioEqal ");
			consulta.adicionarParametro("exercicioEqal", filtro.getExercicioEqal());
		}

		if (filtro.getIdProduto() != null) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
			consulta.concatenar(
					" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.produto.idProduto = :idProduto ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idProduto", filtro.getIdProduto());
		}

		if (filtro.getEntradaVinculada() != null && !filtro.getEntradaVinculada()) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada NOT IN ( ");
			consulta.concatenar(
					" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.saidas IS NOT EMPTY ");
			consulta.concatenar(" ) ");
		}

		if (filtro.getEntradaVinculada() != null && filtro.getEntradaVinculada()) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
			consulta.concatenar(
					" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.saidas IS NOT EMPTY ");
			consulta.concatenar(" ) ");
		}

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origens", origens);

		ConsultaComParametros consultaPaginada, contador;

		// Retorna total de registros

		contador = new ConsultaComParametros();

		contador.concatenar(" SELECT COUNT(DISTINCT entrada) ");
		contador.concatenar(consulta);

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT entrada, ( ");

		consultaPaginada.concatenar(" SELECT COALESCE(COUNT(movimentoEntrada2.idMovimentoEntrada), 0) FROM SaidaProdutoEntradaModel saidaEntrada ");
        consultaPaginada.concatenar(" JOIN  saidaEntrada.entrada entrada2");
        consultaPaginada.concatenar(" JOIN  entrada2.movimentoEntrada movimentoEntrada2");	
		consultaPaginada.concatenar(" WHERE movimentoEntrada2.idMovimentoEntrada = entrada.idMovimentoEntrada) ");	
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());

		List<EntradaMovimento> retorno = new ArrayList<EntradaMovimento>();
		List<Object[]>listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
		
		for(Object[] entrada : listaConsulta) {			
			MovimentoEntradaModel entradaMovimento =  entrada[0] != null ?  (MovimentoEntradaModel) entrada[0] : null;			
			Boolean temSaida = entrada[1] != null ? new BigInteger(entrada[1].toString()).intValue() > 0 ? true : null: null;

			EntradaMovimento listaEntrada = new EntradaMovimento(entradaMovimento, temSaida);
			retorno.add(listaEntrada);
		}
		
		return new Pagina<EntradaMovimento>(retorno, numeroRegistros);
	}
	
	public Pagina<MovimentoEntradaModel> listarMovimentoEntradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(
			UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, List<OrigemEntrada> origens,
			FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM MovimentoEntradaModel entrada ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar(" AND entrada.origem IN :origens ");

		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "entrada", idCliente));
			consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "entrada", idCliente));
		}

		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			// entrada
			if (origens.equals(OrigemEntrada.getOpcoesTelaEntrada())) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}

			// busca por transferência
			List<OrigemEntrada> origensComparacao = new ArrayList<OrigemEntrada>();
			origensComparacao.add(OrigemEntrada.TRANSFERENCIA);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.depositoOrigem.nome) LIKE :busca ");
				consulta.concatenar(" OR UPPER(entrada.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}

			// busca por devolução
			origensComparacao = new ArrayList<OrigemEntrada>();
			origensComparacao.add(OrigemEntrada.DEVOLUCAO);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(entrada.numero) LIKE :busca ");
				consulta.concatenar(" OR str(entrada.transferencia.numero) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}
		}

		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND entrada.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}

		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND entrada.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}

		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND entrada.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}

		if (filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
		}

		if (filtro.getNotaFiscal() != null && !filtro.getNotaFiscal().isBlank()) {
			consulta.concatenar(" AND entrada.notaFiscal = :nota ");
			consulta.adicionarParametro("nota", filtro.getNotaFiscal());
		}

		if (filtro.getIdProduto() != null) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
			consulta.concatenar(
					" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.produto.idProduto = :idProduto ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idProduto", filtro.getIdProduto());
		}

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origens", origens);

		ConsultaComParametros consultaPaginada, contador;

		// Retorna total de registros

		contador = new ConsultaComParametros();

		contador.concatenar(" SELECT COUNT(DISTINCT entrada) ");
		contador.concatenar(consulta);

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT entrada ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());

		List<MovimentoEntradaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
				registrosPorPagina);

		return new Pagina<MovimentoEntradaModel>(listaConsulta, numeroRegistros);
	}

	public List<EntradaVinculadaSaida> listarEntradaComSaida(UUID idMovimentoEntrada) {
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT movimentoSaida.idMovimentoSaida, MAX(COALESCE(solicitacaoRetirada.numero, movimentoSaida.numero)),movimentoSaida.deposito.idDeposito, deposito.nome, movimentoSaida.centroCusto.idCentroCusto, centroCusto.nome, movimentoSaida.data, movimentoSaida.origem, solicitacaoProduto.solicitacaoRetirada.idSolicitacaoRetirada, ");
		consulta.concatenar(" COALESCE((SELECT entrada2.idMovimentoEntrada FROM MovimentoEntradaModel entrada2 ");
		consulta.concatenar(" WHERE entrada2.movimentoSaida.idMovimentoSaida = movimentoSaida.idMovimentoSaida AND entrada2.origem NOT IN  :transfAutomatica), movimentoEntrada.idMovimentoEntrada) ");
		consulta.adicionarParametro("transfAutomatica", OrigemEntrada.TRANSF_AUTO);
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN  saidaEntrada.entrada entrada");
		consulta.concatenar(" JOIN  entrada.movimentoEntrada movimentoEntrada");
		consulta.concatenar(" JOIN  saidaEntrada.saida saida");
		consulta.concatenar(" LEFT JOIN  saida.movimentoSaida movimentoSaida");
		consulta.concatenar(" JOIN  movimentoSaida.deposito deposito");
		consulta.concatenar(" LEFT JOIN  saida.solicitacaoProduto solicitacaoProduto");
		consulta.concatenar(" LEFT JOIN  solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
		consulta.concatenar(" LEFT JOIN  movimentoSaida.centroCusto centroCusto");
		consulta.concatenar(" WHERE movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		consulta.concatenar(" GROUP BY movimentoSaida.idMovimentoSaida, movimentoSaida.deposito.idDeposito, deposito.nome, movimentoSaida.centroCusto.idCentroCusto, centroCusto.nome, movimentoSaida.data, movimentoSaida.origem, solicitacaoProduto.solicitacaoRetirada.idSolicitacaoRetirada, movimentoEntrada.idMovimentoEntrada");
		List<EntradaVinculadaSaida> retorno = new ArrayList<EntradaVinculadaSaida>();
		
		List<Object[]> lista = conexao.buscar(consulta);

		for (Object[] item : lista) {
			
			UUID idMovimentoSaida = item[0] != null ? UUID.fromString(item[0].toString()) : null;
			Integer numeroSaida = item[1] != null ? (Integer) item[1] : null;
			UUID idDepositoMovimentoSaida = item[2] != null ? UUID.fromString(item[2].toString()) : null;
			String nomeDeposito = item[3] != null ? item[3].toString() : "";
			UUID idCentroCustoMovimentoSaida = item[4] != null ? UUID.fromString(item[4].toString()) : null;
			String nomeCentroCusto = item[5] != null ? item[5].toString() : "";
			Timestamp data = item[6] != null ? (Timestamp) item[6] : null;
			OrigemSaida origemSaida = item[7] != null ? (OrigemSaida) item[7] : null;
			UUID idSolicitacaoRetirada = item[8] != null ? UUID.fromString(item[8].toString()) : null;
			UUID idMovimentoEntradaDaSaida = item[9] != null ? UUID.fromString(item[9].toString()) : null;
			EntradaVinculadaSaida saida = new EntradaVinculadaSaida(idMovimentoSaida, numeroSaida, idDepositoMovimentoSaida, nomeDeposito, idCentroCustoMovimentoSaida, nomeCentroCusto, data , origemSaida, idSolicitacaoRetirada, idMovimentoEntradaDaSaida);
			retorno.add(saida);
		}

		return retorno;
	}
	
	private ConsultaComParametros montarFiltroPermissaoCentroCusto(UUID idUsuario, List<UUID> idsPapeis, String movimentoEntrada, UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		
		consulta.concatenar("AND ("+ movimentoEntrada + ".centroCusto IS NULL  ");
		consulta.concatenar("OR ( ");
		
		if(idUsuario != null) {
			consulta.concatenar(" " + movimentoEntrada + ".centroCusto.idCentroCusto IN ( ");
			consulta.concatenar("\tSELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
			consulta.concatenar("\tWHERE centroUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("\tAND centroUsuario.idCliente = :idClienteCentroUsuario ");
			consulta.concatenar(") ");

			if(idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" OR ");
			}

			UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
			consulta.adicionarParametro("idUsuario", idUsuario);
			consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
		}

		
		if(idsPapeis != null && idsPapeis.size() > 0) {
			consulta.concatenar(" " + movimentoEntrada + ".centroCusto.idCentroCusto IN ( ");
			consulta.concatenar("\tSELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
			consulta.concatenar("\tWHERE centroPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("\tAND centroPapel.idCliente = :idClienteCentroPapel ");
			consulta.concatenar(") ");

			consulta.adicionarParametro("idPapel", idsPapeis);
			
			UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
			consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
		}

		consulta.concatenar(")) ");

		return consulta;
	}
	

}
