/*
 * Answers three date-ranged SimAM queries: stock entries, stock exits, and opening and closing
 * fuel stock per objeto de despesa. Each returns a RetornoConsultaVO. Every method runs the same
 * steps in order: reject a missing start or end date, open a Conexao as the integration
 * web-service user, resolve the ConfiguracaoModel from the access key, check the Almoxarifado
 * license for that client, and only then query. A failure sets only the message on the returned
 * VO, so callers must check the message before reading the lists. Try-with-resources closes the
 * connection, including on early returns.
 */
package br.com.seltebex.almoxarifado.controller.integracao.consultasimam;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class ConsultaSimAMControlador {

	/**
	 * Returns the client's entries in the period, each mapped to ItemRetornoEntradaConsultaVO.
	 * Dates are checked before any connection is opened, so a bad request never touches the
	 * database.
	 */
	public RetornoConsultaVO retornarListaConsultaEntradaParaSimAM(String chaveAcesso, Timestamp dataInicio,
			Timestamp dataFim) {
		RetornoConsultaVO retorno = new RetornoConsultaVO();

		if (dataInicio == null) {
			retorno.setMensagem("Data de início da consulta é obrigatório.");
			return retorno;
		}

		if (dataFim == null) {
			retorno.setMensagem("Data de fim da consulta é obrigatório.");
			return retorno;
		}

		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

			// A null configuration means the key matched no client. The license check below needs
			// its client id, so this check must come first.
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
			if (configuracao == null) {
				retorno.setMensagem("Chave de acesso inválida.");
				return retorno;
			}

			if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
				retorno.setMensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
				return retorno;
			}

			// The DAO receives the dates unchanged; only the fuel stock query shifts the start
			// date.
			List<EntradaProdutoModel> entradas = new MovimentoEntradaDAO(conexao)
					.buscarEntradaProdutosParaExportacaoSimAM(configuracao.getIdCliente(), dataInicio, dataFim);

			retorno.setEntradas(
					entradas.stream().map(entrada -> new ItemRetornoEntradaConsultaVO(entrada)).collect(Collectors.toList()));
		}

		return retorno;
	}

	/**
	 * Same flow as the entry query but over exits, mapped to ItemRetornoSaidaConsultaVO.
	 */
	public RetornoConsultaVO retornarListaConsultaSaidaParaSimAM(String chaveAcesso, Timestamp dataInicio,
			Timestamp dataFim) {
		RetornoConsultaVO retorno = new RetornoConsultaVO();

		if (dataInicio == null) {
			retorno.setMensagem("Data de início da consulta é obrigatório.");
			return retorno;
		}

		if (dataFim == null) {
			retorno.setMensagem("Data de fim da consulta é obrigatório.");
			return retorno;
		}

		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
			if (configuracao == null) {
				retorno.setMensagem("Chave de acesso inválida.");
				return retorno;
			}

			if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
				retorno.setMensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
				return retorno;
			}

			List<SaidaProdutoModel> saidas = new MovimentoSaidaDAO(conexao).buscarSaidaProdutosParaExportacaoSimAM(
					configuracao.getIdCliente(), dataInicio, dataFim);

			retorno.setSaidas(
					saidas.stream().map(entrada -> new ItemRetornoSaidaConsultaVO(entrada)).collect(Collectors.toList()));
		}

		return retorno;
	}

	/**
	 * Builds one stock row per fuel objeto de despesa, with opening and closing balances computed
	 * as entry quantity minus exit quantity, summed over that objeto's products.
	 */
	public RetornoConsultaVO retornarEstoqueCombustivelParaSimAM(String chaveAcesso, Timestamp dataInicio,
			Timestamp dataFim) {
		RetornoConsultaVO retorno = new RetornoConsultaVO();

		if (dataInicio == null) {
			retorno.setMensagem("Data de início da consulta é obrigatório.");
			return retorno;
		}

		if (dataFim == null) {
			retorno.setMensagem("Data de fim da consulta é obrigatório.");
			return retorno;
		}

		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
			if (configuracao == null) {
				retorno.setMensagem("Chave de acesso inválida.");
				return retorno;
			}

			if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
				retorno.setMensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
				return retorno;
			}

			// Moves the start back one day, so the opening balance is read at the day before the
			// period. This changes only the local parameter.
			dataInicio = new Timestamp(TrataData.adicionarDiasToDate(dataInicio, -1).getTime());

			// Objetos de despesa and produtos are each read under the client id ComumControlador
			// resolves for that table. The movement quantities below use the configuration's own
			// client id.
			UUID idClienteObjetoDespesa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(),
					TabelasCompartilhadas.OBJETO_DESPESA);
			UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);

			List<ObjetoDespesaModel> objetosDespesa = new ObjetoDespesaDAO(conexao)
					.listaObjetosDespesaCombustivelProSimAM(idClienteObjetoDespesa);
			List<ItemProdutoEstoqueConsultaVO> lista = new ArrayList<>();

			for (ObjetoDespesaModel objetoDespesa : objetosDespesa) {
				// Each objeto gets its own product query. An objeto with no products yields zero
				// for both balances.
				List<ProdutoModel> produtos = new ProdutoDAO(conexao).listarProdutosQueSaoDoObjetoDespesa(idClienteProduto, objetoDespesa.getIdTceObjetoDespesa());
				
				BigDecimal entradaInicial = new BigDecimal(0);
				BigDecimal saidaInicial = new BigDecimal(0);
				BigDecimal entradaAtual = new BigDecimal(0);
				BigDecimal saidaAtual = new BigDecimal(0);
				
				// Four quantity queries run per product: entries and exits at the shifted start
				// date, then at the end date. Example: two products with start entries of 100 and
				// 50 and start exits of 30 and 20 give an opening balance of 150 − 50 = 100.
				for (ProdutoModel produto : produtos) {
					entradaInicial = entradaInicial
							.add(new MovimentoEntradaDAO(conexao).quantidadeEntradaProdutoPorIdClienteEIdProdutoEData(
									configuracao.getIdCliente(), produto.getIdProduto(), dataInicio));
					saidaInicial = saidaInicial
							.add(new MovimentoSaidaDAO(conexao).quantidadeSaidaProdutoPorIdClienteEIdProdutoEData(
									configuracao.getIdCliente(), produto.getIdProduto(), dataInicio));
					
					entradaAtual = entradaAtual
							.add(new MovimentoEntradaDAO(conexao).quantidadeEntradaProdutoPorIdClienteEIdProdutoEData(
									configuracao.getIdCliente(), produto.getIdProduto(), dataFim));
					saidaAtual = saidaAtual
							.add(new MovimentoSaidaDAO(conexao).quantidadeSaidaProdutoPorIdClienteEIdProdutoEData(
									configuracao.getIdCliente(), produto.getIdProduto(), dataFim));
				}
				
				// No clamp is applied, so a balance is negative when exits exceed entries.
				lista.add(new ItemProdutoEstoqueConsultaVO(objetoDespesa, entradaInicial.subtract(saidaInicial), entradaAtual.subtract(saidaAtual)));
			}

			retorno.setEstoque(lista);
		}

		return retorno;
	}

}
