/*
 * Sends products to the ESUS web service as JSON and records the outcome of each attempt. The
 * public entry points look up the client's ESUS integration settings and the product. They use PUT
 * when an earlier successful ESUS transmission of that product is recorded, and POST otherwise,
 * then hand a one-item list to the private sender. The sender builds a ProdutosEsusFormulario and
 * calls the HTTP or HTTPS invoker. It judges success by status code and stores one transmission
 * record per product. Records go either on the caller's connection or on a new connection with its
 * own transaction.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.controller.integracao.ChamadorEndPointViaWS;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaRest;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.IntegracaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.almoxarifado.model.integracao.RegistroDAO;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoStatus;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import com.google.gson.Gson;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EsusProdutoControlador {

	private static final String ENDPOINT_PRODUTOS = "/webservices/integracao/cadastrarproduto";

	/**
	 * The lookup connection is closed before the HTTP call. Null is then passed on, so the
	 * transmission records are written on a new connection inside their own transaction.
	 */
	public void enviarProduto(UUID idProduto, UUID idCliente) {

		IntegracaoModel integracao = null;
		ProdutoModel produto = null;
		// POST is the default and becomes PUT only when a successful ESUS transmission of this
		// product for this client is already recorded.
		String method = "POST";

		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {

			integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);

			if (integracao != null) {

				produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);

				if (produto != null) {

					boolean jaFoiIntegrado = new RegistroDAO(conexao).verificarSeProdutoFoiIntegradoComSucesso(idCliente,
							idProduto, Integracoes.ESUS);

					if (jaFoiIntegrado) {

						method = "PUT";
					}
				}
			}
		}

		// A product with no unit, or with a null or blank material code, is skipped: no request is
		// sent and no record is written. The unit must be present because ProdutoEsusVO reads its
		// name and abbreviation.
		if (integracao != null && produto != null && produto.getUnidade() != null && produto.getCodigoMaterial() != null
				&& !produto.getCodigoMaterial().isBlank()) {

			List<ProdutoModel> produtos = new ArrayList<ProdutoModel>();
			produtos.add(produto);

			this.enviarProduto(produtos, idCliente, integracao, null, method);
		}
	}

	/**
	 * Uses the caller's connection for both the lookups and the record inserts. Commit, rollback
	 * and closing stay with the caller.
	 */
	public void enviarProduto(UUID idProduto, UUID idCliente, Conexao conexao) {

		IntegracaoModel integracao = null;
		ProdutoModel produto = null;
		String method = "POST";

		integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);

		if (integracao != null) {

			produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);

			if (produto != null) {

				boolean jaFoiIntegrado = new RegistroDAO(conexao).verificarSeProdutoFoiIntegradoComSucesso(idCliente,
						idProduto, Integracoes.ESUS);

				if (jaFoiIntegrado) {

					method = "PUT";
				}
			}
		}

		if (integracao != null && produto != null && produto.getUnidade() != null && produto.getCodigoMaterial() != null
				&& !produto.getCodigoMaterial().isBlank()) {

			List<ProdutoModel> produtos = new ArrayList<ProdutoModel>();
			produtos.add(produto);

			this.enviarProduto(produtos, idCliente, integracao, conexao, method);
		}
	}

	/**
	 * Always returns the same success message. Failed sends show up only as ERRO transmission
	 * records.
	 */
	public EsMensagens enviarPendencias(UUID idCliente) {

		EsMensagens esMensagens = new EsMensagens();

		this.enviarPendenciasProduto(idCliente);

		esMensagens.adicionarNovoSucesso(
				"Processo concluído. confira a aba de mensagens em configuração para verificar se ocorreu algum erro.");

		return esMensagens;
	}

	private void enviarPendenciasProduto(UUID idCliente) {

		IntegracaoModel integracao = null;

		// This short connection only reads the integration settings, and it is closed before any
		// product is sent.
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {

			integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);
		}

		if (integracao != null) {

			Pagina<ProdutoModel> paginaProdutos = null;

			// Each pass opens a new connection, fetches the current pending page and closes the
			// connection. It then sends each product on its own. The loop repeats while the query
			// reports a total above zero, so it ends only once sent products stop being listed as
			// pending.
			do {

				try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {

					paginaProdutos = new ProdutoDAO(conexao).listarPendenciasProdutosIntegracao(idCliente,
							Integracoes.ESUS);
				}

				for (ProdutoModel produto : paginaProdutos.getRegistros()) {

					List<ProdutoModel> produtos = new ArrayList<ProdutoModel>();
					produtos.add(produto);

					// Always POST, with a null connection, so each product's record is committed
					// in a separate transaction.
					this.enviarProduto(produtos, idCliente, integracao, null, "POST");
				}
				
			} while (paginaProdutos.getQuantidadeTotal() > 0);
		}
	}

	private void enviarProduto(List<ProdutoModel> produtos, UUID idCliente, IntegracaoModel integracao, Conexao conexao, String method) {

		RespostaRest retorno = new RespostaRest();
		boolean erro = false;

		// With a null integration or an empty list, nothing is sent and nothing is recorded.
		if (integracao != null && produtos.size() > 0) {

			ProdutosEsusFormulario formulario = new ProdutosEsusFormulario();
			formulario.popularListaProdutos(produtos);
			formulario.popularIdentificacao(integracao);

			final String json = new Gson().toJson(formulario);

			ChamadorEndPointViaWS envioPost = new ChamadorEndPointViaWS();

			try {

				if (integracao.getUrl().startsWith("https://")) {

					retorno = envioPost.invocarServicoViaPostOuPutHttps(
							integracao.getUrl() + ENDPOINT_PRODUTOS, json, method);

				} else {

					retorno = envioPost.invocarServicoViaPostOuPutHttp(
							integracao.getUrl() + ENDPOINT_PRODUTOS, json, method);
				}

			} catch (Exception e) {

				// A thrown exception becomes code -1 with the exception's message, and that
				// message is what the records store.
				retorno.setCodigo(-1);
				retorno.setMensagem(e.getMessage());
				erro = true;
			}

			if (!erro) {

				// Only 200 to 299 counts as success. For example, 204 gives SUCESSO, while 404 or
				// 500 gives ERRO.
				if (retorno.getCodigo() < 200 || retorno.getCodigo() > 299) {

					erro = true;
				}
			}

			List<RegistroTransmissaoModel> registros = new ArrayList<RegistroTransmissaoModel>();
			// One timestamp is shared by all records from this call.
			Timestamp data = new Timestamp(new Date().getTime());

			for (ProdutoModel produto : produtos) {

				RegistroTransmissaoModel registro = new RegistroTransmissaoModel();
				registro.setData(data);
				registro.setProduto(produto);
				registro.setIdCliente(idCliente);
				registro.setMensagem(retorno.getMensagem());
				registro.setNome(Integracoes.ESUS);

				if (erro) {

					registro.setStatus(RegistroTransmissaoStatus.ERRO);

				} else {

					registro.setStatus(RegistroTransmissaoStatus.SUCESSO);
				}

				registros.add(registro);
			}

			// Without a caller connection, the records go through the overload that opens its own
			// connection and transaction.
			if (conexao == null) {

				this.gerarRegistrosTransmissaoProdutos(registros);
				
			} else {

				this.gerarRegistrosTransmissaoProdutos(registros, conexao);
			}
		}
	}

	/**
	 * All or nothing: if any insert fails, the whole batch is rolled back and the exception is
	 * printed, not rethrown.
	 */
	private void gerarRegistrosTransmissaoProdutos(List<RegistroTransmissaoModel> registros) {

		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {

			conexao.beginTransaction();

			try {

				this.gerarRegistrosTransmissaoProdutos(registros, conexao);
				conexao.commitTransaction();

			} catch (Exception e) {

				e.printStackTrace();
				conexao.rollbackTransaction();
			}
		}
	}

	/**
	 * Opens no transaction itself; each insert runs in whatever transaction the given connection
	 * has.
	 */
	private void gerarRegistrosTransmissaoProdutos(List<RegistroTransmissaoModel> registros, Conexao conexao) {

		for (RegistroTransmissaoModel registro : registros) {

			conexao.inserir(registro);
		}
	}
}
