/*
 * Reads and writes stock exit movements, their product lines, their links to entry movements and
 * their attachments, all through the single Conexao handed to the constructor. Each query is built
 * as a ConsultaComParametros by appending query-language fragments and binding named parameters,
 * then run with buscar, buscarResultadoUnico or buscarPaginada. The paged listings first build one
 * shared FROM/WHERE body, then run it twice: once behind a COUNT(DISTINCT saida) for the total,
 * once behind SELECT saida with an ORDER BY for the page, and return both in a Pagina. Two private
 * helpers add the cost-center and depot permission conditions to those listings. The save methods
 * insert when the id is null and update otherwise.
 */
package br.com.seltebex.almoxarifado.model.movimento.saida;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds no per-call state besides the connection; every method creates its own query object, so
 * calls do not affect one another through this class.
 */
public class MovimentoSaidaDAO {

	/**
	 * Used by every method for all reads, inserts, updates and deletes, so session and transaction
	 * behaviour is whatever the supplied Conexao provides.
	 */
	private Conexao conexao;

	public MovimentoSaidaDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	/**
	 * Returns one page of a client's exits whose origin is in origens, narrowed by each filled
	 * field of filtro and, when a user or roles are given, by cost-center and depot permissions.
	 * Most filter fields are optional and each adds one AND condition only when set. The same body
	 * feeds both the total count and the page query, so any condition added here affects both.
	 * filtro itself must not be null, and filtro.getOrdenacao() is expected to hold a valid ORDER
	 * BY expression.
	 */
	public Pagina<MovimentoSaidaModel> listarMovimentoSaidaPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente,
			Integer numeroPaginaAtual, Integer registrosPorPagina, List<OrigemSaida> origens,
			FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM MovimentoSaidaModel saida ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.concatenar(" AND saida.origem IN :origens ");
		
