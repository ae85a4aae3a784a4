/*
 * Handles ESUS transfers, which are outgoing stock movements with origin TRANSFERENCIA_ESUS, for
 * the client in the session. It lists them page by page, loads one with its product lines,
 * validates and records a new one, deletes one and renders one as a PDF. Most public methods open
 * their own Conexao from the session and close it with try-with-resources, while
 * validarTransferencaEsus works on the caller's connection. Records are only used when their
 * client id matches the session client, or the shared-table client for reference data. A new
 * transfer is sent to EsusEntradaControlador after its commit, and deletion is refused once
 * RegistroDAO reports a successful ESUS integration.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.sistema.esus.EsusEntradaControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoDAO;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class TransferenciaEsusControlador {

	/**
	 * tratarErro lowercases the violated constraint name and tests its ending against this value
	 * to tell a duplicate transfer number apart from other write failures.
	 */
	private static final String CONSTRAINT_UNIQUE = "ak_movimentosaida_01";

	/**
	 * Supplies the client id for every ownership check and the credentials for each Conexao opened
	 * here.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public TransferenciaEsusControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * A null form is replaced by an empty one, so its own page number, page size and filter are
	 * used. Only movements whose origin is TRANSFERENCIA_ESUS are requested.
	 */
	public TransferenciaEsusFormularioListagem carregarTelaListagem(TransferenciaEsusFormularioListagem formulario) {
		if (formulario == null)
			formulario = new TransferenciaEsusFormularioListagem();

		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		List<OrigemSaida> origens = new ArrayList<>();
		origens.add(OrigemSaida.TRANSFERENCIA_ESUS);
		Pagina<MovimentoSaidaModel> paginaDeTransferencias;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaDeTransferencias = new MovimentoSaidaDAO(conexao)
					.listarMovimentoSaidaPaginadoPorIdClienteEPaginaERegistroPorPagina(idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), origens, formulario.montarFiltro(), null, new ArrayList<>());
		}

		formulario.setPaginaTransferencias(converterPaginaMovimentoSaidaModelParaTransferenciaEsusListagemVo(paginaDeTransferencias));

		return formulario;
	}

	private Pagina<TransferenciaEsusListagemVO> converterPaginaMovimentoSaidaModelParaTransferenciaEsusListagemVo(Pagina<MovimentoSaidaModel> paginaDeTransferencias) {
		// Each model on the page becomes a listing VO, but the total is copied from the source
		// page, so pagination counts the whole query and not just this page.
		List<TransferenciaEsusListagemVO> transferenciasVo = paginaDeTransferencias.getRegistros().stream().map(transferencia -> new TransferenciaEsusListagemVO(transferencia)).collect(Collectors.toList());

		return new Pagina<>(transferenciasVo, paginaDeTransferencias.getQuantidadeTotal());
	}

	/**
	 * Both a missing id and a transfer owned by another client return the same "not found"
	 * message, with no transfer or products set on the form.
	 */
	public TransferenciaEsusFormulario buscar(UUID idTransferenciaEsus) {
		TransferenciaEsusFormulario formulario = new TransferenciaEsusFormulario();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		EsMensagens esMensagens = new EsMensagens();
		MovimentoSaidaModel transferencia;
		List<SaidaProdutoEntradaModel> produtos;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			transferencia = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idTransferenciaEsus);
			if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Transferência não encontrada.");
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			// Product lines are only queried after the ownership check has passed.
			produtos = new SaidaProdutoEntradaDAO(conexao).listarSaidaEntradaPorIdMovimentoSaida(idTransferenciaEsus);
		}

		List<TransferenciaEsusProdutoVO> produtosVo = produtos.stream().map(produto -> new TransferenciaEsusProdutoVO(produto)).collect(Collectors.toList());

		TransferenciaEsusVO transferenciaEsusVO = new TransferenciaEsusVO(transferencia);
		// Creator and updater names are resolved through ContaControlador after the connection is
		// closed.
		transferenciaEsusVO.setUsuarioCriador(new ContaControlador().nomeUsuario(transferencia.getIdUsuarioCriador()));
		transferenciaEsusVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(transferencia.getIdUsuarioAtualizador()));
		formulario.setTransferencia(transferenciaEsusVO);
		formulario.setProdutos(produtosVo);

		return formulario;
	}

	/**
	 * Every check runs and adds its own message instead of stopping at the first failure, so the
	 * caller gets all problems at once and decides through contemErro. Reference data is owned by
	 * the client that ComumControlador.idClienteTabelas returns for each shared table, not
	 * directly by the session client.
	 */
	public EsMensagens validarTransferencaEsus(TransferenciaEsusVO transferencia, Conexao conexao, HttpServletRequest request) {
		EsMensagens esMensagens = new EsMensagens();

		if (transferencia.getData() == null) {
			esMensagens.adicionarNovoErro("Data é obrigatório.");
		} else {
			// A date in a month already closed for the session client is rejected, with the month
			// name in the message.
			boolean mesFechado = new FechamentoDAO(conexao).verificarMesFechado(transferencia.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));

			if (mesFechado) {
				String mes = TrataData.getMonthName(transferencia.getData());
				esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
			}
		}

		if (transferencia.getIdTipoMovimentacao() == null) {
			esMensagens.adicionarNovoErro("Tipo movimentação é obrigatório.");
		} else {
			UUID idClienteTipo = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
			TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao).buscarTipoMovimentacaoPorIdTipoMovimentacao(transferencia.getIdTipoMovimentacao());

			// This check and the next are independent: a type from another client that is also not
			// TRANSFERENCIA_ESUS produces both messages.
			if (tipo == null || !tipo.getIdCliente().equals(idClienteTipo)) {
				esMensagens.adicionarNovoErro("Tipo movimentação não encontrado.");
			}

			if (tipo != null && !tipo.getTipo().equals(TipoMovimentacao.TRANSFERENCIA_ESUS)) {
				esMensagens.adicionarNovoErro("Tipo movimentação não é válido para transferência pro Esus.");
			}
		}

		if (transferencia.getIdDeposito() == null) {
			esMensagens.adicionarNovoErro("Depósito é obrigatório.");
		} else {
			UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
			DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(transferencia.getIdDeposito());

			// Depot access is only checked once the depot exists and belongs to the right client,
			// so a foreign depot yields "not found" and not "no access".
			if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
				esMensagens.adicionarNovoErro("Depósito não encontrado.");
			} else if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getIdDeposito(), request)) {
				esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
			}
		}

		if (transferencia.getIdPessoaServidor() == null) {
			esMensagens.adicionarNovoErro("Servidor responsável é obrigatório.");
		} else {
			UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
			PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(transferencia.getIdPessoaServidor());

			if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
				esMensagens.adicionarNovoErro("Servidor responsável não encontrado.");
			}
		}

		if (transferencia.getIdFornecedor() == null) {
			esMensagens.adicionarNovoErro("Fornecedor é obrigatório.");
		} else {
			UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
			FornecedorModel fornecedor = new FornecedorDAO(conexao).buscarFornecedorPorIdFornecedor(transferencia.getIdFornecedor());

			if (fornecedor == null || !fornecedor.getIdCliente().equals(idClienteFornecedor)) {
				esMensagens.adicionarNovoErro("Fornecedor não encontrado.");
			}
		}

		// Only null is rejected as missing; any other value is checked only for length, so 101
		// characters fails and 100 passes.
		if (transferencia.getNotaFiscal() == null) {
			esMensagens.adicionarNovoErro("Nota fiscal é obrigatório.");
		} else if (transferencia.getNotaFiscal().length() > 100) {
			esMensagens.adicionarNovoErro("Nota fiscal excede o tamanho máximo (100).");
		}

		// Because of the isBlank test, a description of 10001 spaces is accepted, while 10001
		// visible characters are rejected.
		if (transferencia.getDescricao() != null && (!transferencia.getDescricao().isBlank() && transferencia.getDescricao().length() > 10000)) {
			esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (10000).");
		}

		// The commitment number is only checked for presence, with no format or length rule.
		if (transferencia.getEmpenho() == null) {
			esMensagens.adicionarNovoErro("Número do empeho é obrigatório.");
		}

		return esMensagens;
	}

	/**
	 * The list must not be null, because size() is called on it. An empty list adds one error and
	 * the loop then does nothing.
	 */
	private EsMensagens validarProduto(List<TransferenciaEsusProdutoVO> produtos, Conexao conexao) {
		EsMensagens esMensagens = new EsMensagens();

		if (produtos.size() == 0) {
			esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
		}

		ProdutoDAO produtoDao = new ProdutoDAO(conexao);
		MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
		for (TransferenciaEsusProdutoVO produto : produtos) {

			if (produto.getIdProduto() == null) {
				esMensagens.adicionarNovoErro("Produto é obrigatório.");
			} else {
				// The owning client for products is resolved again on every iteration.
				UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
				ProdutoModel prod = produtoDao.buscarProdutoPorIdProduto(produto.getIdProduto());

				if (prod == null || !prod.getIdCliente().equals(idClienteProduto)) {
					esMensagens.adicionarNovoErro("Produto não encontrado.");
				}
			}

			// A quantity of zero counts the same as a missing one; the same rule applies to the
			// two value fields below.
			if (produto.getQuantidade() == null || produto.getQuantidade().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Quantidade é obrigatório.");
			}

			if (produto.getValorUnitario() == null || produto.getValorUnitario().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Valor unitário é obrigatório.");
			}

			if (produto.getValorTotal() == null || produto.getValorTotal().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Valor total é obrigatório.");
			}

			if (produto.getIdEntradaProduto() == null) {
				esMensagens.adicionarNovoErro("Entrada de produto é obrigatório.");
			} else {
				EntradaProdutoModel entrada = entradaDao.buscarEntradaProdutoPorIdEntradaProduto(produto.getIdEntradaProduto());
				// Unlike the other references, the entry's owner is compared directly with the
				// session client id, not with a shared-table client.
				if (entrada == null || !entrada.getMovimentoEntrada().getIdCliente().equals(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
					esMensagens.adicionarNovoErro("Entrada de produto não encontrada.");
				} else {
					// The checks are nested, so the product match, the blocked flag and the
					// address are each only tested when the step before them passed.
					if (!entrada.getProduto().getIdProduto().equals(produto.getIdProduto())) {
						esMensagens.adicionarNovoErro("Produto selecionado não corresponde com a entrada selecionada.");
					} else {
						if (entrada.getProduto().getBloqueado().equals(SimNao.S)) {
							esMensagens.adicionarNovoErro("Produto '" + entrada.getProduto().getNome() + "' está bloqueado no cadastro de produto.");
						} else {
							EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoDAO(conexao).buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), entrada.getIdEntradaProduto());
							// When no address is linked to the entry, the lookup returns null and
							// the blocked-address check is skipped.
							if (enderecoEntrada != null && enderecoEntrada.getEnderecoProduto().getDepositoEndereco().getBloqueado().equals(SimNao.S)) {
								esMensagens.adicionarNovoErro("Endereço do produto " + entrada.getProduto().getNome() + " esta bloqueado no depósito de origem.");
							}
						}
					}
				}
			}

		}

		return esMensagens;
	}

	/**
	 * The model and product lines are built from the form before validation. The steps are:
	 * validate, stop on errors, refuse products under inventory, take the next number, then write
	 * the header and lines in one transaction. The form's transferencia must not be null, because
	 * it is dereferenced at once.
	 */
	public TransferenciaEsusFormulario cadastrar(TransferenciaEsusFormulario formulario, HttpServletRequest request) {
		if (formulario == null)
			formulario = new TransferenciaEsusFormulario();

		EsMensagens esMensagens = new EsMensagens();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		MovimentoSaidaModel transferencia = new MovimentoSaidaModel();
		transferencia = formulario.getTransferencia().popularMovimentoSaidaModelAtravesDoFormulario(transferencia);
		transferencia.setIdCliente(idCliente);
		List<SaidaProdutoEntradaModel> produtos = formulario.montarListaSaidaProdutoModelAtravesDoFormulario();
		List<TransferenciaEsusProdutoVO> produtosVo = new ArrayList<>();
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			esMensagens.adicionar(validarTransferencaEsus(formulario.getTransferencia(), conexao, request));
			esMensagens.adicionar(validarProduto(formulario.getProdutos(), conexao));

			MovimentoSaidaDAO transferenciaDao = new MovimentoSaidaDAO(conexao);

			// Returning here means nothing has been written, and no transaction has been opened
			// yet.
			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			ProdutoDAO produtoDao = new ProdutoDAO(conexao);
			int index = 0;
			boolean inventario = false;
			// The loop stops at the first product being inventoried. For example, with three lines
			// where the second is inventoried, index ends at 2 and the third line is never
			// queried.
			while (!inventario && index < produtos.size()) {
				SaidaProdutoEntradaModel produto = produtos.get(index);
				inventario = produtoDao.verificarProdutoSendoInventariado(idCliente, transferencia.getDeposito().getIdDeposito(), produto.getSaida().getProduto().getIdProduto());
				index++;
			}

			if (inventario) {
				esMensagens.adicionarNovoErro("Transferência contem produto(s) sendo inventariado(s). Inclusão não permitida.");
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			// The number is the client's last number for this origin plus one, so a last number of
			// 41 gives 42. If another insert takes the same number first, the unique constraint
			// rejects the write and tratarErro reports the duplicate.
			Integer numero = transferenciaDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente, transferencia.getOrigem());
			transferencia.setNumero(numero + 1);

			MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
			SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
			// The transaction starts only after all checks and reads, so header and lines are
			// committed or rolled back together.
			conexao.beginTransaction();
			try {
				transferencia = transferenciaDao.gravar(transferencia);

				// Lines are numbered from 1 in the order the form supplied them.
				int sequencia = 1;
				for (SaidaProdutoEntradaModel produto : produtos) {
					SaidaProdutoModel saida = produto.getSaida();
					// Each line is linked to the header that was just saved, so it refers to the
					// saved movement.
					saida.setMovimentoSaida(transferencia);
					saida.setSequencia(sequencia);
					saida = transferenciaDao.gravarSaidaProduto(saida);
					produto.setSaida(saida);

					// The form's entry is replaced by the one loaded from the database by its id
					// before the link row is saved.
					EntradaProdutoModel entrada = entradaDao.buscarEntradaProdutoPorIdEntradaProduto(produto.getEntrada().getIdEntradaProduto());
					produto.setEntrada(entrada);

					produto = saidaEntradaDao.gravar(produto);
					produtosVo.add(new TransferenciaEsusProdutoVO(produto));
					sequencia++;
				}

				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoInsercao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}

		// At this point an error can only come from the failed transaction, since earlier errors
		// returned already. The form is refreshed from the saved data and the movement is sent to
		// ESUS only after a successful commit, outside the connection.
		if (!esMensagens.contemErro()) {
			formulario.setTransferencia(new TransferenciaEsusVO(transferencia));
			formulario.setProdutos(produtosVo);

			new EsusEntradaControlador().enviarEntrada(transferencia.getIdMovimentoSaida(), idCliente);
		}

		formulario.setEsMensagens(esMensagens);
		return formulario;
	}

	/**
	 * The exception's cause is cast to ConstraintViolationException. A null cause takes the inner
	 * else branch, and a cause of any other type throws ClassCastException, which the outer catch
	 * turns into the generic message.
	 */
	private EsMensagens tratarErro(Exception e) {
		EsMensagens esMensagens = new EsMensagens();
		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {

					// Matching on a lowercased suffix also accepts a qualified or upper-case name,
					// such as "X.AK_MOVIMENTOSAIDA_01".
					if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
						esMensagens.adicionarNovoErro("Já existe uma transferência com o mesmo número.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao gravar a transferência. " + e.getMessage());
					}
				} else {
					esMensagens.adicionarNovoErro("Erro ao gravar a transferência. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao gravar a transferência. " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao gravar a transferência. " + e.getMessage());
		}

		return esMensagens;
	}

	/**
	 * Opens a connection of its own and returns the DAO's answer for this client and transfer.
	 */
	public boolean verificarTransferenciaTemProdutoSendoInventariado(UUID idTransferencia) {
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			return new MovimentoSaidaDAO(conexao).verificarMovimentoSaidaTemProdutoSendoInventariado(idCliente, idTransferencia);
		}
	}

	/**
	 * Checks run in a fixed chain: existence and ownership, depot access (only when a depot is
	 * set), closed month, successful ESUS integration, then inventory. The first failure ends the
	 * chain, and nothing is deleted when any error was added.
	 */
	public EsMensagens excluir(UUID idTransferencia, HttpServletRequest request) {
		EsMensagens esMensagens = new EsMensagens();

		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			MovimentoSaidaDAO transferenciaDao = new MovimentoSaidaDAO(conexao);
			MovimentoSaidaModel transferencia = transferenciaDao.buscarSaidaPorIdMovimentoSaida(idTransferencia);
			if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Transferência não encontrada.");
			} else if (transferencia.getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getDeposito().getIdDeposito(), request)) {
				esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
			} else if (new FechamentoDAO(conexao).verificarMesFechado(transferencia.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
				String mes = TrataData.getMonthName(transferencia.getData());
				esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
			} else if (new RegistroDAO(conexao).verificarSeSaidaFoiIntegradoComSucesso(idCliente, idTransferencia, Integracoes.ESUS)) {
				esMensagens.adicionarNovoErro("Transferência já foi integrada. Exclusão não permitida.");
			} else {
				boolean inventario = transferenciaDao.verificarMovimentoSaidaTemProdutoSendoInventariado(transferencia.getIdCliente(), idTransferencia);
				if (inventario) {
					esMensagens.adicionarNovoErro("Transferência contem produto(s) sendo inventariado(s). Exclusão não permitida.");
				}
			}

			if (esMensagens.contemErro()) {
				return esMensagens;

			}

			SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);

			conexao.beginTransaction();
			try {
				// Rows are removed from the most dependent up: ESUS error records, then the links
				// between output and entry, then the output lines, and finally the header they all
				// reference. A failure at any step rolls back every deletion.
				new RegistroDAO(conexao).apagarErrosTransferencia(idCliente, idTransferencia, Integracoes.ESUS);
				saidaEntradaDao.apagarSaidaEntradaPorIdMovimentoSaida(transferencia.getIdMovimentoSaida());
				transferenciaDao.apagarSaidaProdutoPorIdMovimentoSaida(transferencia.getIdMovimentoSaida());

				transferenciaDao.excluir(transferencia);

				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoExclusao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionarNovoErro("Erro ao excluir a transferência. " + e.getMessage());
			}
		}

		return esMensagens;
	}

	/**
	 * When the transfer is missing or owned by another client, the method returns without writing
	 * anything to the response. Ownership is checked only after the connection is closed, and
	 * product lines are loaded only when the transfer exists.
	 */
	public void gerarJasperPDF(UUID idTransferencia, HttpServletResponse response) {
		MovimentoSaidaModel transferencia;
		List<SaidaProdutoEntradaModel> produtos = new ArrayList<>();
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			transferencia = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idTransferencia);
			if (transferencia != null) {
				produtos = new SaidaProdutoEntradaDAO(conexao).listarSaidaEntradaPorIdMovimentoSaida(idTransferencia);
			}
		}

		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
			return;
		}

		// The report receives a one-element list, with this transfer and its lines as its single
		// row.
		MovimentoTransferenciaEsusRelatorioVO transferenciaVo = new MovimentoTransferenciaEsusRelatorioVO(transferencia, produtos);
		List<MovimentoTransferenciaEsusRelatorioVO> transferencias = new ArrayList<>();
		transferencias.add(transferenciaVo);

		HashMap<String, Object> parameters = new HashMap<>();
		// The movement number goes to the report as the NUMERO_MOVIMENTO parameter.
		parameters.put("NUMERO_MOVIMENTO", transferencia.getNumero());
		new RelatorioControlador().gerarJasperPDF(parameters, "/relatorio/movimento/transferencia/esus", "MovimentoTransferenciaEsus.jasper", transferencias, response);
	}

}
