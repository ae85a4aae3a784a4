/*
 * Builds the balance sheet for the logged-in client's almoxarifado system. It reads entry rows and
 * exit rows from ConsultaBalanceteDAO, filtered by product, deposit, cost centre, classification
 * (group, subgroup, class) and the form's date range. It then folds those rows into one
 * ConsultaBalanceteDepositoVO per deposit. carregarTelaListagem puts that list on the form for the
 * listing screen. gerarJasperBalancetePDF reuses the same grouping, adds the names of the filtered
 * records, the user name and the client's brasão, and hands them to RelatorioControlador for
 * Jasper export. Each query phase opens its own Conexao from the session and closes it at the end
 * of its try block.
 */
package br.com.seltebex.almoxarifado.controller.consulta.balancete;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.balancete.Balancete;
import br.com.seltebex.almoxarifado.model.consulta.balancete.ConsultaBalanceteDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletResponse;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ConsultaBalanceteControlador {

	/**
	 * Supplies the client id, user id and connection for every call, so one instance serves one
	 * session.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public ConsultaBalanceteControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	public ConsultaBalanceteFormularioListagem carregarTelaListagem(ConsultaBalanceteFormularioListagem formulario) {
		// A null form becomes a blank form, so the listing runs with no filters instead of
		// failing.
		if (formulario == null) {
			formulario = new ConsultaBalanceteFormularioListagem();
		}
		List<ConsultaBalanceteDepositoVO> retorno = montarRetorno(formulario);

		formulario.setListaBalancete(retorno);
		return formulario;
	}

	/**
	 * Turns the form's string filters into UUIDs, runs the entry and exit queries, and groups all
	 * rows by deposit.
	 */
	private List<ConsultaBalanceteDepositoVO> montarRetorno(ConsultaBalanceteFormularioListagem formulario) {
		ComumControlador comum = new ComumControlador();
		// The session client scopes the query, while each idClienteX comes from idClienteTabelas
		// for its shared table and is passed to the DAO beside the matching filter.
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		List<Balancete> entradas = new ArrayList<>();
		List<Balancete> saidas = new ArrayList<>();
		UUID idProduto = null;

		UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
		// A null or blank string leaves the filter null; a malformed string makes UUID.fromString
		// throw IllegalArgumentException before any query runs.
		if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
			idProduto = UUID.fromString(formulario.getIdProduto());
		}

		UUID idDeposito = null;
		UUID idClienteDeposito = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
		if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
			idDeposito = UUID.fromString(formulario.getIdDeposito());
		}
		UUID idCentroCusto = null;

		UUID idClienteCentroCusto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
		if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
			idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
		}

		UUID idClienteClassificacaoProduto = comum.idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
		UUID idGrupo = null;
		if (formulario.getIdGrupo() != null && !formulario.getIdGrupo().isBlank()) {
			idGrupo = UUID.fromString(formulario.getIdGrupo());
		}

		UUID idSubgrupo = null;
		if (formulario.getIdSubgrupo() != null && !formulario.getIdSubgrupo().isBlank()) {
			idSubgrupo = UUID.fromString(formulario.getIdSubgrupo());
		}

		UUID idClasse = null;
		if (formulario.getIdClasse() != null && !formulario.getIdClasse().isBlank()) {
			idClasse = UUID.fromString(formulario.getIdClasse());
		}

		// Both queries share this one connection, which closes when the block ends.
		try (Conexao conexao = new Conexao(sessaoJwt)) {

			entradas = new ConsultaBalanceteDAO(conexao)
					.listarBalanceteEntradaPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(idCliente,
							idProduto, idClienteProduto, idDeposito, idClienteDeposito, idCentroCusto,
							idClienteCentroCusto, formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(),
							idClienteClassificacaoProduto, idGrupo, idSubgrupo, idClasse);
			saidas = new ConsultaBalanceteDAO(conexao)
					.listarBalanceteSaidaPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(idCliente,
							idProduto, idClienteProduto, idDeposito, idClienteDeposito, idCentroCusto,
							idClienteCentroCusto, formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(),
							idClienteClassificacaoProduto, idGrupo, idSubgrupo, idClasse);
		}

		List<ConsultaBalanceteDepositoVO> retorno = new ArrayList<>();
		DepositoModel deposito = null;

		// A new deposit group starts whenever a row's deposit differs from the previous row's, so
		// grouping depends on the DAO returning entry rows ordered by deposit. For example, rows
		// for deposits A, A, B, A give three groups, two of them for A.
		for (Balancete balancete : entradas) {
			if (deposito != null && deposito.getIdDeposito().equals(balancete.getDeposito().getIdDeposito())) {
				int last = retorno.size() - 1;
				retorno.get(last).adicionarNovoFilho(balancete);
			} else {
				deposito = balancete.getDeposito();
				retorno.add(new ConsultaBalanceteDepositoVO(balancete));
			}
		}

		// Exit rows are matched against every existing group by deposit id, so their order does
		// not matter. A deposit that had no entries gets a new group at the end.
		for (Balancete balancete : saidas) {
			boolean achou = false;
			// The achou flag stops the search at the first match, so each exit row is added to one
			// group only.
			for (int index = 0; index < retorno.size() && !achou; index++) {
				if (retorno.get(index).getId().equals(balancete.getDeposito().getIdDeposito())) {
					achou = true;
					retorno.get(index).adicionarNovoFilho(balancete);
				}
			}
			if (!achou) {
				retorno.add(new ConsultaBalanceteDepositoVO(balancete));
			}
		}

		return retorno;
	}

	public void gerarJasperBalancetePDF(ConsultaBalanceteFormularioListagem formulario, HttpServletResponse response,
			TipoRelatorio tipoRelatorio) {
		if (formulario == null) {
			formulario = new ConsultaBalanceteFormularioListagem();
		}
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idUsuarioLogado = sessaoJwt.getIdUsuario();
		String nomeUsuarioLogado = new ContaControlador().nomeUsuario(idUsuarioLogado);
		// Builds the same grouped list as the screen, opening its own connection before the lookup
		// connection below.
		List<ConsultaBalanceteDepositoVO> retorno = montarRetorno(formulario);

		DepositoModel deposito = null;
		CentroCustoModel centroCusto = null;
		ProdutoModel produto = null;
		BrasaoModel brasaoModel = null;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			// The deposit, cost centre and product lookups only run when at least one of those
			// filters is filled in.
			if ((formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank())
					|| (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank())
					|| (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank())) {

				UUID idProduto = null;
				if (formulario.getIdProduto() != null && !formulario.getIdProduto().isBlank()) {
					idProduto = UUID.fromString(formulario.getIdProduto());
				}

				UUID idDeposito = null;
				if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
					idDeposito = UUID.fromString(formulario.getIdDeposito());
				}

				UUID idCentroCusto = null;
				if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
					idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
				}

				if (idDeposito != null) {
					deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
				}

				if (idCentroCusto != null) {
					centroCusto = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);
				}

				if (idProduto != null) {
					produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
				}

			}

			brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
			// An empty BrasaoModel replaces a missing one, so the export always receives a
			// non-null model.
			if (brasaoModel == null) {
				brasaoModel = new BrasaoModel();
			}
		}

		ComumControlador comum = new ComumControlador();
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("NOME", nomeUsuarioLogado);

		UUID idClienteDeposito = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
		if (deposito != null) {
			// The name is only sent when the record's idCliente equals the client id for the
			// shared deposit table. Otherwise NOME_DEPOSITO is left out of the parameters.
			if (deposito.getIdCliente().equals(idClienteDeposito)) {
				parameters.put("NOME_DEPOSITO", deposito.getNome());
			}
		}

		UUID idClienteCentroCusto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
		if (centroCusto != null) {
			if (centroCusto.getIdCliente().equals(idClienteCentroCusto)) {
				parameters.put("NOME_CENTRO_CUSTO", centroCusto.getNome());
			}
		}

		UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
		if (produto != null) {
			if (produto.getIdCliente().equals(idClienteProduto)) {
				parameters.put("NOME_PRODUTO", produto.getCodigo() + " - " + produto.getNome());
			}
		}

		// Every format other than PDF and HTML gets EXPORTAR set to false; for PDF and HTML the
		// key is not set.
		if (!(tipoRelatorio.equals(TipoRelatorio.PDF) || tipoRelatorio.equals(TipoRelatorio.HTML))) {
			parameters.put("EXPORTAR", false);
		}

		// The period label always comes from the start date. With a month chosen it reads as
		// "<month name> de <year>", otherwise as the year alone.
		Timestamp periodo = formulario.dataInicioComoTimestamp();
		String mes = TrataData.getMonthName(periodo);
		Integer ano = TrataData.getYear(periodo);

		if (formulario.getMes() != null) {
			parameters.put("PERIODO", mes + " de " + ano);
		} else {
			parameters.put("PERIODO", ano.toString());
		}

		// Nothing is written to the response when TipoRelatorio.contem rejects the type's name.
		if (TipoRelatorio.contem(tipoRelatorio.name())) {
			new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/balancete", "Balancete.jasper",
					retorno, response, brasaoModel, tipoRelatorio);
		}
	}

	/**
	 * Day and month are not zero-padded, so day 5 of month 3 gives "5/3/" followed by the year. A
	 * null timestamp throws NullPointerException.
	 */
	public String tratarData(Timestamp data) {
		LocalDateTime localData = data.toLocalDateTime();

		return localData.getDayOfMonth() + "/" + localData.getMonthValue() + "/" + localData.getYear();
	}

}
