/*
 * Runs the integration web service for stock entry movements. It receives a JSON batch of entries,
 * validates each one against the client's shared tables and saves the valid ones with their
 * products. It also answers read-only queries: one entry, product totals, entry movement types,
 * deposits, per-table integration counts and entries by liquidation. Each public method opens its
 * own connection as the integration user and resolves the client configuration from the access
 * key, and most also check the license. In the receive path, validarMovimentoEntrada and
 * validarProduto turn each entry into an error string, gravar writes the entries that pass, and
 * tratarErro translates database failures.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.IntegracaoEstatistica;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteDAO;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDescricaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaXmlNotaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoDAO;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeDAO;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class MovimentoEntradaImportacaoControlador {

	/**
	 * Suffix of the unique constraint name that tratarErro matches, case-insensitively, to report
	 * a duplicate entry code instead of a generic failure.
	 */
	private static final String UNIQUE_01 = "ak_movimentoentrada_01";

	/**
	 * Returns only problems: an empty list means every entry was accepted. Per-entry messages
	 * carry the entry's identifying fields so the caller can match them to what it sent. General
	 * failures (bad JSON, bad key, bad license, no entries) are returned as messages without those
	 * fields.
	 */
	public List<RespostaSimplificadaVO> receberMovimentosEntradas(HttpServletRequest request, String json, String caminhoKeystore, String senhaKeystore) {
		List<RespostaSimplificadaVO> erros = new ArrayList<>();
		MovimentoEntradaEnvioVO envio = null;
		// Date-only values sent as UTC midnight are rewritten to midnight at offset -0300 before
		// parsing, so a value ending "T00:00:00.000Z" becomes "T00:00:00.000-0300" and keeps its
		// calendar day in that zone.
		json = json.replaceAll("T00:00:00.000Z", "T00:00:00.000-0300");
		try {
			// A parse failure ends the call here with a single error; no connection is opened and
			// no reception is registered.
			envio = TratadorJson.tratarJson(json, MovimentoEntradaEnvioVO.class);
		} catch (Exception e) {
			erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
			e.printStackTrace();
			return erros;
		}
		// The payload may carry one entry in the singular field, a list in the plural field, or
		// both; the single entry is appended to the list so the rest of the method handles only
		// the list.
		if (envio.getEntrada() != null) {
			if (envio.getEntradas() == null) {
				envio.setEntradas(new ArrayList<>());
			}
			envio.getEntradas().add(envio.getEntrada());
		}
		if (envio.getEntradas() != null && !envio.getEntradas().isEmpty()) {
			Boolean ok = false;
			try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
				RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
				// An unknown access key yields a null configuration; every later lookup is scoped
				// by the client id taken from it.
				ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
				if (configuracao == null) {
					erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
					return erros;
				}
				// The reception is recorded before the license check, so a call refused for
				// licensing still leaves a reception record behind.
				RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(),
						RegistroRecepcaoTipo.MOVIMENTO_ENTRADA);
				if (registroRecepcao == null) {
					erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
					return erros;
				}
				if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
					erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Gestora Exemplo está vencida ou é inválida."));
					return erros;
				}
				List<MovimentoEntradaVO> entradas = new ArrayList<>();
				// Each entry is validated on its own; an entry with any error is reported and left
				// out, and only the remaining entries reach gravar, so one bad entry does not
				// block the others.
				for (MovimentoEntradaVO entrada : envio.getEntradas()) {
					String erro = validarMovimentoEntrada(entrada, conexao, configuracao.getIdCliente());
					// Validation returns an empty string when nothing is wrong; any non-blank text
					// is the concatenation of all problems found for that entry and its products.
					if (erro != null && !erro.isBlank()) {
						erros.add(new RespostaSimplificadaVO(entrada.getCodEntidade(), entrada.getIdRequisicaoCompra(), entrada.getIdEmpenho(),
								entrada.getIdMovimento(), entrada.getCodigo(), entrada.getOrigem(), erro));
						continue;
					}
					entradas.add(entrada);
				}
				Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
				// gravar commits after each entry and opens a new transaction afterwards. The
				// commit here therefore closes only the last, usually empty, transaction, and the
				// rollback below undoes only work not yet committed.
				conexao.beginTransaction();
				try {
					erros.addAll(gravar(entradas, sobrescrever, configuracao, registroRecepcao, conexao));
					conexao.commitTransaction();
					ok = true;
				} catch (Exception e) {
					conexao.rollbackTransaction();
					erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Entradas. " + e.getMessage()));
				}
				// The end of the reception is recorded with ok true only when gravar returned
				// without throwing, even if it reported per-entry errors.
				registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
			}
		} else {
			erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma Entrada."));
		}
		return erros;
	}

	/**
	 * Gathers every problem instead of stopping at the first one, so the caller sees all of them
	 * in one reply. Optional references are looked up only when a code is given and positive. The
	 * supplier code, the identifying fields, the origin, the date and at least one product are
	 * mandatory.
	 */
	private String validarMovimentoEntrada(MovimentoEntradaVO entrada, Conexao conexao, UUID idCliente) {
		String identificacaoEntrada = "";
		if (entrada.getCodEntidade() == null) identificacaoEntrada += "código da entidade é obrigatório. ";
		if (entrada.getIdRequisicaoCompra() == null) identificacaoEntrada += "id da requisição de compra é obrigatório. ";
		if (entrada.getIdEmpenho() == null) identificacaoEntrada += "id do empenho é obrigatório. ";
		if (entrada.getIdMovimento() == null) identificacaoEntrada += "id movimento é obrigatório. ";
		if (entrada.getCodigo() == null) identificacaoEntrada += "código é obrigatório. ";
		// The movement type is checked only for codes above zero. A found type must be of the
		// entry kind; for example, a code that maps to an exit type is reported as not valid for
		// an entry.
		if (entrada.getCodigoTipoMovimentacao() != null && entrada.getCodigoTipoMovimentacao() > 0) {
			UUID idClienteTipo = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
			TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao).buscarTipoMovimentacaoPorIdClienteECodigo(idClienteTipo,
					entrada.getCodigoTipoMovimentacao());
			if (tipo == null) {
				identificacaoEntrada += "tipo de movimentação não encontrado. ";
			} else if (!tipo.getTipo().equals(TipoMovimentacao.ENTRADA)) {
				identificacaoEntrada += "tipo de movimentação não é válido para a entrada. ";
			}
		}
		// Origin must be a positive integration code; gravar later maps it with
		// OrigemEntrada.obterOrigemPeloCodigoIntegracao.
		if (entrada.getOrigem() == null || entrada.getOrigem() <= 0) identificacaoEntrada += "origem não é válida. ";
		// The deposit lookup runs for any code above -1, so code -1 is accepted without lookup;
		// gravar creates the virtual integration deposit with that code on demand.
		if (entrada.getCodigoDeposito() != null && entrada.getCodigoDeposito() > -1) {
			UUID idClienteDeposito = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO);
			DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdClienteECodigo(idClienteDeposito, entrada.getCodigoDeposito());
			if (deposito == null) identificacaoEntrada += "depósito não é válido. ";
		}
		if (entrada.getData() == null) identificacaoEntrada += "data é obrigatório. ";
		if (entrada.getCodigoCentroCusto() != null && entrada.getCodigoCentroCusto() > 0) {
			UUID idClienteCentro = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO);
			CentroCustoModel centro = new CentroCustoDAO(conexao).buscarCentroCustoPorIdClienteECodigo(idClienteCentro, entrada.getCodigoCentroCusto());
			if (centro == null) identificacaoEntrada += "centro de custo não é válido. ";
		}
		// Supplier is mandatory: a missing code or one below 1 is reported. A code of 1 or more
		// must exist in the supplier table resolved for this client.
		if (entrada.getCodigoFornecedor() != null && entrada.getCodigoFornecedor() >= 1) {
			UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.FORNECEDOR);
			FornecedorModel fornecedor = new FornecedorDAO(conexao).buscarFornecedorPorIdClienteECodigo(idClienteFornecedor, entrada.getCodigoFornecedor());
			if (fornecedor == null) identificacaoEntrada += "fornecedor não é válido. ";
		} else {
			identificacaoEntrada += "código do fornecedor é obrigatório. ";
		}
		if (entrada.getCodigoPessoaRepassadora() != null && entrada.getCodigoPessoaRepassadora() > 0) {
			UUID idClientePessoa = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PESSOA);
			PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, entrada.getCodigoPessoaRepassadora());
			if (pessoa == null) identificacaoEntrada += "pessoa repassadora não é válido. ";
		}
		if (entrada.getCodigoPessoaServidor() != null && entrada.getCodigoPessoaServidor() > 0) {
			UUID idClientePessoa = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PESSOA);
			PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, entrada.getCodigoPessoaServidor());
			if (pessoa == null) identificacaoEntrada += "servidor não é válido. ";
		}
		// Text limits are checked only on non-blank values; a null or blank field passes each
		// length rule.
		if (entrada.getLeiAto() != null && !entrada.getLeiAto().isBlank() && entrada.getLeiAto().length() > 50)
			identificacaoEntrada += "lei/ato excede o tamanho máximo (50). ";
		// Convention year, when present, must lie between 1900 and 2099 inclusive; for example,
		// 1899 and 2100 are both rejected.
		if (entrada.getAnoConvenio() != null && (entrada.getAnoConvenio() < 1900 || entrada.getAnoConvenio() > 2099)) identificacaoEntrada += "ano do convênio não é válido. ";
		if (entrada.getObjetoConvenio() != null && !entrada.getObjetoConvenio().isBlank() && entrada.getObjetoConvenio().length() > 500)
			identificacaoEntrada += "objeto do convênio excede o tamanho máximo (500). ";
		if (entrada.getNotaExplicativa() != null && !entrada.getNotaExplicativa().isBlank() && entrada.getNotaExplicativa().length() > 1000)
			identificacaoEntrada += "nota explicativa excede o tamanho máximo (1000). ";
		if (entrada.getEntidadeLicitacao() != null && !entrada.getEntidadeLicitacao().isBlank() && entrada.getEntidadeLicitacao().length() > 250)
			identificacaoEntrada += "entidade da licitação excede o tamanho máximo (250). ";

		// Client ids for the deposit and product tables are resolved once here and reused for
		// every product of the entry, instead of once per product.
		if (entrada.getProdutos() != null && !entrada.getProdutos().isEmpty()) {
			UUID idClienteDeposito = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO);
			UUID idClienteProduto = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PRODUTO);
			for (EntradaProdutoVO produto : entrada.getProdutos()) {
				// Product messages are appended to the entry's string, so one product error makes
				// the whole entry invalid.
				identificacaoEntrada += validarProduto(produto, idClienteProduto, conexao, idCliente, entrada.getCodigoDeposito(), idClienteDeposito);
			}
		} else {
			identificacaoEntrada += "movimeto de entrada tem que ter pelo menos um produto. ";
		}
		if (entrada.getDescricao() != null && !entrada.getDescricao().isBlank() && entrada.getDescricao().length() > 10000)
			identificacaoEntrada += "descrição excede o tamanho máximo (10000). ";
		if (entrada.getModalidadeLicitacao() != null && !entrada.getModalidadeLicitacao().isBlank() && entrada.getModalidadeLicitacao().length() > 50)
			identificacaoEntrada += "modalidade da licitação excede o tamanho máximo (50). ";
		if (entrada.getNotaFiscal() != null && !entrada.getNotaFiscal().isBlank() && entrada.getNotaFiscal().length() > 200)
			identificacaoEntrada += "Nota fiscal excede o tamanho máximo (200). ";
		if (entrada.getNomeXmlNota() != null && !entrada.getNomeXmlNota().isBlank() && entrada.getNomeXmlNota().length() > 250)
			identificacaoEntrada += "nome do xml excede o tamanho máximo (250). ";
		// The XML name and the XML content must come together: a name without content and content
		// without a name are each reported.
		if (entrada.getNomeXmlNota() != null && !entrada.getNomeXmlNota().isBlank() && entrada.getXmlNota() == null) identificacaoEntrada += "falta o xml. ";
		if ((entrada.getNomeXmlNota() == null || entrada.getNomeXmlNota().isBlank()) && entrada.getXmlNota() != null)
			identificacaoEntrada += "falta o nome do xml. ";
		return identificacaoEntrada;
	}

	/**
	 * Returns an empty string when the product line is valid, otherwise the concatenated problems
	 * of that line. The deposit code and its client id are passed through only for the inventory
	 * check.
	 */
	private String validarProduto(EntradaProdutoVO produto, UUID idClienteProduto, Conexao conexao, UUID idCliente, Integer codigoDeposito,
			UUID idClienteDeposito) {
		String identificacaoProduto = "";
		// The sequence is the key gravar uses to find an existing product line inside the
		// movement, so it must be at least 1.
		if (produto.getSequencia() == null || produto.getSequencia() < 1) identificacaoProduto += "sequencia é obrigatório. ";
		// Product code zero is accepted and looked up; only a null or negative code counts as
		// missing.
		if (produto.getCodigoProduto() != null && produto.getCodigoProduto() >= 0) {
			ProdutoModel produtoEntrada = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idClienteProduto, produto.getCodigoProduto());
			if (produtoEntrada == null) {
				identificacaoProduto += "produto não é válido. ";
			} else {
				// Produto com inventário em andamento não pode receber entrada.
				boolean inventario = new ProdutoDAO(conexao).verificarProdutoSendoInventariado(idCliente, codigoDeposito, idClienteDeposito, produto.getCodigoProduto(), idClienteProduto);
				if (inventario) {
					identificacaoProduto += "produto está sendo inventariado. ";
				}
			}
		} else {
			identificacaoProduto += "código do produto é obrigatório. ";
		}
		// Quantity must be strictly positive; unit and total values only need to be present, so
		// zero or negative values pass here.
		if (produto.getQuantidade() == null || produto.getQuantidade().doubleValue() <= 0.00) identificacaoProduto += "quantidade é obrigatório. ";
		if (produto.getValorUnitario() == null) identificacaoProduto += "valor unitário é obrigatório. ";
		if (produto.getValorTotal() == null) identificacaoProduto += "valor total é obrigatório. ";
		if (produto.getLoteProduto() != null && !produto.getLoteProduto().isBlank() && produto.getLoteProduto().length() > 250)
			identificacaoProduto += "lote do produto excede o tamanho máximo (250). ";
		if (produto.getMarca() != null && !produto.getMarca().isBlank() && produto.getMarca().length() > 250)
			identificacaoProduto += "marca excede o tamanho máximo (250). ";
		if (produto.getModelo() != null && !produto.getModelo().isBlank() && produto.getModelo().length() > 250)
			identificacaoProduto += "modelo excede o tamanho máximo (250). ";
		return identificacaoProduto;
	}

	/**
	 * Each entry is saved in its own transaction. A failure rolls back only that entry and is
	 * reported, and later entries are still processed. When the entry exists and sobrescrever is
	 * false, the header is left as stored, but product lines with new sequences are still added.
	 */
	private List<RespostaSimplificadaVO> gravar(List<MovimentoEntradaVO> entradas, Boolean sobrescrever, ConfiguracaoModel configuracao,
			RegistroRecepcaoModel registroRecepcao, Conexao conexao) {
		List<RespostaSimplificadaVO> erros = new ArrayList<>();
		MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
		TipoMovimentacaoDAO tipoDao = new TipoMovimentacaoDAO(conexao);
		DepositoDAO depositoDao = new DepositoDAO(conexao);
		CentroCustoDAO centroDao = new CentroCustoDAO(conexao);
		FornecedorDAO fornecedorDao = new FornecedorDAO(conexao);
		PessoaDAO pessoaDao = new PessoaDAO(conexao);
		ProdutoDAO produtoDao = new ProdutoDAO(conexao);

		// The DAOs above share the one connection, so they all see the transaction that is
		// committed or rolled back per entry in this loop.
		for (MovimentoEntradaVO entradaVO : entradas) {
			List<OrigemEntrada> origens = new ArrayList<>();
			// Only the single origin sent with the entry is used for the lookup, so the same
			// identifying fields with another origin count as a different entry.
			origens.add(OrigemEntrada.obterOrigemPeloCodigoIntegracao(entradaVO.getOrigem()));
			try {
				// An existing entry is found by client, entity code, purchase requisition,
				// commitment, movement id, code and origin; null means this is a new entry.
				MovimentoEntradaModel entrada = entradaDao.buscarMovimentoEntradaPorIdClienteECodigo(configuracao.getIdCliente(), entradaVO.getCodEntidade(),
						entradaVO.getIdRequisicaoCompra(), entradaVO.getIdEmpenho(), entradaVO.getIdMovimento(), entradaVO.getCodigo(), origens);
				MovimentoEntradaDescricaoModel descricao = null;
				MovimentoEntradaXmlNotaModel xml = null;
				// The stored description and XML are kept before the entry is refilled from the
				// payload, so they can be deleted below if the new payload no longer carries them.
				if (entrada != null) {
					descricao = entrada.getDescricao();
					xml = entrada.getXmlNota();
				}
				Integer numero;
				// A new entry is numbered one above the highest number among the screen entry
				// origins; for example, if the last number is 41 the new entry gets 42. An
				// existing entry keeps its number.
				if (entrada == null) {
					numero = entradaDao.retornaUltimoNumeroPorIdClienteEOrigem(configuracao.getIdCliente(), OrigemEntrada.getOpcoesTelaEntrada());
					numero = numero + 1;
				} else {
					numero = entrada.getNumero();
				}
				entrada = entradaVO.popularMovimentoEntradaModelAtravesDoFormulario(entrada, configuracao.getIdCliente());
				entrada.setNumero(numero);
				// An entry whose products were already consumed by an exit cannot change, so it is
				// reported and skipped before any write; the transaction still open is committed
				// when the next entry begins or by the caller.
				boolean produtoJaUtilizado = new SaidaProdutoEntradaDAO(conexao).existeSaidaEntradaPorIdMovimentoEntrada(entrada.getIdMovimentoEntrada());
				if (produtoJaUtilizado) {
					erros.add(new RespostaSimplificadaVO(entradaVO.getCodEntidade(), entradaVO.getIdRequisicaoCompra(),
							entradaVO.getIdEmpenho(), entradaVO.getIdMovimento(), entradaVO.getCodigo(),
							entradaVO.getOrigem(), "Movimento de entrada (codEntidade: " + entradaVO.getCodEntidade()
									+ ", idRequisicaoCompra: " + entradaVO.getIdRequisicaoCompra() + ", idEmpenho: "
									+ entradaVO.getIdEmpenho() + ", codigo: " + entradaVO.getCodigo()
									+ ", origem: " + entradaVO.getOrigem()
									+ "): contem produto(s) já utilizados. Alteração não permitida."));
					continue;
				}
				// Header references are resolved and written only when overwriting is allowed or
				// the entry has no id yet, that is, when it is new.
				if (sobrescrever || entrada.getIdMovimentoEntrada() == null) {
					if (entradaVO.getCodigoTipoMovimentacao() != null) {
						UUID idClienteTipo = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.TIPO_MOVIMENTACAO);
						TipoMovimentacaoModel tipo = tipoDao.buscarTipoMovimentacaoPorIdClienteECodigo(idClienteTipo, entradaVO.getCodigoTipoMovimentacao());
						entrada.setTipoMovimentacao(tipo);
					}
					if (entradaVO.getCodigoDeposito() != null) {
						UUID idClienteDeposito = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DEPOSITO);
						DepositoModel deposito = depositoDao.buscarDepositoPorIdClienteECodigo(idClienteDeposito, entradaVO.getCodigoDeposito());
						// A missing deposit is created only for the reserved code -1, as an active
						// virtual deposit under the deposit table's client id; any other code that
						// is not found leaves the deposit as null.
						if (deposito == null && entradaVO.getCodigoDeposito().equals(-1)) {
							deposito = new DepositoModel();
							deposito.setAtivo(SimNao.S);
							deposito.setCodigo(-1);
							deposito.setIdCliente(idClienteDeposito);
							deposito.setNome("Depósito de integração");
							deposito.setSigla("D -1");
							deposito.setVirtual(SimNao.S);
							deposito = depositoDao.gravar(deposito);
						}
						entrada.setDeposito(deposito);
					}
					if (entradaVO.getCodigoCentroCusto() != null) {
						UUID idClienteCentro = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CENTRO_CUSTO);
						CentroCustoModel centro = centroDao.buscarCentroCustoPorIdClienteECodigo(idClienteCentro, entradaVO.getCodigoCentroCusto());
						entrada.setCentroCusto(centro);
					}
					// The supplier is resolved without a null guard because validation already
					// requires a code of 1 or more that exists.
					UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.FORNECEDOR);
					FornecedorModel fornecedor = fornecedorDao.buscarFornecedorPorIdClienteECodigo(idClienteFornecedor, entradaVO.getCodigoFornecedor());
					entrada.setFornecedor(fornecedor);
					if (entradaVO.getCodigoPessoaRepassadora() != null) {
						UUID idClientePessoa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
						PessoaModel pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, entradaVO.getCodigoPessoaRepassadora());
						entrada.setPessoaRepassadora(pessoa);
					}
					if (entradaVO.getCodigoPessoaServidor() != null) {
						UUID idClientePessoa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
						PessoaModel pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, entradaVO.getCodigoPessoaServidor());
						entrada.setPessoaServidor(pessoa);
					}
					entrada.setRegistroRecepcao(registroRecepcao);
					// Description and XML are stored separately and saved before the entry that
					// refers to them. When the payload drops one that existed, the old row is
					// deleted.
					if (entrada.getDescricao() == null && descricao != null) {
						entradaDao.excluir(descricao);
					} else if (entrada.getDescricao() != null) {
						entrada.setDescricao(entradaDao.gravar(entrada.getDescricao()));
					}
					if (entrada.getXmlNota() == null && xml != null) {
						entradaDao.excluir(xml);
					} else if(entrada.getXmlNota() != null) {
						entrada.setXmlNota(entradaDao.gravar(entrada.getXmlNota()));
					}
					entrada = entradaDao.gravar(entrada);
				}
				// Product lines are matched within this movement by sequence; each line is written
				// only when overwriting is allowed or the line is new, so existing lines stay
				// untouched otherwise.
				if (entradaVO.getProdutos() != null) {
					for (EntradaProdutoVO produtoVO : entradaVO.getProdutos()) {
						EntradaProdutoModel produto = entradaDao.buscarEntradaProdutoPorIdMovimentoEntradaECodigoEntradaProduto(entrada.getIdMovimentoEntrada(),
										produtoVO.getSequencia());
						produto = produtoVO.popularEntradaProdutoModelAtravesDoFormulario(produto, entrada.getIdMovimentoEntrada());
						if (sobrescrever || produto.getIdEntradaProduto() == null) {
							produto.setMovimentoEntrada(entrada);
							UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);
							ProdutoModel prod = produtoDao.buscarProdutoPorIdClienteECodigo(idClienteProduto, produtoVO.getCodigoProduto());
							produto.setProduto(prod);
							// Each written product line takes the supplier of its entry when that
							// entry has one.
							if (entrada.getFornecedor() != null) {
								produto.setFornecedor(entrada.getFornecedor());
							}
							produto.setRegistroRecepcao(registroRecepcao);
							produto = entradaDao.gravarEntradaProduto(produto);
						}
					}
				}
				// Committing here makes each entry durable on its own before the next one starts.
				conexao.commitTransaction();
			} catch (Exception e) {
				// Only the current entry's uncommitted work is undone; the error text comes from
				// tratarErro so duplicate codes get a readable message.
				conexao.rollbackTransaction();
				erros.add(new RespostaSimplificadaVO(entradaVO.getCodEntidade(), entradaVO.getIdRequisicaoCompra(), entradaVO.getIdEmpenho(),
						entradaVO.getIdMovimento(), entradaVO.getCodigo(), entradaVO.getOrigem(), tratarErro(e)));
			}
			// A new transaction is opened after every entry, successful or not, so the next
			// iteration and the caller's final commit or rollback always have one to act on.
			conexao.beginTransaction();
		}
		return erros;
	}

	/**
	 * Returns the duplicate-code message only when the cause is a Hibernate
	 * ConstraintViolationException whose constraint name ends with UNIQUE_01. A cause of any other
	 * type makes the cast throw, which the outer catch turns into the same generic message as a
	 * null cause or a blank or different constraint name.
	 */
	private String tratarErro(Exception e) {
		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
						return "Já existe uma entrada com o mesmo código.";
					} else {
						return "Erro ao gravar a entrada." + e.getMessage();
					}
				} else {
					return "Erro ao gravar a entrada." + e.getMessage();
				}
			} else {
				return "Erro ao gravar a entrada." + e.getMessage();
			}
		} catch (Exception ex) {
			return "Erro ao gravar a entrada." + e.getMessage();
		}		
	}

	/**
	 * Read-only lookup of one entry by the same composite key gravar uses, with one origin.
	 * Problems are returned as error messages in the reply instead of thrown.
	 */
	public MovimentoEntradaRetornaVO retornarMovimentosEntradas(String chaveDeAcesso, Integer codEntidade, Integer idRequisicaoCompra, Integer idEmpenho,
			Integer idMovimento, Integer codigo, Integer origem, String caminhoKeystore, String senhaKeystore) {
		MovimentoEntradaRetornaVO retorno = new MovimentoEntradaRetornaVO();
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
			if (configuracao == null) {
				retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
				return retorno;
			}
			if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
				retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Gestora Exemplo está vencida ou é inválida.");
				return retorno;
			}

			List<OrigemEntrada> origens = new ArrayList<>();
			origens.add(OrigemEntrada.obterOrigemPeloCodigoIntegracao(origem));
			MovimentoEntradaModel entrada = new MovimentoEntradaDAO(conexao).buscarMovimentoEntradaPorIdClienteECodigo(configuracao.getIdCliente(), codEntidade,
					idRequisicaoCompra, idEmpenho, idMovimento, codigo, origens);
			// When found, the reply holds the entry together with all of its product lines loaded
			// in a second query.
			if (entrada != null) {
				List<EntradaProdutoModel> produtos = new MovimentoEntradaDAO(conexao).buscarEntradaProdutoPorIdMovimentoEntrada(entrada.getIdMovimentoEntrada());
				retorno.setEntrada(new MovimentoEntradaVO(entrada, produtos));
			} else {
				retorno.getEsMensagens().adicionarNovoErro("Movimento de entrada não encontrado.");
			}
		}
		return retorno;
	}
	
	/**
	 * Totals products of an entry found by entity, requisition, commitment and commitment number
	 * and year, restricted to the screen entry origins. A sequence of -1 in the reply marks a key
	 * or license error, with the reason in the message.
	 */
	public TotalizadorProdutoFormulario retornarTotaisProdutosDoMovimentoEntradas(String chaveDeAcesso, Integer codEntidade, Integer idEmpenho,
			Integer idRequisicaoCompra, Integer numeroEmpenho, Integer exercicioNumeroEmpenho) {
		TotalizadorProdutoFormulario retorno = new TotalizadorProdutoFormulario();
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
			if (configuracao == null) {
				retorno.setMensagem("Chave de acesso inválida.");
				retorno.setSequencia(-1);
				return retorno;
			}
			// This license check passes null for the keystore path and password, unlike the
			// receive path.
			if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
				retorno.setMensagem("A licença do Almoxarifado Gestora Exemplo está vencida ou é inválida.");
				retorno.setSequencia(-1);
				return retorno;
			}
			MovimentoEntradaModel entrada = new MovimentoEntradaDAO(conexao).buscarMovimentoEntrada(configuracao.getIdCliente(), codEntidade, idRequisicaoCompra, idEmpenho, numeroEmpenho,
					exercicioNumeroEmpenho, OrigemEntrada.getOpcoesTelaEntrada());
			if (entrada != null) {
				// Lines come back already grouped by product, one row per product.
				List<EntradaProdutoModel> entradaProdutos = new MovimentoEntradaDAO(conexao).buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntrada(entrada.getIdMovimentoEntrada());
				List<TotalizadorProdutoVO> produtos = new ArrayList<>();
				for (EntradaProdutoModel entradaProduto : entradaProdutos) {
					// The reply's sequence takes the first row whose sequence is not zero, while
					// the reply still reads zero; later rows leave it unchanged.
					if(retorno.getSequencia() == 0) {
						retorno.setSequencia(entradaProduto.getSequencia());
					}
					TotalizadorProdutoVO produto = new TotalizadorProdutoVO(entradaProduto);
					produtos.add(produto);
				}
				retorno.setProdutos(produtos);
			}
		}
		return retorno;
	}

	/**
	 * Lists the client's movement types of the entry kind as code and name pairs. A key or license
	 * failure is returned as a single item with value "-1" and the reason as text.
	 */
	public List<TipoMovimentoEntradaVO> tipoMovimentoEntrada(String chaveAcesso) {
		List<TipoMovimentoEntradaVO> retorno = new ArrayList<>();
		List<TipoMovimentacaoModel> tipos = new ArrayList<>();

		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
			if (configuracao == null) {
				retorno.add(new TipoMovimentoEntradaVO("-1", "Chave de acesso inválida."));
				return retorno;
			}
			if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
				retorno.add(new TipoMovimentoEntradaVO("-1", "A licença do Almoxarifado Gestora Exemplo está vencida ou é inválida."));
				return retorno;
			}

			// The movement type table may be shared, so the client id is first mapped to the one
			// that owns that table.
			UUID idCliente = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.TIPO_MOVIMENTACAO);
			tipos = new TipoMovimentacaoDAO(conexao).listarTipoMovimentacaoIdCliente(idCliente, TipoMovimentacao.ENTRADA, null);
		}
		// Types are mapped after the connection is closed, first to select options and then to the
		// reply type, taking the option's value and text.
		List<OpcaoParaSelect> ajustes = tipos.stream().map(tipo -> new OpcaoParaSelect(tipo.getCodigo(), tipo.getNome())).collect(Collectors.toList());
		List<TipoMovimentoEntradaVO> lista = ajustes.stream().map(tipo -> new TipoMovimentoEntradaVO(tipo.getValor(), tipo.getTexto()))
				.collect(Collectors.toList());
		return lista;
	}

	/**
	 * Lists all deposits of the client's deposit table as code text and name. A key or license
	 * failure is returned as a single item with code "-1".
	 */
	public List<DepositoEntradaVO> retornarDepositos(String chaveAcesso) {
		List<DepositoEntradaVO> retorno = new ArrayList<>();
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
			if(configuracao == null) {
				retorno.add(new DepositoEntradaVO("-1", "Chave de acesso inválida."));
				return retorno;
			}
			if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
				retorno.add(new DepositoEntradaVO("-1", "A licença do Almoxarifado Gestora Exemplo está vencida ou é inválida."));
				return retorno;
			}
			UUID idClienteDeposito = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DEPOSITO);
			// All filters after the client id are null, so no deposit is excluded by them.
			List<DepositoModel> depositos = new DepositoDAO(conexao).listarDepositosPorIdClienteESemIdDeposito(idClienteDeposito, null, null, null, null, null,
					null, null);
			retorno = depositos.stream().map(deposito -> new DepositoEntradaVO(deposito.getCodigo().toString(), deposito.getNome()))
					.collect(Collectors.toList());
		}
		return retorno;
	}

	/**
	 * Returns integration record counts per table, labelled and in a fixed alphabetical order.
	 * Only the access key is checked here; there is no license check. An invalid key yields one
	 * item with count "0".
	 */
	public List<IntegracaoEstatistica> retornaEstatisticaIntegracao(String chaveAcesso) {
		List<IntegracaoEstatistica> retorno = new ArrayList<>();
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
			if(configuracao == null) {
				retorno.add(new IntegracaoEstatistica("Chave de acesso inválida.", "0"));
				return retorno;
			}
			retorno.add(new IntegracaoEstatistica("CENTRO DE CUSTO", new CentroCustoDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("CLASSE", new ClassificacaoProdutoDAO(conexao).buscarTotalClasseIntegracao()));
			retorno.add(new IntegracaoEstatistica("COMPONENTES", new DerivacaoComponenteDAO(conexao).buscarTotalComponenteIntegracao()));
			retorno.add(new IntegracaoEstatistica("DEPOSITO", new DepositoDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("DERIVAÇÕES", new DerivacaoComponenteDAO(conexao).buscarTotalDerivacaoIntegracao()));
			retorno.add(new IntegracaoEstatistica("ENTRADA", new MovimentoEntradaDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("FORNECEDOR", new FornecedorDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("GRUPO", new ClassificacaoProdutoDAO(conexao).buscarTotalGrupoIntegracao()));
			retorno.add(new IntegracaoEstatistica("OBJETO DESPESA", new ObjetoDespesaDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("OCORRENCIA PRODUTO", new OcorrenciaProdutoDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("PESSOA", new PessoaDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("PRODUTO", new ProdutoDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("SAIDA", new MovimentoSaidaDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("SOLICITAÇÃO", new SolicitacaoDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("SUBGRUPO", new ClassificacaoProdutoDAO(conexao).buscarTotalSubGrupoIntegracao()));
			retorno.add(new IntegracaoEstatistica("TIPO MOVIMENTO", new TipoMovimentacaoDAO(conexao).buscarTotalIntegracao()));
			retorno.add(new IntegracaoEstatistica("UNIDADE MEDIDA", new UnidadeDAO(conexao).buscarTotalIntegracao()));
		}
		return retorno;
	}

	/**
	 * Lists, for a liquidation number and year, one row per product line with its entry's number,
	 * launch number, movement type, deposit and values. An empty entries list with a message marks
	 * a key, license, not-found or unexpected failure; a blank message marks success.
	 */
	public MovimentoEntradaLiquidacaoRetornoVO retornaMovimentoEntradaLiquidacao(String chaveDeAcesso, Integer numeroLiquidacao, Integer exercicioLiquidacao, String caminhoKeystore, String senhaKeystore) {
		MovimentoEntradaLiquidacaoRetornoVO retorno = new MovimentoEntradaLiquidacaoRetornoVO();
		List<MovimentoEntradaLiquidacaoVO> movimentosEntradaLiquidacaoVO = new ArrayList<>();
		MovimentoEntradaLiquidacaoVO movimentoEntradaLiquidacaoVO = null;
		
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			try {
				ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
				
				if (configuracao == null) {
					retorno.setMensagem("Chave de acesso inválida.");
					retorno.setEntradas(new ArrayList<>());
					return retorno;
				}
				
				if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
					retorno.setMensagem("A licença do Almoxarifado Gestora Exemplo está vencida ou é inválida.");
					retorno.setEntradas(new ArrayList<>());
					return retorno;
				}
				
				// Rows are looked up by the client from the access key plus the liquidation number
				// and year.
				List<EntradaProdutoModel> entradasProduto = new MovimentoEntradaDAO(conexao).buscarEntradaProdutoLiquidacaoPorIdClienteENumeroLiquidacao(configuracao.getIdCliente(), numeroLiquidacao, exercicioLiquidacao); 
				
				if (entradasProduto == null || entradasProduto.size() == 0) {
					retorno.setMensagem("Registro não encontrado/ não existe.");
					retorno.setEntradas(new ArrayList<>());
					return retorno;
				}
				
				for (EntradaProdutoModel entradaProduto : entradasProduto) {
					movimentoEntradaLiquidacaoVO = new MovimentoEntradaLiquidacaoVO();
					
					movimentoEntradaLiquidacaoVO.setNumero(entradaProduto.getMovimentoEntrada().getNumero());
					movimentoEntradaLiquidacaoVO.setNrLcto(entradaProduto.getMovimentoEntrada().getNumeroLcto());
					// Deposit fields start as null and are filled below only when the entry has a
					// deposit, so rows without one carry null code and name.
					movimentoEntradaLiquidacaoVO.setCodDeposito(null);
					movimentoEntradaLiquidacaoVO.setNomeDeposito(null);
					// Movement type name is null when the entry has no movement type.
					movimentoEntradaLiquidacaoVO.setTipoMovimento(entradaProduto.getMovimentoEntrada().getTipoMovimentacao() != null ? entradaProduto.getMovimentoEntrada().getTipoMovimentacao().getNome() : null);
		
					if (entradaProduto.getMovimentoEntrada().getDeposito() != null) {
						movimentoEntradaLiquidacaoVO.setCodDeposito(entradaProduto.getMovimentoEntrada().getDeposito().getCodigo());
						movimentoEntradaLiquidacaoVO.setNomeDeposito(entradaProduto.getMovimentoEntrada().getDeposito().getNome());
					}
												
					movimentoEntradaLiquidacaoVO.setQuantidade(entradaProduto.getQuantidade());
					movimentoEntradaLiquidacaoVO.setVlrUnitario(entradaProduto.getValorUnitario());
					movimentoEntradaLiquidacaoVO.setVlrTotal(entradaProduto.getValorTotal());
					
					movimentosEntradaLiquidacaoVO.add(movimentoEntradaLiquidacaoVO);
				}
				retorno.setMensagem("");
				retorno.setEntradas(movimentosEntradaLiquidacaoVO);
			} catch (Exception erro) {
				erro.printStackTrace();
				retorno.setMensagem("Erro: ".concat(String.valueOf(erro.getMessage())));
				retorno.setEntradas(new ArrayList<>());
				return retorno;
			}
		}
		return retorno;
	}
}
