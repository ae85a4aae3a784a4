package br.com.seltebex.almoxarifado.model.movimento.entrada;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataNulo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class MovimentoEntradaDAO {

	private Conexao conexao;

	public Pagina<OpcaoParaSelect> listarMovimentoEntradaTransferenciaNaoDevolvidaPorIdClienteELikeNumero(
			UUID idCliente, String numero, UUID idUsuario, List<UUID> idsPapeis,
			Integer numeroPaginaAtual, Integer registrosPorPagina, CategoriaClassificacao categoria) {

		ConsultaComParametros consulta = new ConsultaComParametros();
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

		if (categoria != null) {
			consulta.concatenar("AND transferencia.tipoMovimentacao.categoria = :categoria ");
			consulta.adicionarParametro("categoria", categoria);
		}

		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "transferencia", idCliente));
			consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "transferencia", idCliente));
		}

		consulta.adicionarParametro("origemDevolucao", OrigemEntrada.DEVOLUCAO);
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origemTransferencia", OrigemEntrada.TRANSFERENCIA);
		consulta.adicionarParametro("efetivado", true);

		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT transferencia) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		// Montar a consulta que ira trazer a página solicitada
		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar("SELECT DISTINCT transferencia ");
		consultaPaginada.concatenar(consulta);

		List<MovimentoEntradaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
				registrosPorPagina);

		return new Pagina<OpcaoParaSelect>(listaConsulta.stream()
				.map(item -> new OpcaoParaSelect(
						item.getIdMovimentoEntrada(),
						TrataNulo.getStringDeUmObject(item.getNumero())))
				.collect(Collectors.toList()), numeroRegistros);

	}

	/*
	 * Listar produtos da entrada que quantidade entrada é maior que a quantidade
	 * que sera utilizada em saídas que estão vinculadas a tal entrada
	 */
	public Pagina<EntradaProdutoModel> listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdFornecedor(
			UUID idCliente, UUID idDeposito, UUID idFornecedor, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {

			ConsultaComParametros consulta = new ConsultaComParametros();
			consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
			consulta.concatenar("JOIN entradaProduto.produto produto ");
			consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
			consulta.concatenar("JOIN entradaProduto.fornecedor fornecedor ");
			consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
			consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
			consulta.concatenar("AND entrada.efetivado = :efetivado ");
			consulta.concatenar("AND fornecedor.idFornecedor = :idFornecedor ");
			consulta.concatenar("AND entradaProduto.quantidade > ");
			consulta.concatenar("(SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
			consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
			consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");

			if (nome != null && !nome.isBlank()) {
				consulta.concatenar("AND (UPPER(produto.nome) LIKE :nome ");
				consulta.concatenar("OR str(produto.codigo) LIKE :nome ) ");
				consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
			}

			consulta.adicionarParametro("idCliente", idCliente);
			consulta.adicionarParametro("idDeposito", idDeposito);
			consulta.adicionarParametro("idFornecedor", idFornecedor);
			consulta.adicionarParametro("efetivado", true);

			ConsultaComParametros contador = new ConsultaComParametros();
			contador.concatenar(" SELECT COUNT(DISTINCT entradaProduto) ");
			contador.concatenar(consulta);
			Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

			// Montar a consulta que ira trazer a página solicitada
			ConsultaComParametros consultaPaginada = new ConsultaComParametros();
			consultaPaginada.concatenar("SELECT DISTINCT entradaProduto ");
			consultaPaginada.concatenar(consulta);

			List<EntradaProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
					registrosPorPagina);

			return new Pagina<EntradaProdutoModel>(listaConsulta, numeroRegistros);

	}

	public Pagina<OpcaoParaSelect> listarProdutosPorIdCliente(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {

			ConsultaComParametros consulta = new ConsultaComParametros();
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

			ConsultaComParametros contador = new ConsultaComParametros();
			contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
			contador.concatenar(consulta);
			Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

			// Montar a consulta que ira trazer a página solicitada
			ConsultaComParametros consultaPaginada = new ConsultaComParametros();
			consultaPaginada.concatenar("SELECT DISTINCT produto ");
			consultaPaginada.concatenar(consulta);

			List<ProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

			return new Pagina<OpcaoParaSelect>(listaConsulta.stream()
					.map(item -> new OpcaoParaSelect(
							item.getIdProduto(), item.getCodigo() + " - " + item.getNome()))
					.collect(Collectors.toList()), numeroRegistros);

	}

	public List<RelatorioTransparencia> listarProdutosDisponiveisPodendoFiltrarPorDepositoEProduto(
			UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp dataConsulta) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto, ");
		consulta.concatenar(" deposito, ");
		consulta.concatenar(" centroCusto, ");
		consulta.concatenar(" entradaProduto.loteProduto, ");
		consulta.concatenar(" entradaProduto.validade, ");
		consulta.concatenar(" SUM(entradaProduto.quantidade - (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" AND saidaEntrada.saida.movimentoSaida.data <= :dataSaida )), ");
		consulta.adicionarParametro("dataSaida", dataConsulta);

		consulta.concatenar("COALESCE( SUM((entradaProduto.valorTotal / entradaProduto.quantidade) * ( entradaProduto.quantidade - ");
		consulta.concatenar("(SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" AND saidaEntrada.saida.movimentoSaida.data <= :dataSaida )");
		consulta.concatenar(")), 0) ");
		consulta.adicionarParametro("dataSaida", dataConsulta);

		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entrada.deposito deposito ");
		consulta.concatenar("LEFT JOIN entrada.centroCusto centroCusto ");
		consulta.concatenar("LEFT JOIN entradaProduto.multiplicador multiplicador ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND deposito IS NOT NULL ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.adicionarParametro("efetivado", true);

		if (idDeposito != null) {
			consulta.concatenar("AND deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}

		consulta.concatenar(" AND entrada.data <= :dataEntrada ");
		consulta.adicionarParametro("dataEntrada", dataConsulta);

		if (idProduto != null) {
			consulta.concatenar(" AND produto.idProduto = :idProduto ");
			consulta.adicionarParametro("idProduto", idProduto);
		}

		if (idCentroCusto != null) {
			consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", idCentroCusto);
		}

		consulta.concatenar(" AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
		consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" AND saidaEntrada.saida.movimentoSaida.data <= :dataSaida ");
		consulta.adicionarParametro("dataSaida", dataConsulta);
		consulta.concatenar(" ) ");
		consulta.concatenar(" GROUP BY produto, deposito, centroCusto, entradaProduto.loteProduto, entradaProduto.validade ");
		consulta.concatenar(" ORDER BY deposito.codigo, produto.codigo ");

		List<Object[]> listaConsulta = conexao.buscar(consulta);

		List<RelatorioTransparencia> retorno = new ArrayList<>();

		for (Object[] item : listaConsulta) {
			RelatorioTransparencia novoItem = new RelatorioTransparencia();
			novoItem.setProduto((ProdutoModel) item[0]);
			novoItem.setDeposito((DepositoModel) item[1]);

			if (item[2] != null) {
				novoItem.setCentroCusto((CentroCustoModel) item[2]);
			}

			if (item[3] != null) {
				novoItem.setLoteProduto(item[3].toString());
			}

			if (item[4] != null) {
				novoItem.setValidade((Timestamp) item[4]);
			}

			if (item[5] != null) {
				novoItem.setQuantidade((BigDecimal) item[5]);
			}

			if (item[6] != null) {
				novoItem.setValorTotal((BigDecimal) item[6]);
			}

			if (item[5] != null && item[6] != null) {
				BigDecimal quantidade = (BigDecimal) item[5];
				BigDecimal valorTotal = (BigDecimal) item[6];
				novoItem.setValorUnitario(valorTotal.divide(quantidade, 4, RoundingMode.HALF_UP));
			}

			retorno.add(novoItem);
		}

		return retorno;

	}

	public MovimentoEntradaModel buscarMovimentoEntrada(UUID idCliente, Integer codEntidade,
			Integer idRequisicaoCompra,
			Integer idEmpenho, Integer numeroEmpenho, Integer exercicioNumeroEmpenho, List<OrigemEntrada> origens) {

			ConsultaComParametros consulta = new ConsultaComParametros();
			consulta.concatenar("SELECT entrada ");
			consulta.concatenar("FROM MovimentoEntradaModel entrada ");
			consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
			consulta.concatenar("AND entrada.codEntidade = :codEntidade ");
			consulta.concatenar("AND entrada.idRequisicaoCompra = :idRequisicaoCompra ");
			consulta.concatenar("AND entrada.idEmpenho = :idEmpenho ");
			consulta.concatenar("AND entrada.numeroEmpenho = :numeroEmpenho ");
			consulta.concatenar("AND entrada.anoNumeroEmpenho = :exercicioNumeroEmpenho ");
			consulta.concatenar("AND entrada.origem IN :origens ");

			consulta.adicionarParametro("idCliente", idCliente);
			consulta.adicionarParametro("codEntidade", codEntidade);
			consulta.adicionarParametro("idRequisicaoCompra", idRequisicaoCompra);
			consulta.adicionarParametro("idEmpenho", idEmpenho);
			consulta.adicionarParametro("numeroEmpenho", numeroEmpenho);
			consulta.adicionarParametro("exercicioNumeroEmpenho", exercicioNumeroEmpenho);
			consulta.adicionarParametro("origens", origens);

			return (MovimentoEntradaModel) conexao.buscarResultadoUnico(consulta);

	}


	public List<EntradaProdutoModel> buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntrada(
			UUID idMovimentoEntrada) {
		return buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntradaComFiltroClassificacao(idMovimentoEntrada,
				null);
	}

	public List<EntradaProdutoModel> buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntradaComFiltroClassificacao(
			UUID idMovimentoEntrada, FiltroBuscaModel filtro) {

		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto.idProduto, ");
		consulta.concatenar(" (SELECT produto2 FROM ProdutoModel produto2 WHERE produto2.idProduto = produto.idProduto) AS produto2, ");
		consulta.concatenar(" SUM(entradaProduto.quantidade), MAX(entradaProduto.sequencia) ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" WHERE entrada.idMovimentoEntrada = :idMovimentoEntrada ");

		if (filtro != null) {

			if( filtro.getIdGrupo() != null ) {
				consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
			}

			if( filtro.getIdSubgrupo() != null ) {
				consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
			}

			if( filtro.getClasses() != null ) {
				consulta.concatenar("AND produto.classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses());
			}

		}

		consulta.concatenar(" GROUP BY produto.idProduto ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

		List<Object[]> listaConsulta = conexao.buscar(consulta);

		List<EntradaProdutoModel> retorno = new ArrayList<>();

		for (Object[] item : listaConsulta) {
			EntradaProdutoModel entradaProduto = new EntradaProdutoModel();
			entradaProduto.setProduto((ProdutoModel) item[1]);
			entradaProduto.setQuantidade((BigDecimal) item[2]);
			entradaProduto.setSequencia((Integer) item[3]);
			retorno.add(entradaProduto);
		}

		return retorno;

	}

	public MovimentoEntradaModel buscarEntradaPorNumeroEntradaEIdClienteEOrigemEntrada(Integer idEntrada,
			UUID idCliente, OrigemEntrada origem) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entrada ");
		consulta.concatenar("FROM MovimentoEntradaModel entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND entrada.numero = :idEntrada ");
		consulta.adicionarParametro("idEntrada", idEntrada);
		consulta.concatenar("AND entrada.origem = :origem ");
		consulta.adicionarParametro("origem", origem);
		return (MovimentoEntradaModel) conexao.buscarResultadoUnico(consulta);
	}

	public void excluir(MovimentoEntradaDescricaoModel model) {
		conexao.excluir(model);
	}

	public MovimentoEntradaDescricaoModel gravar(MovimentoEntradaDescricaoModel descricao) {
		if (descricao.getIdMovimentoEntradaDescricao() == null) {
			return (MovimentoEntradaDescricaoModel) conexao.inserir(descricao);
		}

		return (MovimentoEntradaDescricaoModel) conexao.atualizar(descricao);

	}

	public void excluir(MovimentoEntradaXmlNotaModel model) {
		conexao.excluir(model);
	}
	
	public MovimentoEntradaXmlNotaModel gravar(MovimentoEntradaXmlNotaModel xml) {
		if (xml.getIdMovimentoEntradaXmlNota() == null) {
			return (MovimentoEntradaXmlNotaModel) conexao.inserir(xml);
		}
		
		return (MovimentoEntradaXmlNotaModel) conexao.atualizar(xml);
	}

	public List<MovimentoEntradaModel> buscarEntradasVinculadasTransferencia(UUID idTransferencia) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entrada ");
		consulta.concatenar("FROM MovimentoEntradaModel entrada ");
		consulta.concatenar("WHERE entrada.movimentoSaida.idMovimentoSaida = :idTransferencia ");
		consulta.adicionarParametro("idTransferencia", idTransferencia);
		return conexao.buscar(consulta);
	}

}