		// The permission conditions are only added when there is a user or at least one role; with
		// neither, every exit of the client and origins is visible. Both fragments are appended,
		// so a row must pass the cost-center check and the depot check.
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "saida", idCliente));
			consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "saida", idCliente));
		}

		// The free-text search only takes effect when origens equals one of two exact lists: the
		// exit-screen options, or a list holding just DEVOLUCAO_FORNECEDOR. List equality compares
		// elements in order, so the same origins in another order, or any other list, leave the
		// search text unused.
		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			if (origens.equals(OrigemSaida.getOpcoesTelaSaida())) {
				// str() turns the number into text so LIKE can match part of it; a search of "12"
				// matches numbers 12, 312 and 1205. The text is uppercased to match UPPER on the
				// depot name.
				consulta.concatenar(" AND (str(saida.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(saida.deposito.nome) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}
			// Single-origin list used to recognise the supplier-return listing, where the search
			// looks at the supplier's trade name instead of the depot name.
			List<OrigemSaida> origensComparacao = new ArrayList<OrigemSaida>();
			origensComparacao.add(OrigemSaida.DEVOLUCAO_FORNECEDOR);
			if (origens.equals(origensComparacao)) {
				consulta.concatenar(" AND (str(saida.numero) LIKE :busca ");
				consulta.concatenar(" OR UPPER(saida.fornecedor.nomeFantasia) LIKE :busca )");
				consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
			}
		}

		// Both date bounds are inclusive and independent; either can be given alone to leave that
		// side open.
		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND saida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}

		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND saida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}

		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND saida.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}
		
		// Accent-insensitive match on the description: TRANSLATE maps each character of the first
		// literal to the character at the same position in the second, and UPPER is applied to
		// both sides. The two literals must stay aligned position by position for the mapping to
		// hold.
		if (filtro.getDescricao() != null && !filtro.getDescricao().isBlank()) {
			consulta.concatenar(" AND UPPER(TRANSLATE(saida.descricao, ");
			consulta.concatenar(" '\u00c1\u00c0\u00c2\u00c3\u00c4\u00c5\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u0100\u0101\u0105\u0104\u00e6\u00c6\u00c7\u00e7\u0107\u0106\u010d\u010c\u00a2\u00a9\u0111\u0110\u010f\u010e\u00c8\u00c9\u00ca\u00cb\u00e8\u00e9\u00ea\u00eb\u011b\u011a\u0112\u0113\u0119\u0118\u00cc\u00cd\u00ce\u00cf\u00ec\u00ed\u00ee\u00ef\u012a\u012b\u0142\u0141\u00a3\u00d1\u00f1\u0148\u0147\u0144\u0143\u00d2\u00d3\u00d4\u00d5\u00d5\u00d6\u00d8\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u014c\u014d\u0159\u0158\u00ae\u0160\u0161\u015b\u015a\u00df\u0165\u0164\u00d9\u00da\u00db\u00dc\u00f9\u00fa\u00fb\u00fc\u016f\u016e\u016a\u016b\u00b5\u00d7\u00a5\u0178\u00ff\u00fd\u00dd\u017d\u017e\u017c\u017b\u017a\u0179', "); 
			consulta.concatenar(" 'aaaaaaaaaaaaaaaaaaccccccccddddeeeeeeeeeeeeeeiiiiiiiiiilllnnnnnooooooooooooooooorrsssssttuuuuuuuuuuuuuxyyyyyzzzzzz')) LIKE UPPER(:descricao) ");

			// NFD splits an accented letter into a base letter plus a combining mark, and removing
			// every non-ASCII character drops the marks, so "Sabão" becomes "Sabao". The value is
			// wrapped in % for a contains match, and UPPER in the query makes it case-insensitive.
			String descricao = Normalizer.normalize(filtro.getDescricao(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			consulta.adicionarParametro("descricao", "%" + descricao + "%");
		}

		if (filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" AND saida.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
		}

		// Invoice number must match exactly; a blank value is treated as no filter.
		if (filtro.getNotaFiscal() != null && !filtro.getNotaFiscal().isBlank()) {
			consulta.concatenar(" AND saida.notaFiscal = :nota ");
			consulta.adicionarParametro("nota", filtro.getNotaFiscal());
		}

		if (filtro.getIdFornecedor() != null) {
			consulta.concatenar(" AND saida.fornecedor.idFornecedor = :idFornecedor ");
			consulta.adicionarParametro("idFornecedor", filtro.getIdFornecedor());
		}

		if (filtro.getNumeroEstLiquidacao() != null) {
			consulta.concatenar(" AND saida.numeroEstLiquidacao = :numeroEstLiquidacao ");
			consulta.adicionarParametro("numeroEstLiquidacao", filtro.getNumeroEstLiquidacao());
		}

		if (filtro.getExercicioEstLiquidacao() != null) {
			consulta.concatenar(" AND saida.exercicioEstLiquidacao = :exercicioEstLiquidacao ");
			consulta.adicionarParametro("exercicioEstLiquidacao", filtro.getExercicioEstLiquidacao());
		}
		
		// Only the value S applies this filter; null or any other value leaves it off. An exit
		// qualifies if it has either the consumer's CPF or name.
		if (filtro.getSaidaComConsumidorFinal() != null && filtro.getSaidaComConsumidorFinal().equals(SimNao.S)) {
			consulta.concatenar(" AND (saida.cpfConsumidorFinal IS NOT NULL OR saida.nomeConsumidorFinal IS NOT NULL) ");
		}
		
		// A null delivery flag counts as pending here. If both this and the delivered filter are
		// S, the two conditions cannot both hold and the page is empty.
		if (filtro.getSaidaEntregaPendente() != null && filtro.getSaidaEntregaPendente().equals(SimNao.S)) {
			consulta.concatenar(" AND (saida.entregue = FALSE OR saida.entregue IS NULL) ");
		}
		
		if (filtro.getSaidaEntregaRealizada() != null && filtro.getSaidaEntregaRealizada().equals(SimNao.S)) {
			consulta.concatenar(" AND saida.entregue = TRUE ");
		}
		
		if (filtro.getNumeroAbastecimento() != null) {
			consulta.concatenar(" AND saida.numeroAbastecimento = :numeroAbastecimento ");
			consulta.adicionarParametro("numeroAbastecimento", filtro.getNumeroAbastecimento());
		}
		
		// Keeps exits that have at least one product line meeting every given classification at
		// once; group, subgroup and class are tested on the same line, not spread over different
		// lines. getClasses() is a list bound to the IN clause.
		if (filtro.getIdGrupo() != null || filtro.getIdSubgrupo() != null || filtro.getClasses() != null) {
			consulta.concatenar(" AND saida.idMovimentoSaida IN ( ");
			consulta.concatenar(" SELECT saiProd.movimentoSaida.idMovimentoSaida FROM SaidaProdutoModel saiProd ");
			consulta.concatenar(" WHERE saiProd.produto.idProduto IS NOT NULL ");
			if(filtro.getIdGrupo() != null) {
				consulta.concatenar("AND saiProd.produto.grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
			}
			if(filtro.getIdSubgrupo() != null) {
				consulta.concatenar("AND saiProd.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
			}
			if(filtro.getClasses() != null) {
				consulta.concatenar("AND saiProd.produto.classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses());
			}
			consulta.concatenar(" ) ");			
		}
		
		if (filtro.getNumeroConsumoCombustivel() != null) {
			consulta.concatenar(" AND saida.numeroConsumoCombustivel = :numeroConsumoCombustivel ");
			consulta.adicionarParametro("numeroConsumoCombustivel", filtro.getNumeroConsumoCombustivel());
		}

		// Keeps exits containing at least one line for the given product; other products on the
		// same exit do not exclude it.
		if (filtro.getIdProduto() != null) {
			consulta.concatenar(" AND saida.idMovimentoSaida IN ( ");
			consulta.concatenar(" SELECT saiProd.movimentoSaida.idMovimentoSaida FROM SaidaProdutoModel saiProd ");
			consulta.concatenar(" WHERE saiProd.produto.idProduto = :idProduto ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idProduto", filtro.getIdProduto());
		}
		
		// These two are bound last, after every optional filter; binding is by name, so the
		// position in the code does not change the query.
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origens", origens);

		// The count runs over exactly the same filters as the page, so the total matches what
		// paging walks through. DISTINCT keeps each exit counted once.
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT saida) ");
		contador.concatenar(consulta);

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT saida ");
		consultaPaginada.concatenar(consulta);
		
		// With the final-consumer filter on, delivered exits sort first, then the caller's
		// ordering; otherwise only the caller's ordering applies.
		if (filtro.getSaidaComConsumidorFinal() != null && filtro.getSaidaComConsumidorFinal().equals(SimNao.S)) {
			consultaPaginada.concatenar(" ORDER BY saida.entregue DESC, " + filtro.getOrdenacao());
		} else { 
			consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());
		}

		// numeroPaginaAtual and registrosPorPagina are passed straight to buscarPaginada, which
		// decides how page numbers map to rows.
		List<MovimentoSaidaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
				registrosPorPagina);

		// The Pagina pairs the current page's rows with the total across all pages.
		return new Pagina<>(listaConsulta, numeroRegistros);
	}

	/**
	 * Lists the entry movements tied to one exit through the product-line link table, one row per
	 * entry. The GROUP BY collapses the several line links an entry may have into a single row.
	 */
	public List<SaidaVinculadaEntrada> listarEntradaDaSaida(UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT movimentoEntrada.idMovimentoEntrada, movimentoEntrada.numero, movimentoEntrada.deposito.idDeposito, deposito.nome, movimentoEntrada.centroCusto.idCentroCusto, centroCusto.nome, movimentoEntrada.data, movimentoEntrada.origem,");
		// The ninth column is the entry's own exit id when it has one; when it is null, COALESCE
		// falls back to the id of the exit being queried. The subquery selects the same entry row
		// again by id, so it yields at most one value.
		consulta.concatenar(" COALESCE((SELECT entrada2.movimentoSaida.idMovimentoSaida FROM MovimentoEntradaModel entrada2 ");
		consulta.concatenar(" WHERE entrada2.idMovimentoEntrada = movimentoEntrada.idMovimentoEntrada), movimentoSaida.idMovimentoSaida) ");
		consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar(" JOIN  saidaEntrada.entrada entrada");
		consulta.concatenar(" JOIN  entrada.movimentoEntrada movimentoEntrada");
		consulta.concatenar(" JOIN  saidaEntrada.saida saida");
		consulta.concatenar(" JOIN  saida.movimentoSaida movimentoSaida");
		consulta.concatenar(" JOIN  movimentoSaida.deposito deposito");
		// LEFT JOIN so entries with no cost center are still listed; their cost-center name then
		// comes back null and becomes an empty string below.
		consulta.concatenar(" LEFT JOIN  movimentoEntrada.centroCusto centroCusto");
		consulta.concatenar(" WHERE movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		// The grouping list must repeat every non-aggregated column of the SELECT, or the database
		// rejects the query; keep the two lists in step when adding columns.
		consulta.concatenar(" GROUP BY movimentoEntrada.idMovimentoEntrada, movimentoEntrada.numero, movimentoEntrada.deposito.idDeposito, deposito.nome, movimentoEntrada.centroCusto.idCentroCusto, centroCusto.nome, movimentoEntrada.data, movimentoEntrada.origem, movimentoSaida.idMovimentoSaida");

		List<SaidaVinculadaEntrada> retorno = new ArrayList<SaidaVinculadaEntrada>();

		// Each row is an Object array whose positions follow the SELECT column order: 0 entry id,
		// 1 number, 2 depot id, 3 depot name, 4 cost-center id, 5 cost-center name, 6 date, 7
		// origin, 8 exit id.
		List<Object[]> lista = conexao.buscar(consulta);
		for (Object[] item : lista) {
			// Ids are parsed from their text form so the code works whether the driver returns a
			// UUID or a string. Null ids stay null, while missing names become empty strings.
			UUID idMovimentoEntradaVinculada = item[0] != null ? UUID.fromString(item[0].toString()) : null;
			Integer numeroEntrada = item[1] != null ? (Integer) item[1] : null;
			UUID idDepositoMovimentoEntrada = item[2] != null ? UUID.fromString(item[2].toString()) : null;
			String nomeDeposito = item[3] != null ? item[3].toString() : "";
			UUID idCentroCustoMovimentoEntrada = item[4] != null ? UUID.fromString(item[4].toString()) : null;
			String nomeCentroCusto = item[5] != null ? item[5].toString() : "";
			Timestamp data = item[6] != null ? (Timestamp) item[6] : null;
			OrigemEntrada origemEntrada = item[7] != null ? (OrigemEntrada) item[7] : null;
			UUID idMovimentoSaidaDaEntrada = item[8] != null ? UUID.fromString(item[8].toString()) : null;

			SaidaVinculadaEntrada entrada = new SaidaVinculadaEntrada(idMovimentoEntradaVinculada, numeroEntrada,
					idDepositoMovimentoEntrada, nomeDeposito, idCentroCustoMovimentoEntrada, nomeCentroCusto, data,
					origemEntrada, idMovimentoSaidaDaEntrada);

			retorno.add(entrada);
		}

		return retorno;

	}

	/**
	 * Builds the fragment "AND (alias.centroCusto IS NULL OR (user rule OR role rule))", where
	 * alias is the name passed in movimentoSaida. Exits with no cost center always pass; otherwise
	 * the cost center must be granted to the user or to one of the roles. The client id bound to
	 * each subquery comes from ComumControlador.idClienteTabelas for that permission table. The
	 * caller only calls this when a user or a non-empty role list is present.
	 */
	private ConsultaComParametros montarFiltroPermissaoCentroCusto(UUID idUsuario, List<UUID> idsPapeis,
			String movimentoSaida, UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("AND (" + movimentoSaida + ".centroCusto IS NULL  ");
		consulta.concatenar("OR ( ");
		if (idUsuario != null) {
			consulta.concatenar(" " + movimentoSaida + ".centroCusto.idCentroCusto IN ( ");
			consulta.concatenar("	SELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
			consulta.concatenar("	WHERE centroUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("	AND centroUsuario.idCliente = :idClienteCentroUsuario ");
			consulta.concatenar(") ");
			// The OR is written only when a role subquery will follow, so a user-only or role-only
			// call produces a single condition inside the parentheses.
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" OR ");
			}

			consulta.adicionarParametro("idUsuario", idUsuario);
			// Id Cliente Tabela Compartilhada
			UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
			// The permission rows are looked up under the client id that idClienteTabelas returns
			// for the user/cost-center table, which is the key those rows are filtered by rather
			// than the idCliente argument itself.
			consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
		}
		if (idsPapeis != null && idsPapeis.size() > 0) {
			consulta.concatenar(" " + movimentoSaida + ".centroCusto.idCentroCusto IN ( ");
			consulta.concatenar("	SELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
			consulta.concatenar("	WHERE centroPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("	AND centroPapel.idCliente = :idClienteCentroPapel ");
			consulta.concatenar(") ");

			// The whole role list is bound to the IN clause, so a match on any one role is enough.
			consulta.adicionarParametro("idPapel", idsPapeis);
			// Id Cliente Tabela Compartilhada
			UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
			consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
		}

		// Fechar ( da primeira linha.
		consulta.concatenar(")) ");
		// Returned fragment is appended to the caller's query along with its own parameters; it
		// has no meaning on its own.
		return consulta;
	}

	/**
	 * Same shape as the cost-center helper, applied to the depot: exits with no depot pass, others
	 * need the depot granted to the user or to a role. It binds idUsuario and idPapel under the
	 * same names as the cost-center helper. Both fragments go into one query, so those names must
	 * keep binding the same values in both.
	 */
	private ConsultaComParametros montarFiltroPermissaoDeposito(UUID idUsuario, List<UUID> idsPapeis,
			String movimentoSaida, UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("AND (" + movimentoSaida + ".deposito IS NULL  ");
		consulta.concatenar("OR ( ");
		if (idUsuario != null) {
			consulta.concatenar(" " + movimentoSaida + ".deposito.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
			consulta.concatenar("	WHERE depositoUsuario.idUsuario = :idUsuario ");
			consulta.concatenar("	AND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
			consulta.concatenar(") ");
			if (idsPapeis != null && idsPapeis.size() > 0) {
				consulta.concatenar(" OR ");
			}

			consulta.adicionarParametro("idUsuario", idUsuario);
			// Id Cliente Tabela Compartilhada
			UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_USUARIO);
			consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
		}
		if (idsPapeis != null && idsPapeis.size() > 0) {
			consulta.concatenar(" " + movimentoSaida + ".deposito.idDeposito IN ( ");
			consulta.concatenar("	SELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
			consulta.concatenar("	WHERE depositoPapel.idPapel IN ( :idPapel ) ");
			consulta.concatenar("	AND depositoPapel.idCliente = :idClienteDepositoPapel ");
			consulta.concatenar(") ");

			consulta.adicionarParametro("idPapel", idsPapeis);
			// Id Cliente Tabela Compartilhada
			UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_PAPEL);
			consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
		}

		// Fechar ( da primeira linha.
		consulta.concatenar(")) ");
		return consulta;
	}

	/**
	 * Loads by primary key through Conexao, without checking the client.
	 */
	public MovimentoSaidaModel buscarSaidaPorIdMovimentoSaida(UUID idMovimentoSaida) {
		return (MovimentoSaidaModel) conexao.buscar(MovimentoSaidaModel.class, idMovimentoSaida);
	}

	/**
	 * A null id means a new exit, so it is inserted; any id means update. The caller should use
	 * the returned object, since that is what Conexao gives back after persisting.
	 */
	public MovimentoSaidaModel gravar(MovimentoSaidaModel saida) {
		if (saida.getIdMovimentoSaida() == null) {
			return (MovimentoSaidaModel) conexao.inserir(saida);
		} else {
			return (MovimentoSaidaModel) conexao.atualizar(saida);
		}
	}

	public void excluir(MovimentoSaidaModel model) {
		conexao.excluir(model);
	}

	/**
	 * Lines come back in sequence order, the order they were numbered on the exit.
	 */
	public List<SaidaProdutoModel> buscarSaidaProdutoPorIdMovimentoSaida(UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto ");
		consulta.concatenar(" FROM SaidaProdutoModel produto ");
		consulta.concatenar(" JOIN produto.movimentoSaida saida ");
		consulta.concatenar(" WHERE saida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.concatenar(" ORDER BY produto.sequencia ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		return conexao.buscar(consulta);
	}

	/**
	 * Same insert-or-update rule as gravar, keyed on the line id.
	 */
	public SaidaProdutoModel gravarSaidaProduto(SaidaProdutoModel saidaProduto) {
		if (saidaProduto.getIdSaidaProduto() == null) {
			return (SaidaProdutoModel) conexao.inserir(saidaProduto);
		} else {
			return (SaidaProdutoModel) conexao.atualizar(saidaProduto);
		}
	}

	public void excluirSaidaProduto(SaidaProdutoModel model) {
		conexao.excluir(model);
	}

	/**
	 * Loads the lines and deletes them one at a time through Conexao rather than with a bulk
	 * delete, so every delete goes through the same excluir call used elsewhere. An exit with no
	 * lines does nothing.
	 */
	public void apagarSaidaProdutoPorIdMovimentoSaida(UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto FROM SaidaProdutoModel produto ");
		consulta.concatenar(" WHERE produto.movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);

		List<SaidaProdutoModel> apagar = conexao.buscar(consulta);
		for (SaidaProdutoModel item : apagar) {
			conexao.excluir(item);
		}
	}

	/**
	 * Highest exit number among the given origins for the client, or 0 when there are none; with
	 * numbers 3, 7 and 5 it returns 7. The origin list is bound to the IN clause.
	 */
	public Integer retornaUltimoNumeroPorIdClienteEOrigem(UUID idCliente, List<OrigemSaida> origem) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE(MAX(saida.numero), 0) ");
		consulta.concatenar(" FROM MovimentoSaidaModel saida ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.concatenar(" AND saida.origem IN ( :origem ) ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origem", origem);
		return (Integer) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Single-origin form of the previous method, with the same 0 when no exit matches.
	 */
	public Integer retornaUltimoNumeroPorIdClienteEOrigem(UUID idCliente, OrigemSaida origem) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE(MAX(saida.numero), 0) ");
		consulta.concatenar(" FROM MovimentoSaidaModel saida ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.concatenar(" AND saida.origem = :origem ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("origem", origem);
		return (Integer) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * True when any product line of this exit is for a product that is in an inventory of the same
	 * depot and client that has no closing date yet. The inventory table is joined by WHERE
	 * conditions rather than a JOIN, and the CASE turns the count into a boolean so the result is
	 * never null.
	 */
	public boolean verificarMovimentoSaidaTemProdutoSendoInventariado(UUID idCliente, UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false END ");
		consulta.concatenar("FROM SaidaProdutoModel saidaProduto, InventarioProdutoModel inventarioProduto ");
		consulta.concatenar("JOIN saidaProduto.produto produto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("JOIN saida.deposito deposito ");
		consulta.concatenar("WHERE inventarioProduto.produto.idProduto = produto.idProduto ");
		consulta.concatenar("AND inventarioProduto.deposito.idDeposito = deposito.idDeposito ");
		consulta.concatenar("AND inventarioProduto.inventario.idCliente = saida.idCliente ");
		consulta.concatenar("AND inventarioProduto.inventario.dataFechado IS NULL ");
		consulta.concatenar("AND saida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.concatenar("AND saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		return (Boolean) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Returns the exit line created for the given request line, matched through the line's request
	 * association.
	 */
	public SaidaProdutoModel buscarSaidaProdutoPorIdSolicitacaoProduto(UUID idSolicitacaoProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT produto ");
		consulta.concatenar(" FROM SaidaProdutoModel produto ");
		consulta.concatenar(" JOIN produto.solicitacaoProduto solicitacaoProduto ");
		consulta.concatenar(" WHERE solicitacaoProduto.idSolicitacaoProduto = :idSolicitacaoProduto ");
		consulta.adicionarParametro("idSolicitacaoProduto", idSolicitacaoProduto);
		return (SaidaProdutoModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Finds every exit created from the given separation order and deletes each through Conexao;
	 * DISTINCT keeps each exit from being deleted twice.
	 */
	public void excluirMovimentoSaidaPorIdOrdemSeparacao(UUID idOrdemSeparacao) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT DISTINCT saida FROM MovimentoSaidaModel saida ");
		consulta.concatenar(" WHERE saida.ordemSeparacao.idOrdemSeparacao = :idOrdemSeparacao ");
		consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);

		List<MovimentoSaidaModel> apagar = conexao.buscar(consulta);
		for (MovimentoSaidaModel item : apagar) {
			conexao.excluir(item);
		}
	}

	/**
	 * Looks up an exit by all the listed keys together with the origin list; every key must match,
	 * and the result is expected to be at most one exit.
	 */
	public MovimentoSaidaModel buscarMovimentoSaidaPorIdClienteECodigo(UUID idCliente, Integer codEntidade,
			Integer idRequisicaoCompra, Integer idEmpenho, Integer idMovimento, Integer codigo,
			List<OrigemSaida> origens) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT saida ");
		consulta.concatenar("FROM MovimentoSaidaModel saida ");
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.concatenar("AND saida.codEntidade = :codEntidade ");
		consulta.concatenar("AND saida.idRequisicaoCompra = :idRequisicaoCompra ");
		consulta.concatenar("AND saida.idEmpenho = :idEmpenho ");
		consulta.concatenar("AND saida.idMovimento = :idMovimento ");
		consulta.concatenar("AND saida.origem IN :origens ");
		consulta.concatenar("AND saida.codigo = :codigo ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("codEntidade", codEntidade);
		consulta.adicionarParametro("idRequisicaoCompra", idRequisicaoCompra);
		consulta.adicionarParametro("idEmpenho", idEmpenho);
		consulta.adicionarParametro("idMovimento", idMovimento);
		consulta.adicionarParametro("origens", origens);
		consulta.adicionarParametro("codigo", codigo);

		return (MovimentoSaidaModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * The codigo argument is compared with the line's sequence number within the given exit.
	 */
	public SaidaProdutoModel buscarSaidaProdutoPorIdMovimentoSaidaECodigoSaidaProduto(UUID idMovimentoSaida,
			Integer codigo) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT produto ");
		consulta.concatenar("FROM SaidaProdutoModel produto ");
		consulta.concatenar("WHERE produto.movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.concatenar("AND produto.sequencia = :codigo ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		consulta.adicionarParametro("codigo", codigo);
		return (SaidaProdutoModel) conexao.buscarResultadoUnico(consulta);
	}

	public int retornaUltimaSequenciaPorIdMovimentoSaida(UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE(MAX(saidaProduto.sequencia), 0) ");
		consulta.concatenar(" FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar(" WHERE saida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		return (Integer) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Total quantity of one product leaving a client between two dates, both inclusive. The depot
	 * is optional; when idDeposito is null every depot counts. idClienteProduto is matched against
	 * the product's own client id, separately from the exit's client. COALESCE returns 0 instead
	 * of null when nothing matches.
	 */
	public BigDecimal quantidadeSaidaDeProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(UUID idCliente,
			UUID idDeposito, UUID idProduto, UUID idClienteProduto, Timestamp dataInicio, Timestamp dataFim) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE( SUM(saidaProduto.quantidade) , 0) ");
		consulta.concatenar(" FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar(" JOIN saidaProduto.produto produto ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		if (idDeposito != null) {
			consulta.concatenar(" AND saida.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", idDeposito);
		}
		consulta.concatenar(" AND produto.idProduto = :idProduto ");
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.concatenar(" AND produto.idCliente = :idClienteProduto ");
		consulta.adicionarParametro("idClienteProduto", idClienteProduto);
		consulta.concatenar(" AND saida.data >= :dataInicio ");
		consulta.adicionarParametro("dataInicio", dataInicio);
		consulta.concatenar(" AND saida.data <= :dataFim ");
		consulta.adicionarParametro("dataFim", dataFim);
		return (BigDecimal) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * True when the client already has an exit for the same supplier with the same invoice number.
	 * The full matching list is loaded only to test its size.
	 */
	public boolean existeMesmaNotaFiscalParaMesmoIdFornecedorEIdCliente(UUID idCliente, UUID idFornecedor,
			String notaFiscal) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saida ");
		consulta.concatenar(" FROM MovimentoSaidaModel saida ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND saida.fornecedor.idFornecedor = :idFornecedor ");
		consulta.adicionarParametro("idFornecedor", idFornecedor);
		consulta.concatenar(" AND saida.notaFiscal = :notaFiscal ");
		consulta.adicionarParametro("notaFiscal", notaFiscal);

		return (conexao.buscar(consulta).size() > 0);
	}

	/**
	 * Exit lines not yet linked to any entry, restricted to exits whose depot has codigo -1 and
	 * that carry a reception record. Oldest exits come first, and only the first 1000 lines are
	 * returned through page 1 with 1000 rows.
	 */
	public List<SaidaProdutoModel> saidasSemEntrada(UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saidaProduto ");
		consulta.concatenar(" FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND saida.deposito.codigo = -1 ");
		consulta.concatenar(" AND saida.registroRecepcao IS NOT NULL ");
		consulta.concatenar(" AND saidaProduto.idSaidaProduto NOT IN ( ");
		consulta.concatenar("	SELECT saidaEntrada.saida.idSaidaProduto ");
		consulta.concatenar("	FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("	WHERE saidaEntrada.saida.idSaidaProduto = saidaProduto.idSaidaProduto ");
		consulta.concatenar(" ) ");
		consulta.concatenar(" ORDER BY saida.data  ");
		return conexao.buscarPaginada(consulta, 1, 1000);
	}

	/**
	 * Looks up the exit tied to an external fleet id for the given client and origin; expected to
	 * match at most one exit.
	 */
	public MovimentoSaidaModel buscarMovimentoSaidaPorIdClienteEIdFrota(UUID idCliente, Integer idFrota,
			OrigemSaida origens) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT saida ");
		consulta.concatenar("FROM MovimentoSaidaModel saida ");
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND saida.idFrotas = :idFrota ");
		consulta.adicionarParametro("idFrota", idFrota);
		consulta.concatenar("AND saida.origem = :origens ");
		consulta.adicionarParametro("origens", origens);

		return (MovimentoSaidaModel) conexao.buscarResultadoUnico(consulta);
	}
	
	/**
	 * Every exit of one origin for the client, unpaged and unordered.
	 */
	public List<MovimentoSaidaModel> buscarMovimentosSaidaPorIdCliente(UUID idCliente,
			OrigemSaida origens) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT saida ");
		consulta.concatenar("FROM MovimentoSaidaModel saida ");
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND saida.origem = :origens ");
		consulta.adicionarParametro("origens", origens);

		return conexao.buscar(consulta);
	}

	/**
	 * Exits of origin TRANSFERENCIA_ESUS that have no transmission record under the given system
	 * name. The count covers every pending exit, but only the first 10 are returned, and with no
	 * ORDER BY which 10 depends on the database.
	 */
	public Pagina<MovimentoSaidaModel> listarPendenciasSaidasIntegracaoEsus(UUID idCliente, Integracoes sistema) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM MovimentoSaidaModel saida ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND saida.idMovimentoSaida NOT IN ( ");
		consulta.concatenar(" 	SELECT saida2.idMovimentoSaida FROM RegistroTransmissaoModel registroTransmissao ");
		consulta.concatenar(" 	JOIN registroTransmissao.saida saida2 ");
		consulta.concatenar(" 	WHERE saida2.idMovimentoSaida = saida.idMovimentoSaida ");
		consulta.concatenar(" 	AND registroTransmissao.nome = :sistema ");
		consulta.adicionarParametro("sistema", sistema);
		consulta.concatenar(" ) ");
		consulta.concatenar(" AND saida.origem = :origem ");
		consulta.adicionarParametro("origem", OrigemSaida.TRANSFERENCIA_ESUS);

		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT saida) ");
		contador.concatenar(consulta);

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT saida ");
		consultaPaginada.concatenar(consulta);

		List<MovimentoSaidaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, 1, 10);

		return new Pagina<>(listaConsulta, numeroRegistros);
	}

	/**
	 * Product-line links of every line on the exit, reached through the line's exit.
	 */
	public List<SaidaProdutoEntradaModel> buscarSaidaProdutoEntradaPorIdMovimentoSaida(UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT saidaEntrada ");
		consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
		consulta.concatenar("WHERE saidaEntrada.saida.movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);

		return conexao.buscar(consulta);
	}

	/**
	 * Despite its name, idEntrada is compared with the exit's number for the given client and
	 * origin.
	 */
	public MovimentoSaidaModel buscarSaidaPorNumeroSaidaEIdClienteEOrigemSaida(Integer idEntrada, UUID idCliente,
			OrigemSaida origem) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT saida ");
		consulta.concatenar("FROM MovimentoSaidaModel saida ");
		consulta.concatenar("WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND saida.numero = :idEntrada ");
		consulta.adicionarParametro("idEntrada", idEntrada);
		consulta.concatenar("AND saida.origem = :origem ");
		consulta.adicionarParametro("origem", origem);

		return (MovimentoSaidaModel) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Lines of the client's exits in the date range, both ends inclusive, whose movement type is
	 * linked to a fuel exit type id above 0.
	 */
	public List<SaidaProdutoModel> buscarSaidaProdutosParaExportacaoSimAM(UUID idCliente, Timestamp dataInicio,
			Timestamp dataFim) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT saidaProduto ");
		consulta.concatenar("FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar("WHERE saidaProduto.movimentoSaida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar("AND saidaProduto.movimentoSaida.data >= :dataInicio ");
		consulta.adicionarParametro("dataInicio", dataInicio);
		consulta.concatenar("AND saidaProduto.movimentoSaida.data <= :dataFim ");
		consulta.adicionarParametro("dataFim", dataFim);
		consulta.concatenar(
				"AND saidaProduto.movimentoSaida.tipoMovimentacao.tipoSaida.idTipoSaidaCombustivel > :tipoSaidaCombustivel ");
		consulta.adicionarParametro("tipoSaidaCombustivel", 0);

		return conexao.buscar(consulta);
	}

	/**
	 * Counts every exit in the table regardless of client and returns it as text.
	 */
	public String buscarTotalIntegracao() {
		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT saida) ");
		contador.concatenar(" FROM MovimentoSaidaModel saida ");

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
		return numeroRegistros.toString();
	}

	/**
	 * Total effected quantity of a product that left a client up to and including the given
	 * moment; exits not marked efetivado are ignored, and an empty match gives 0.
	 */
	public BigDecimal quantidadeSaidaProdutoPorIdClienteEIdProdutoEData(UUID idCliente, UUID idProduto,
			Timestamp data) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE( SUM(saidaProduto.quantidade) , 0) ");
		consulta.concatenar(" FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar(" JOIN saidaProduto.produto produto ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.concatenar(" AND produto.idProduto = :idProduto ");
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.concatenar(" AND saida.data <= :data ");
		consulta.adicionarParametro("data", data);
		consulta.concatenar(" AND saida.efetivado = :efetivado ");
		consulta.adicionarParametro("efetivado", true);
		return (BigDecimal) conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Paged listing of automatic transfers, following the same two-query pattern as the main
	 * listing. The origin is written as the literal TRANSF_AUTOMATICA instead of a bound list, and
	 * the search text is always applied, looking at the number and the depot name. Unlike the main
	 * listing, it has no description, delivery or final-consumer filters.
	 */
	public Pagina<MovimentoSaidaModel> listarTransferenciaAutomaticaPaginadoPorIdClienteDataInicioFimIdDepositoPrincipalCentroCustoEPaginaERegistroPorPagina(
			UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, FiltroBuscaModel filtro,
			UUID idUsuario, List<UUID> idsPapeis) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM MovimentoSaidaModel saida ");
		consulta.concatenar(" WHERE saida.idCliente = :idCliente ");
		consulta.concatenar(" AND saida.origem = 'TRANSF_AUTOMATICA' ");
		
		if (idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0)) {
			consulta.concatenar(montarFiltroPermissaoCentroCusto(idUsuario, idsPapeis, "saida", idCliente));
			consulta.concatenar(montarFiltroPermissaoDeposito(idUsuario, idsPapeis, "saida", idCliente));
		}

		if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
			consulta.concatenar(" AND (str(saida.numero) LIKE :busca ");
			consulta.concatenar(" OR UPPER(saida.deposito.nome) LIKE :busca )");
			consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
		}

		if (filtro.getDataInicio() != null) {
			consulta.concatenar(" AND saida.data >= :dataInicio ");
			consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
		}

		if (filtro.getDataFim() != null) {
			consulta.concatenar(" AND saida.data <= :dataFim ");
			consulta.adicionarParametro("dataFim", filtro.getDataFim());
		}

		if (filtro.getIdDeposito() != null) {
			consulta.concatenar(" AND saida.deposito.idDeposito = :idDeposito ");
			consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
		}

		if (filtro.getIdCentroCusto() != null) {
			consulta.concatenar(" AND saida.centroCusto.idCentroCusto = :idCentroCusto ");
			consulta.adicionarParametro("idCentroCusto", filtro.getIdCentroCusto());
		}

		if (filtro.getNotaFiscal() != null && !filtro.getNotaFiscal().isBlank()) {
			consulta.concatenar(" AND saida.notaFiscal = :nota ");
			consulta.adicionarParametro("nota", filtro.getNotaFiscal());
		}

		if (filtro.getIdFornecedor() != null) {
			consulta.concatenar(" AND saida.fornecedor.idFornecedor = :idFornecedor ");
			consulta.adicionarParametro("idFornecedor", filtro.getIdFornecedor());
		}

		if (filtro.getNumeroEstLiquidacao() != null) {
			consulta.concatenar(" AND saida.numeroEstLiquidacao = :numeroEstLiquidacao ");
			consulta.adicionarParametro("numeroEstLiquidacao", filtro.getNumeroEstLiquidacao());
		}

		if (filtro.getExercicioEstLiquidacao() != null) {
			consulta.concatenar(" AND saida.exercicioEstLiquidacao = :exercicioEstLiquidacao ");
			consulta.adicionarParametro("exercicioEstLiquidacao", filtro.getExercicioEstLiquidacao());
		}
		
		if (filtro.getNumeroAbastecimento() != null) {
			consulta.concatenar(" AND saida.numeroAbastecimento = :numeroAbastecimento ");
			consulta.adicionarParametro("numeroAbastecimento", filtro.getNumeroAbastecimento());
		}
		
		if (filtro.getNumeroConsumoCombustivel() != null) {
			consulta.concatenar(" AND saida.numeroConsumoCombustivel = :numeroConsumoCombustivel ");
			consulta.adicionarParametro("numeroConsumoCombustivel", filtro.getNumeroConsumoCombustivel());
		}

		// Keeps transfers that produced at least one entry in the given child depot, found through
		// entries pointing back to this exit.
		if (filtro.getIdDepositoFilho() != null) {
			consulta.concatenar(" AND saida.idMovimentoSaida IN ( ");
			consulta.concatenar(
					" SELECT entrada.movimentoSaida.idMovimentoSaida FROM MovimentoEntradaModel entrada ");
			consulta.concatenar(" WHERE entrada.movimentoSaida.idMovimentoSaida = saida.idMovimentoSaida ");
			consulta.concatenar(" AND entrada.deposito.idDeposito = :idDepositoFilho ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idDepositoFilho", filtro.getIdDepositoFilho());
		}

		if (filtro.getIdProduto() != null) {
			consulta.concatenar(" AND saida.idMovimentoSaida IN ( ");
			consulta.concatenar(
					" SELECT saiProd.movimentoSaida.idMovimentoSaida FROM SaidaProdutoModel saiProd ");
			consulta.concatenar(" WHERE saiProd.produto.idProduto = :idProduto ");
			consulta.concatenar(" ) ");
			consulta.adicionarParametro("idProduto", filtro.getIdProduto());
		}
		
		if (filtro.getIdGrupo() != null || filtro.getIdSubgrupo() != null || filtro.getClasses() != null) {
			consulta.concatenar(" AND saida.idMovimentoSaida IN ( ");
			consulta.concatenar(" SELECT saiProd.movimentoSaida.idMovimentoSaida FROM SaidaProdutoModel saiProd ");
			consulta.concatenar(" WHERE saiProd.produto.idProduto IS NOT NULL ");
			if(filtro.getIdGrupo() != null) {
				consulta.concatenar("AND saiProd.produto.grupo.idClassificacaoProduto = :idGrupo ");
				consulta.adicionarParametro("idGrupo", filtro.getIdGrupo());
			}
			if(filtro.getIdSubgrupo() != null) {
				consulta.concatenar("AND saiProd.produto.subGrupo.idClassificacaoProduto = :idSubGrupo ");
				consulta.adicionarParametro("idSubGrupo", filtro.getIdSubgrupo());
			}
			if(filtro.getClasses() != null) {
				consulta.concatenar("AND saiProd.produto.classe.idClassificacaoProduto IN (:idClasse) ");
				consulta.adicionarParametro("idClasse", filtro.getClasses());
			}
			consulta.concatenar(" ) ");			
		}
		
		// Only idCliente needs binding here, since the origin is part of the query text.
		consulta.adicionarParametro("idCliente", idCliente);

		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(DISTINCT saida) ");
		contador.concatenar(consulta);

		Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT saida ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());

		List<MovimentoSaidaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
				registrosPorPagina);

		return new Pagina<>(listaConsulta, numeroRegistros);
	}


	/**
	 * All exit lines of exits made out to the given final consumer's CPF, across every client.
	 */
	public List<SaidaProdutoModel> buscarSaidaProdutoPorPorCpfConsumidorFinal(String cpfConsumidorFinal) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT saidaProduto ");
		consulta.concatenar("FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar("WHERE saida.cpfConsumidorFinal = :cpfConsumidorFinal ");
		consulta.adicionarParametro("cpfConsumidorFinal", cpfConsumidorFinal);
		return conexao.buscar(consulta);
	}

	/**
	 * Lines of one product on the given exit, kept only when that exit is the one the given entry
	 * points to and the line records that same entry id.
	 */
	public List<SaidaProdutoModel> buscarSaidaProdutoPorIdMovimentoSaidaEIdProduto(UUID idMovimentoSaida,
			UUID idMovimentoEntrada, UUID idProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT saidaProduto ");
		consulta.concatenar(" FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida movimentoSaida ");
		consulta.concatenar(" WHERE saidaProduto.produto.idProduto = : idProduto ");
		consulta.adicionarParametro("idProduto", idProduto);
		consulta.concatenar(" AND movimentoSaida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
		consulta.concatenar(" AND movimentoSaida.idMovimentoSaida = ");
		consulta.concatenar(" (SELECT movimentoEntrada.movimentoSaida.idMovimentoSaida ");
		consulta.concatenar(" FROM MovimentoEntradaModel movimentoEntrada ");
		consulta.concatenar(" WHERE movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada) ");
		consulta.concatenar(" AND saidaProduto.idMovimentoEntrada = :idMovimentoEntrada ");
		consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

		return conexao.buscar(consulta);
	}

	public Integer buscarProximaSequenciaSaidaProdutoPorIdMovimentoSaida(UUID idMovimentoSaida) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT COALESCE(MAX(saidaProduto.sequencia), 0) ");
		consulta.concatenar(" FROM SaidaProdutoModel saidaProduto ");
		consulta.concatenar(" JOIN saidaProduto.movimentoSaida saida ");
		consulta.concatenar(" WHERE saida.idMovimentoSaida = :idMovimentoSaida ");
		consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);

		Number ultimaSequencia = (Number) conexao.buscarResultadoUnico(consulta);

		return ultimaSequencia.intValue() + 1;
	}

	/**
	 * Loads attachment metadata without the file content by selecting only id, name and MIME type.
	 * It rebuilds lightweight models from those three columns.
	 */
	public List<MovimentoSaidaAnexoModel> buscarMovimentoSaidaAnexoSemConteudoPorIdMovimentoSaida(UUID idCliente, UUID idMovimentoSaida) {

		ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT anexo.idMovimentoSaidaAnexo, anexo.nome, anexo.mimeArquivo ");
        consulta.concatenar(" FROM MovimentoSaidaAnexoModel anexo ");
        consulta.concatenar(" JOIN anexo.movimentoSaida ms ");
        consulta.concatenar(" WHERE ms.idMovimentoSaida = :idMovimentoSaida ");
        consulta.concatenar(" AND anexo.idCliente = :idCliente ");
        consulta.adicionarParametro("idMovimentoSaida", idMovimentoSaida);
        consulta.adicionarParametro("idCliente", idCliente);

        List<Object[]> linhas = conexao.buscar(consulta);

        // A placeholder exit carrying only the id is shared by every attachment built below, so
        // they refer to it without loading the full exit.
        MovimentoSaidaModel saida = new MovimentoSaidaModel();
        saida.setIdMovimentoSaida(idMovimentoSaida);

        List<MovimentoSaidaAnexoModel> anexos = new ArrayList<>();
        for (Object[] linha : linhas) {
        	MovimentoSaidaAnexoModel anexo = new MovimentoSaidaAnexoModel();
            // Columns are read by position in SELECT order, and the id is cast directly to UUID.
            anexo.setIdMovimentoSaidaAnexo((UUID) linha[0]);
            anexo.setNome((String) linha[1]);
            anexo.setMimeArquivo((String) linha[2]);
            anexo.setIdCliente(idCliente);
            anexo.setMovimentoSaida(saida);
            anexos.add(anexo);
        }

        return anexos;
    }

	/**
	 * Inserts when the attachment has no id yet, otherwise updates; callers should keep the
	 * returned object.
	 */
	public MovimentoSaidaAnexoModel gravarAnexo(MovimentoSaidaAnexoModel anexo) {
        if (anexo.getIdMovimentoSaidaAnexo() == null) {
            return (MovimentoSaidaAnexoModel) conexao.inserir(anexo);
        } else {
            return (MovimentoSaidaAnexoModel) conexao.atualizar(anexo);
        }
    }

    public void excluirAnexo(MovimentoSaidaAnexoModel model) {
        conexao.excluir(model);
    }

	/**
	 * Fetches one attachment with its content, requiring it to belong to the given client, so
	 * another client's attachment id returns no result.
	 */
	public MovimentoSaidaAnexoModel buscarMovimentoSaidaAnexoPorIdClienteEIdMovimentoSaidaAnexo(UUID idCliente, UUID idMovimentoSaidaAnexo) {
		ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT anexo ");
        consulta.concatenar(" FROM MovimentoSaidaAnexoModel anexo ");
        consulta.concatenar(" WHERE anexo.idMovimentoSaidaAnexo = :idMovimentoSaidaAnexo ");
        consulta.concatenar(" AND anexo.idCliente = :idCliente ");
        consulta.adicionarParametro("idMovimentoSaidaAnexo", idMovimentoSaidaAnexo);
        consulta.adicionarParametro("idCliente", idCliente);

        return (MovimentoSaidaAnexoModel) conexao.buscarResultadoUnico(consulta);
	}

}
