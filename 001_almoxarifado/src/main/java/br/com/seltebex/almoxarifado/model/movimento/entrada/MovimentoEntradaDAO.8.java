package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class MovimentoEntradaDAO {

	private Conexao conexao;

	public List<MovimentoEntradaModel> buscarEntradasVinculadasTransferenciaComFiltroClassificacao(UUID idTransferencia, FiltroBuscaModel filtro) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entrada ");
		consulta.concatenar("FROM MovimentoEntradaModel entrada ");
		consulta.concatenar("WHERE entrada.movimentoSaida.idMovimentoSaida = :idTransferencia ");
		consulta.adicionarParametro("idTransferencia", idTransferencia);

		if (filtro.getIdGrupo() != null || filtro.getIdSubgrupo() != null || filtro.getClasses() != null) {
			consulta.concatenar(" AND entrada.idMovimentoEntrada IN ( ");
			consulta.concatenar(" SELECT entProd.movimentoEntrada.idMovimentoEntrada FROM EntradaProdutoModel entProd ");
			consulta.concatenar(" WHERE entProd.produto.idProduto IS NOT NULL ");
			if (filtro.getIdGrupo() != null) {
				consulta.concatenar("AND entProd.produto.grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
			}
			if (filtro.getIdSubgrupo() != null) {
				consulta.concatenar("AND entProd.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
			}
			if (filtro.getClasses() != null) {
				consulta.concatenar("AND entProd.produto.classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses());
			}
			consulta.concatenar(" ) ");
		}
		return conexao.buscar(consulta);
	}

	public List<EntradaProdutoModel> buscarEntradaProdutosParaExportacaoSimAM(UUID idCliente, Timestamp dataInicio, Timestamp dataFim) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entradaProduto ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("WHERE entradaProduto.movimentoEntrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND entradaProduto.movimentoEntrada.data >= :dataInicio ");
		consulta.adicionarParametro("dataInicio", dataInicio);
		consulta.concatenar("AND entradaProduto.movimentoEntrada.data <= :dataFim ");
		consulta.adicionarParametro("dataFim", dataFim);
		consulta.concatenar("AND entradaProduto.movimentoEntrada.tipoMovimentacao.tipoEntrada.idTipoEntradaCombustivel > :tipoEntradaCombustivel ");
		consulta.adicionarParametro("tipoEntradaCombustivel", 0);
		return conexao.buscar(consulta);
	}

	public String buscarTotalIntegracao() {
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT entrada) ");
		contador.concatenar(" FROM MovimentoEntradaModel entrada ");
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		return numeroRegistros.toString();
	}

	public BigDecimal quantidadeEntradaProdutoPorIdClienteEIdProdutoEData(UUID idCliente, UUID idProduto, Timestamp data) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE( SUM(entradaProduto.quantidade) , 0) ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar(" JOIN entradaProduto.produto produto ");
		consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND produto.idProduto = :idProduto ");
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.concatenar(" AND entrada.data <= :data ");
		consulta.adicionarParametro("data", data);
		consulta.concatenar(" AND entrada.efetivado = :efetivado ");
		consulta.adicionarParametro("efetivado", Boolean.TRUE);
		return (BigDecimal) conexao.buscarResultadoUnico(consulta);
	}

	public MovimentoSaidaModel buscarMovimentoSaidaImediataPorIdMovimentoEntrada(UUID idMovimentoEntrada) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT movimentoSaida");
		consulta.concatenar(" FROM MovimentoSaidaModel movimentoSaida ");
		consulta.concatenar(" WHERE movimentoSaida.idEntradaSaidaImediata = :idMovimentoEntrada ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);
		return (MovimentoSaidaModel) conexao.buscarResultadoUnico(consulta);
	}

	public MovimentoSaidaModel buscarMovimentoSaidaImediataPorIdMovimentoSaida(UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT movimentoSaida");
		consulta.concatenar(" FROM MovimentoSaidaModel movimentoSaida ");
		consulta.concatenar(" WHERE movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		return (MovimentoSaidaModel) conexao.buscarResultadoUnico(consulta);
	}

	public Pagina<OpcaoParaSelect> listarProdutosPorIdClienteOrdenado(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina,
			String ordenacao) {
		// the ordering is concatenated into the query, so only plain property lists are accepted
		if (ordenacao != null && !ordenacao.matches("[\\w.,\\s]+")) {
			throw new IllegalArgumentException("Ordenação inválida");
		}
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
		consulta.adicionarParametro("efetivado", Boolean.TRUE);
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
		contador.concatenar(consulta);
		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar("SELECT DISTINCT produto ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY produto." + ordenacao);
		List<ProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<>(listaConsulta.stream().map(item -> new OpcaoParaSelect(item.getIdProduto(), item.getCodigo() + " - " + item.getNome()))
				.collect(Collectors.toList()), numeroRegistros);
	}

	public List<BigDecimal[]> quantidadeEMultiplicadorProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito,
			UUID idCentroCusto, UUID idProduto, Timestamp validade) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT SUM(entradaProduto.quantidade), multiplicador.quantidade ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("LEFT JOIN entradaProduto.multiplicador multiplicador ");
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
		// leaves out entries stored at blocked deposit addresses
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");

		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");

		consulta.concatenar(") ");

		consulta.concatenar("GROUP BY multiplicador.quantidade ");

		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", Boolean.TRUE);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		List<Object[]> lista = conexao.buscar(consulta);

		List<BigDecimal[]> listaRetorno = new ArrayList<>();
		for (Object[] item : lista) {
			BigDecimal vetor[] = new BigDecimal[2];
			vetor[0] = item[0] != null ? new BigDecimal(item[0].toString()) : null;
			vetor[1] = item[1] != null ? new BigDecimal(item[1].toString()) : null;
			listaRetorno.add(vetor);
		}
		return listaRetorno;
	}

	public List<EntradaProdutoModel> entradasProdutoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito,
			UUID idCentroCusto, UUID idProduto, Timestamp validade) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT entradaProduto ");
		consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar("JOIN entradaProduto.produto produto ");
		consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
		consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
		consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
		consulta.concatenar("AND entrada.efetivado = :efetivado ");
		consulta.concatenar("AND entradaProduto.quantidadeTransferencia IS NOT NULL ");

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
		consulta.concatenar("AND entradaProduto.idEntradaProduto NOT IN ( ");

		consulta.concatenar(" 	SELECT enderecoEntrada.entradaProduto.idEntradaProduto FROM EnderecoEntradaProdutoModel enderecoEntrada ");
		consulta.concatenar(" 	WHERE enderecoEntrada.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" 	AND enderecoEntrada.enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");

		consulta.concatenar(") ");

		consulta.concatenar("ORDER BY entradaProduto.validade ASC ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idDeposito", idDeposito);
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.adicionarParametro("efetivado", Boolean.TRUE);
		consulta.adicionarParametro("bloqueado", SimNao.S);
		return conexao.buscar(consulta);
	}

	public List<EntradaProdutoModel> buscarEntradaProdutoPorIdMovimentoEntradaUnificadosPorLoteEValidade(UUID idTransferencia, FiltroBuscaModel filtro) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto.idproduto, produto.codigo, produto.nome AS nomeproduto, unidade.nome AS nomeunidade, grupo.idclassificacaoproduto AS idgrupo, grupo.nome AS nomegrupo, ");
		consulta.concatenar(" subgrupo.idclassificacaoproduto AS idsubgrupo, subgrupo.nome AS nomesubgrupo, classe.idclassificacaoproduto AS idclasse, classe.nome AS nomeclasse, ");
		consulta.concatenar(" entradaproduto.identradaproduto, entradaproduto.validade, entradaproduto.loteproduto, ");
		consulta.concatenar(" COALESCE(SUM(entradaproduto.quantidade), 0) ");
		consulta.concatenar(" FROM entradaproduto ");
		consulta.concatenar(" JOIN movimentoentrada entrada ON entrada.idmovimentoentrada = entradaproduto.idmovimentoentrada ");
		consulta.concatenar(" JOIN deposito ON deposito.iddeposito = entrada.iddeposito ");
		consulta.concatenar(" JOIN produto ON produto.idProduto = entradaproduto.idProduto ");
		consulta.concatenar(" JOIN classificacaoProduto grupo ON grupo.idclassificacaoproduto = produto.idclassificacaoprodutogrupo ");
		consulta.concatenar(" JOIN classificacaoProduto subGrupo ON subGrupo.idclassificacaoproduto = produto.idclassificacaoprodutosubgrupo ");
		consulta.concatenar(" JOIN classificacaoProduto classe ON classe.idclassificacaoproduto = produto.idclassificacaoprodutoclasse ");
		consulta.concatenar(" LEFT JOIN unidade ON unidade.idunidade = produto.codigounidadefornecimento ");
		consulta.concatenar(" LEFT JOIN produtodescricao descricao ON descricao.idprodutodescricao = produto.idprodutodescricao ");
		consulta.concatenar(" WHERE entrada.idmovimentosaida = :idTransferencia");
		consulta.adicionarParametro("idTransferencia", idTransferencia.toString());

		if (filtro != null && filtro.getIdGrupo() != null) {
			consulta.concatenar(" AND grupo.idclassificacaoproduto = :idGrupo ");
			consulta.adicionarParametro("idGrupo", filtro.getIdGrupo().toString());
		}
		if (filtro != null && filtro.getIdSubgrupo() != null) {
			consulta.concatenar(" AND subGrupo.idclassificacaoproduto = :idSubGrupo ");
			consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo().toString());
		}
		if (filtro != null && filtro.getClasses() != null) {
			consulta.concatenar(" AND classe.idclassificacaoproduto IN (:idClasse) ");
			consulta.adicionarParametro("idClasse", filtro.getClasses().stream().map(c -> c.toString()).collect(Collectors.toList()));
		}
		if (filtro != null && filtro.getIdsDepositosFilhos() != null && filtro.getIdsDepositosFilhos().size() > 0) {
			consulta.concatenar(" AND deposito.idDeposito IN (:idsDepositosFilhos)");
			consulta.adicionarParametro("idsDepositosFilhos", filtro.getIdsDepositosFilhos().stream().map(d -> d.toString()).collect(Collectors.toList()));
		}

		consulta.concatenar(" GROUP BY produto.idproduto, produto.codigo, entradaproduto.validade, entradaproduto.loteproduto, ");
		consulta.concatenar(" produto.nome, grupo.idclassificacaoproduto, grupo.nome, ");
		consulta.concatenar(" subgrupo.idclassificacaoproduto, subgrupo.nome, classe.idclassificacaoproduto, ");
		consulta.concatenar(" classe.nome, unidade.nome, entradaproduto.identradaproduto ");
		consulta.concatenar(" ORDER BY produto.nome ");

		List<EntradaProdutoModel> entradasProduto = new ArrayList<>();
		List<Object> lista = conexao.buscarSqlNativo(consulta);
		for (Object registro : lista) {
			Object[] item = (Object[]) registro;
			ProdutoModel produto = new ProdutoModel();
			UUID idProduto = item[0] != null ? UUID.fromString(item[0].toString()) : null;
			produto.setIdProduto(idProduto);
			Integer codigoProduto = item[1] != null ? Integer.parseInt(item[1].toString()) : null;
			produto.setCodigo(codigoProduto);
			String nomeProduto = item[2] != null ? item[2].toString() : null;
			produto.setNome(nomeProduto);

			UnidadeModel unidade = new UnidadeModel();
			String nomeUnidade = item[3] != null ? item[3].toString() : null;
			unidade.setNome(nomeUnidade);
			produto.setUnidade(unidade);

			ClassificacaoProdutoModel grupo = new ClassificacaoProdutoModel();
			UUID idGrupo = item[4] != null ? UUID.fromString(item[4].toString()) : null;
			grupo.setIdClassificacaoProduto(idGrupo);
			String nomeGrupo = item[5] != null ? item[5].toString() : null;
			grupo.setNome(nomeGrupo);
			produto.setGrupo(grupo);

			ClassificacaoProdutoModel subGrupo = new ClassificacaoProdutoModel();
			UUID idSubGrupo = item[6] != null ? UUID.fromString(item[6].toString()) : null;
			subGrupo.setIdClassificacaoProduto(idSubGrupo);
			String nomeSubGrupo = item[7] != null ? item[7].toString() : null;
			subGrupo.setNome(nomeSubGrupo);
			produto.setSubGrupo(subGrupo);

			ClassificacaoProdutoModel classe = new ClassificacaoProdutoModel();
			UUID idClasse = item[8] != null ? UUID.fromString(item[8].toString()) : null;
			classe.setIdClassificacaoProduto(idClasse);
			String nomeClasse = item[9] != null ? item[9].toString() : null;
			classe.setNome(nomeClasse);
			produto.setClasse(classe);

			EntradaProdutoModel entradaProduto = new EntradaProdutoModel();
			entradaProduto.setProduto(produto);
			UUID idEntradaProduto = item[10] != null ? UUID.fromString(item[10].toString()) : null;
			entradaProduto.setIdEntradaProduto(idEntradaProduto);
			try {
				SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String data = item[11] != null ? item[11].toString() : null;
				Timestamp validade = data != null ? new Timestamp(dataFormat.parse(data).getTime()) : null;
				entradaProduto.setValidade(validade);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String lote = item[12] != null ? item[12].toString() : null;
			entradaProduto.setLoteProduto(lote);

			BigDecimal total = item[13] != null ? new BigDecimal(item[13].toString()) : null;
			entradaProduto.setQuantidade(total);

			entradasProduto.add(entradaProduto);
		}

		return entradasProduto;
	}

}
