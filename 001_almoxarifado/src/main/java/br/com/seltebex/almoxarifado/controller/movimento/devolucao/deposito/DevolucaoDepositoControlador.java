/*
 * Manages returns of stock between deposits: each return reverses an earlier inter-deposit
 * transfer, and it is stored as a MovimentoEntrada with origin DEVOLUCAO that is linked to a
 * MovimentoSaida holding the returned items. Create, update and delete follow the same path:
 * validate the header and items and collect every error, then open a transaction, write the saída
 * and its items, and allocate each item across available entry rows through
 * gravarListaSaidaEntrada. Each allocation writes a new EntradaProduto on the return and a
 * SaidaProdutoEntrada link. Every public method takes the client and user ids from the session JWT
 * and opens its own Conexao in try-with-resources. A record whose client id differs from the
 * session's is reported as not found.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito;

import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaControlador;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoDAO;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoDAO;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDescricaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class DevolucaoDepositoControlador {

	/**
	 * Lowercase constraint-name suffixes that tratarErro and tratarErroAoExcluir match against
	 * database constraint violations to choose a readable message.
	 */
	private static final String IDENTRADAPRODUTO = "identradaproduto";
	private static final String FK_SAIDAPRODUTOENTRADA = "fk_saiprodent_entprod";
	private static final String CONSTRAINT_UNIQUE = "ak_movimentoentrada_01";
	/**
	 * The session supplies the client id, the user id and the connection credentials for every
	 * call, so one instance serves one logged-in user.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public DevolucaoDepositoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * Builds the paged list of returns, creating an empty form when none is given so the default
	 * page and filter values apply. Only entries with origin DEVOLUCAO are requested.
	 */
	public DevolucaoDepositoFormularioListagem carregarTelaListagem(DevolucaoDepositoFormularioListagem formulario,
			HttpServletRequest request) {
		if (formulario == null) {
			formulario = new DevolucaoDepositoFormularioListagem();
		}
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		List<OrigemEntrada> origens = new ArrayList<OrigemEntrada>();
		origens.add(OrigemEntrada.DEVOLUCAO);
		// For administrators, idUsuario stays null and the role list stays empty. Other users pass
		// their own user id and role ids to the listing query.
		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
		UUID idUsuario = null;
		List<UUID> idsPapeis = new ArrayList<UUID>();
		if (!admin) {
			idUsuario = sessaoJwt.getIdUsuario();
			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
		}

		Pagina<MovimentoEntradaModel> paginaDeVolucoes;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaDeVolucoes = new MovimentoEntradaDAO(conexao)
					.listarMovimentoEntradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(idCliente,
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), origens,
							formulario.montarFiltro(), idUsuario, idsPapeis);
		}
		// Converts the page after the connection is closed; the conversion works on the loaded
		// models and keeps the total count so paging still covers every record.
		formulario.setPaginaDevolucoes(converterPaginaMovimentoEntradaModelParaDevolucaoDepositoListagemVo(paginaDeVolucoes));
		return formulario;
	}

	/**
	 * Maps each model on the page to a listing VO and carries over the total record count, not the
	 * size of the current page.
	 */
	private Pagina<DevolucaoDepositoListagemVO> converterPaginaMovimentoEntradaModelParaDevolucaoDepositoListagemVo(
			Pagina<MovimentoEntradaModel> paginaDevolucoes) {

		List<DevolucaoDepositoListagemVO> devolucoesVo = paginaDevolucoes.getRegistros().stream()
				.map(devolucao -> new DevolucaoDepositoListagemVO(devolucao)).collect(Collectors.toList());

		return new Pagina<DevolucaoDepositoListagemVO>(devolucoesVo, paginaDevolucoes.getQuantidadeTotal());
	}

	/**
	 * Loads one return for display. On failure it returns a form that holds only the error message
	 * and has no return or items.
	 */
	public DevolucaoDepositoFormulario buscar(UUID idDevolucaoDeposito) {
		DevolucaoDepositoFormulario formulario = new DevolucaoDepositoFormulario();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		EsMensagens esMensagens = new EsMensagens();
		
		MovimentoEntradaModel devolucao;
		List<SaidaProdutoModel> produtos;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			devolucao = new MovimentoEntradaDAO(conexao).buscarEntradaPorIdMovimentoEntrada(idDevolucaoDeposito);
			// A return that belongs to another client gets the same message as a missing one, so
			// callers cannot tell the two cases apart.
			if (devolucao == null || !devolucao.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Devolução não encontrada.");
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}
			// The items of a return are the SaidaProduto rows of its linked saída, not the entry
			// items written on the return itself.
			produtos = new MovimentoSaidaDAO(conexao)
					.buscarSaidaProdutoPorIdMovimentoSaida(devolucao.getMovimentoSaida().getIdMovimentoSaida());
		}
		List<DevolucaoProdutoVO> produtosVo = produtos.stream().map(produto -> new DevolucaoProdutoVO(produto))
				.collect(Collectors.toList());

		DevolucaoDepositoVO devolucaoDepositoVO = new DevolucaoDepositoVO(devolucao);
		// User names are looked up after the connection is closed, using ContaControlador.
		devolucaoDepositoVO
				.setUsuarioCriador(new ContaControlador().nomeUsuario(devolucao.getIdUsuarioCriador()));
		devolucaoDepositoVO
				.setUsuarioAtualizador(new ContaControlador().nomeUsuario(devolucao.getIdUsuarioAtualizador()));

		formulario.setDevolucao(devolucaoDepositoVO);
		formulario.setProdutos(produtosVo);
		return formulario;
	}

	/**
	 * Checks the return header against the caller's open connection and adds every problem found
	 * to the messages instead of stopping at the first one. It reads data only and writes nothing.
	 */
	public EsMensagens validarDevolucaoDeposito(DevolucaoDepositoVO devolucao, Conexao conexao,
			HttpServletRequest request) {
		EsMensagens esMensagens = new EsMensagens();

		// Stays null when the transfer is missing, absent or owned by another client. Later checks
		// that compare against the transfer then skip that comparison or, for cost centre, report
		// a mismatch.
		MovimentoEntradaModel transferencia = null;

		if (devolucao.getIdTipoMovimentacao() == null) {
			esMensagens.adicionarNovoErro("Tipo movimentação é obrigatório.");
		} else {
			// Rows in shared tables are compared with the client id that
			// ComumControlador.idClienteTabelas gives for that table, not with the session's
			// client id.
			UUID idClienteTipo = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
			TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao)
					.buscarTipoMovimentacaoPorIdTipoMovimentacao(devolucao.getIdTipoMovimentacao());
			if (tipo == null || !tipo.getIdCliente().equals(idClienteTipo)) {
				esMensagens.adicionarNovoErro("Tipo movimentação não encontrado.");
			}
			// Runs separately from the previous check, so a type that exists under another client
			// and is not DEVOLUCAO gets both messages.
			if (tipo != null && !tipo.getTipo().equals(TipoMovimentacao.DEVOLUCAO)) {
				esMensagens.adicionarNovoErro("Tipo movimentação não é válido para devolução entre depósito.");
			}
		}

		if (devolucao.getIdTransferenciaDeposito() == null) {
			esMensagens.adicionarNovoErro("Transferência é obrigatório.");
		} else {
			transferencia = new MovimentoEntradaDAO(conexao)
					.buscarEntradaPorIdMovimentoEntrada(devolucao.getIdTransferenciaDeposito());
			// A transfer owned by another client is treated as missing, which also turns off the
			// deposit and cost-centre cross-checks below.
			if (transferencia != null
					&& !transferencia.getIdCliente().equals(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
				transferencia = null;
			}
			if (transferencia == null) {
				esMensagens.adicionarNovoErro("Transferência não encontrada.");
			} else if (!transferencia.getOrigem().equals(OrigemEntrada.TRANSFERENCIA)) {
				esMensagens.adicionarNovoErro("Transferência selecionada não é uma transferência valida.");
			}
		}

		if (devolucao.getData() == null) {
			esMensagens.adicionarNovoErro("Data é obrigatório.");
		} else {
			// Posting is blocked when the month of the return date is marked closed for this
			// client; the month name goes into the message.
			boolean mesFechado = new FechamentoDAO(conexao).verificarMesFechado(devolucao.getData(),
					sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
			if (mesFechado) {
				String mes = TrataData.getMonthName(devolucao.getData());
				esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
			}
		}


		// The return's origin deposit must equal the deposit that received the transfer. Only when
		// that holds does the access check run, and after that the ownership check. At most one
		// error comes from this chain.
		if (devolucao.getIdDepositoOrigem() == null) {
			esMensagens.adicionarNovoErro("Depósito de origem é obrigatório.");
		} else if (transferencia != null
				&& !transferencia.getDeposito().getIdDeposito().equals(devolucao.getIdDepositoOrigem())) {
			esMensagens.adicionarNovoErro("Depósito de destino é diferente do depósito de origem da transferência.");
		} else if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(devolucao.getIdDepositoOrigem(),
				request)) {
			esMensagens.adicionarNovoErro("Sem acesso ao depósito de origem.");
		} else {
			UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
			DepositoModel deposito = new DepositoDAO(conexao)
					.buscarDepositoPorIdDeposito(devolucao.getIdDepositoOrigem());
			if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
				esMensagens.adicionarNovoErro("Depósito de origem não encontrado.");
			}
		}

		// Cost centre is optional. When given, it must match the transfer's cost centre, so a
		// transfer without one rejects any cost centre.
		if (devolucao.getIdCentroCusto() != null) {
			if (transferencia == null || transferencia.getCentroCusto() == null) {
				esMensagens
						.adicionarNovoErro("Centro de custo é diferente da transferência da transferência.");
			} else if (!transferencia.getCentroCusto().getIdCentroCusto().equals(devolucao.getIdCentroCusto())) {
				esMensagens
						.adicionarNovoErro("Centro de custo é diferente da transferência da transferência.");
			} else if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(devolucao.getIdCentroCusto(),
					request)) {
				esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
			} else {
				UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
				CentroCustoModel centro = new CentroCustoDAO(conexao)
						.buscarCentroDeCustoPorIdCentroCusto(devolucao.getIdCentroCusto());
				if (centro == null || !centro.getIdCliente().equals(idClienteCentro)) {
					esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
				}
			}
		}

		// The return's destination must be the transfer's origin deposit, so the goods go back
		// where they came from.
		if (devolucao.getIdDepositoDestino() == null) {
			esMensagens.adicionarNovoErro("Depósito de destino é obrigatório.");
		} else if (transferencia != null
				&& !transferencia.getDepositoOrigem().getIdDeposito().equals(devolucao.getIdDepositoDestino())) {
			esMensagens.adicionarNovoErro("Depósito de origem é diferente do depósito de destino da transferência.");
		} else if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(devolucao.getIdDepositoDestino(),
				request)) {
			esMensagens.adicionarNovoErro("Sem acesso ao depósito de destino.");
		} else {
			UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
			DepositoModel deposito = new DepositoDAO(conexao)
					.buscarDepositoPorIdDeposito(devolucao.getIdDepositoDestino());
			if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
				esMensagens.adicionarNovoErro("Depósito de destino não encontrado.");
			}
		}

		if (devolucao.getIdPessoaResponsavel() == null) {
			esMensagens.adicionarNovoErro("Responsável pelo recebimento é obrigatório.");
		} else {
			UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
			PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(devolucao.getIdPessoaResponsavel());
			if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
				esMensagens.adicionarNovoErro("Responsável pelo recebimento não é válido.");
			}
		}

		// Blank or null descriptions pass. Only text longer than 10000 characters is rejected.
		if (devolucao.getDescricao() != null && !devolucao.getDescricao().isBlank()) {
			if (devolucao.getDescricao().length() > 10000) {
				esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (10000).");
			}
		}

		return esMensagens;
	}

	/**
	 * Checks each returned item. As a side effect it writes the base-unit quantity into every VO
	 * with a valid quantity, because the quantity is derived from the multiplier here.
	 */
	private EsMensagens validarDevolucaoProduto(List<DevolucaoProdutoVO> produtos, DevolucaoDepositoVO devolucao,
			Conexao conexao) {
		EsMensagens esMensagens = new EsMensagens();
		// An empty list adds an error, but the loop below still runs over nothing and the method
		// returns normally.
		if (produtos.size() == 0) {
			esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
		}
		ProdutoDAO produtoDao = new ProdutoDAO(conexao);
		for (DevolucaoProdutoVO produto : produtos) {
			// Only lines already saved have an id. For those, every entry item that is already
			// linked to the line is checked, and each one whose address in its deposit is blocked
			// adds an error.
			if (produto.getId() != null) {
				List<EntradaProdutoModel> entradasProduto = new SaidaProdutoEntradaDAO(conexao)
						.listarEntradaProdutoPorIdSaidaProduto(produto.getId());
				for (EntradaProdutoModel entradaProduto : entradasProduto) {
					EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoDAO(conexao)
							.buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(
									sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO),
									entradaProduto.getIdEntradaProduto());
					if (enderecoEntrada != null && enderecoEntrada.getEnderecoProduto().getDepositoEndereco()
							.getBloqueado().equals(SimNao.S))
						esMensagens.adicionarNovoErro("Endereço do produto " + produto.getNomeProduto()
								+ " esta bloqueado no depósito de origem.");
				}
			}
			if (produto.getIdProduto() == null) {
				esMensagens.adicionarNovoErro("Produto é obrigatório.");
			} else {
				UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
				ProdutoModel produtoEntrada = produtoDao.buscarProdutoPorIdProduto(produto.getIdProduto());
				if (produtoEntrada == null || !produtoEntrada.getIdCliente().equals(idClienteProduto)) {
					esMensagens.adicionarNovoErro("produto não encontrado.");
				} else {
					// A product being inventoried in either deposit blocks the return, so the
					// check runs once for origin and once for destination.
					boolean inventario = produtoDao.verificarProdutoSendoInventariado(
							sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), devolucao.getIdDepositoOrigem(),
							produto.getIdProduto());
					if (inventario) {
						esMensagens.adicionarNovoErro("Produto '" + produtoEntrada.getNome()
								+ "' está sendo inventariado no depósito de origem.");
					}
					inventario = produtoDao.verificarProdutoSendoInventariado(
							sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), devolucao.getIdDepositoDestino(),
							produto.getIdProduto());
					if (inventario) {
						esMensagens.adicionarNovoErro("Produto '" + produtoEntrada.getNome()
								+ "' está sendo inventariado no depósito de destino.");
					}
					if (produtoEntrada.getBloqueado().equals(SimNao.S)) {
						esMensagens.adicionarNovoErro(
								"Produto '" + produtoEntrada.getNome() + "' está bloqueado no cadastro de produto.");
					}
				}
			}
			// A zero quantity counts as missing, the same as null. The comparison goes through
			// doubleValue, so 0.00 is rejected too.
			if (produto.getQuantidadeMultiplicador() == null || produto.getQuantidadeMultiplicador().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Quantidade é obrigatório.");
			} else {
				// With no multiplier the typed quantity is already in base units. With one, it is
				// scaled. For example, 3 of a multiplier whose quantity is 12 becomes 36.
				MultiplicadorProdutoModel multiplicador = null;
				if (produto.getIdMultiplicador() != null) {
					UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(sessaoJwt,
							TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
					multiplicador = produtoDao
							.buscarMultiplicadorProdutoPorIdMultiplicadorProdutoEIdProduto(produto.getIdMultiplicador());

					// The multiplier must belong to the same product and to the client that owns
					// the shared multiplier table.
					if (multiplicador == null
							|| !multiplicador.getProduto().getIdProduto().equals(produto.getIdProduto())
							|| !multiplicador.getIdCliente().equals(idClienteMultiplicador)) {
						esMensagens.adicionarNovoErro("Multiplicador não encontrado.");
					}
				}
				// multiplicador is null both when no multiplier was chosen and when the lookup
				// failed. In the second case an error has already been added and the unscaled
				// quantity is stored.
				if (multiplicador == null) {
					produto.setQuantidade(produto.getQuantidadeMultiplicador());
				} else {
					produto.setQuantidade(produto.getQuantidadeMultiplicador().multiply(multiplicador.getQuantidade()));
				}

			}
			if (produto.getValorUnitario() == null || produto.getValorUnitario().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Valor unitário é obrigatório.");
			}
			if (produto.getValorTotal() == null || produto.getValorTotal().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Valor total é obrigatório.");
			}
		}
		return esMensagens;
	}

	/**
	 * Creates a return: validate, build the models from the form, then write everything in one
	 * transaction. The return and its saída always share one number.
	 */
	public EsMensagens cadastrar(DevolucaoDepositoFormulario formulario, HttpServletRequest request) {
		if (formulario == null) {
			formulario = new DevolucaoDepositoFormulario();
		}
		EsMensagens esMensagens = new EsMensagens();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		List<OrigemEntrada> origens = new ArrayList<OrigemEntrada>();
		origens.add(OrigemEntrada.DEVOLUCAO);
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			MovimentoEntradaDAO devolucaoDao = new MovimentoEntradaDAO(conexao);
			// Validation runs first, and product validation also fills in each VO's base-unit
			// quantity before the form is turned into models.
			esMensagens.adicionar(validarDevolucaoDeposito(formulario.getDevolucao(), conexao, request));
			esMensagens.adicionar(
					validarDevolucaoProduto(formulario.getProdutos(), formulario.getDevolucao(), conexao));
			if (esMensagens.contemErro()) {
				return esMensagens;
			}

			// Items are split by whether they carry an expiry date. Those without one go through
			// MovimentoSaidaControlador.ajustarValidadesSaidaProduto, which may turn one line into
			// several rows.
			MovimentoEntradaModel devolucao = formulario.getDevolucao()
					.popularMovimentoEntradaModelAtravesDoFormulario(new MovimentoEntradaModel());
			List<SaidaProdutoModel> produtosComValidade = formulario
					.montarListaSaidaProdutoModelComValidadeAtravesDoFormulario();
			List<SaidaProdutoModel> produtosSemValidade = formulario
					.montarListaSaidaProdutoModelSemValidadeAtravesDoFormulario();
			// The client id is set before the saída is built from the return.
			devolucao.setIdCliente(idCliente);
			MovimentoSaidaModel saida = formulario.montarMovimentoSaidaAtravezDoMovimentoEntrada(devolucao);
			MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
			MovimentoSaidaControlador saidaControlador = new MovimentoSaidaControlador(sessaoJwt);
			conexao.beginTransaction();
			try {
				// The next number is the highest number among this client's DEVOLUCAO entries plus
				// one. For example, if the highest is 41, both records get 42.
				Integer numero = devolucaoDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente, origens);
				devolucao.setNumero(numero + 1);
				saida.setNumero(numero + 1);

				// The saída is saved first so the return can refer to it. The description is saved
				// before the return, and the saved description replaces the unsaved one on the
				// model.
				saida = saidaDao.gravar(saida);
				devolucao.setMovimentoSaida(saida);
				if (devolucao.getDescricao() != null) {
					devolucao.setDescricao(devolucaoDao.gravar(devolucao.getDescricao()));
				}
				devolucao = devolucaoDao.gravar(devolucao);
				// Sequence numbers run on across both loops, so dated items come first and
				// adjusted undated items follow without gaps.
				int sequencia = 1;
				for (SaidaProdutoModel produto : produtosComValidade) {
					produto.setMovimentoSaida(saida);
					produto.setSequencia(sequencia);
					produto = saidaDao.gravarSaidaProduto(produto);
					// Allocation errors, such as not enough quantity left, come back as messages,
					// not exceptions. They are gathered so the transaction can be rolled back
					// below.
					esMensagens.adicionar(gravarListaSaidaEntrada(produto, devolucaoDao, devolucao, conexao));
					sequencia++;
				}
				for (SaidaProdutoModel produto : produtosSemValidade) {
					List<SaidaProdutoModel> produtosAjustados = saidaControlador.ajustarValidadesSaidaProduto(produto,
							saida, conexao);
					for (SaidaProdutoModel produtoAjustado : produtosAjustados) {
						produtoAjustado.setMovimentoSaida(saida);
						produtoAjustado.setSequencia(sequencia);
						produtoAjustado = saidaDao.gravarSaidaProduto(produtoAjustado);
						esMensagens.adicionar(gravarListaSaidaEntrada(produtoAjustado, devolucaoDao, devolucao, conexao));
						sequencia++;
					}
				}
				// Rolls back if any item could not be allocated, so a return is saved with all of
				// its items or with none of them.
				if (esMensagens.contemErro()) {
					conexao.rollbackTransaction();
				} else {
					conexao.commitTransaction();
					esMensagens.adicionarNovoSucessoInsercao();
				}
			} catch (Exception e) {
				// Any exception also rolls back the whole transaction. tratarErro then turns it
				// into a user message.
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}

		return esMensagens;
	}

	/**
	 * Allocates one saída item against entry rows that still have unused quantity. For each row
	 * used, it writes a matching EntradaProduto on the return, an address link when the
	 * destination has exactly one address for the product, and a SaidaProdutoEntrada link.
	 */
	private EsMensagens gravarListaSaidaEntrada(SaidaProdutoModel produto, MovimentoEntradaDAO devolucaoDao,
			MovimentoEntradaModel devolucao, Conexao conexao) {
		EsMensagens esMensagens = new EsMensagens();
		// The product's remaining quantity on the transfer must be positive and at least the
		// item's base quantity. Otherwise nothing is written for this item and an error is
		// returned.
		BigDecimal quantidadeTransferencia = devolucaoDao
				.quantidadeProdutoNaoDevolvidoPorIdClienteENumeroTransferenciaEIdProduto(devolucao.getIdCliente(),
						devolucao.getTransferencia().getIdMovimentoEntrada(), produto.getProduto().getIdProduto());

		if (quantidadeTransferencia.doubleValue() <= 0
				|| quantidadeTransferencia.doubleValue() < produto.getQuantidade().doubleValue()) {
			ProdutoModel prod = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(produto.getProduto().getIdProduto());
			esMensagens.adicionarNovoErro("Quantidade da devolução maior que quantidade transferida no produto "
					+ prod.getNome() + ".");
		} else {
			SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
			EnderecoProdutoDAO enderecoDao = new EnderecoProdutoDAO(conexao);
			EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
			List<EntradaProdutoModel> entradas = devolucaoDao
					.listarProdutoEntradaDisponivelParaSaidaProdutoModel(produto);

			// Greedy allocation in the order of the entries list. For a request of 10 with a first
			// row having 6 received and 2 used (4 free), 4 is taken and 6 remains. With a second
			// row of 8 free, 6 - 8 = -2, so adding the 8 back gives 6, which is taken, and the
			// remainder goes to 0.
			BigDecimal quantidade = produto.getQuantidade();
			// primeiro passa pelas entradas disponiveis
			for (int index = 0; quantidade.doubleValue() > 0 && index < entradas.size(); index++) {
				EntradaProdutoModel entrada = entradas.get(index);
				EntradaProdutoModel produtoDevolucao = new EntradaProdutoModel();
				// Free quantity of a row is its received quantity minus what other
				// SaidaProdutoEntrada links already use.
				BigDecimal quantidadeEntrada = entrada.getQuantidade();
				BigDecimal quantidadeSaida = saidaEntradaDao
						.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entrada.getIdEntradaProduto());
				quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);
				// quantidade first becomes the amount still needed after using the whole free
				// amount of this row. Adding back the free amount undoes that subtraction when
				// this row covers the rest.
				quantidade = quantidade.subtract(quantidadeEntrada);
				SaidaProdutoEntradaModel item;
				if (quantidade.doubleValue() > 0) {
					item = new SaidaProdutoEntradaModel(produto, entrada, quantidadeEntrada);
					produtoDevolucao.setQuantidade(quantidadeEntrada);
				} else {
					// In this branch the row covers the rest of the request, so only the remaining
					// need is taken and the loop then stops.
					quantidade = quantidade.add(quantidadeEntrada);
					item = new SaidaProdutoEntradaModel(produto, entrada, quantidade);
					produtoDevolucao.setQuantidade(quantidade);
					quantidade = new BigDecimal(0);
				}

				// The new entry keeps the source row's multiplier. Its quantity in multiplier
				// units is the base quantity divided by the multiplier quantity, at scale 4 with
				// HALF_UP. For example, 6 base units over a multiplier of 4 gives 1.5000.
				if (entrada.getMultiplicador() != null) {
					produtoDevolucao.setQuantidadeMultiplicador(produtoDevolucao.getQuantidade()
							.divide(entrada.getMultiplicador().getQuantidade(), 4, RoundingMode.HALF_UP));
					produtoDevolucao.setMultiplicador(entrada.getMultiplicador());
				} else {
					produtoDevolucao.setQuantidadeMultiplicador(produtoDevolucao.getQuantidade());
				}
				// Lot, expiry, unit value and supplier are copied from the source row so the
				// returned stock keeps its cost and traceability. The total is the multiplier
				// quantity times the unit value.
				produtoDevolucao.setMovimentoEntrada(devolucao);
				produtoDevolucao.setProduto(produto.getProduto());
				produtoDevolucao.setValorUnitario(entrada.getValorUnitario());
				produtoDevolucao.setValorTotal(
						produtoDevolucao.getQuantidadeMultiplicador().multiply(entrada.getValorUnitario()));
				produtoDevolucao.setLoteProduto(entrada.getLoteProduto());
				produtoDevolucao.setValidade(entrada.getValidade());
				if (entrada.getFornecedor() != null) {
					produtoDevolucao.setFornecedor(entrada.getFornecedor());
				}

				// The entry's sequence is the index of the source row in the list, so it starts at
				// 0.
				produtoDevolucao.setSequencia(index);
				produtoDevolucao = devolucaoDao.gravarEntradaProduto(produtoDevolucao);

				// An address link is created only when the destination deposit has exactly one
				// address for this product. With zero or several addresses, the entry is left
				// without an address.
				UUID idClienteEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);
				List<EnderecoProdutoModel> enderecos = enderecoDao
						.listarEnderecoProdutoPorIdClienteEIdDepositoEIdProduto(idClienteEndereco,
								devolucao.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto());
				if (enderecos.size() == 1) {
					EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoModel();
					enderecoEntrada.setEnderecoProduto(enderecos.get(0));
					enderecoEntrada.setEntradaProduto(produtoDevolucao);
					enderecoEntrada.setIdCliente(devolucao.getIdCliente());
					enderecoEntrada = enderecoEntradaDao.gravar(enderecoEntrada);
				}

				// The link row records how much of the source entry this saída item used, and
				// later calls count it as used quantity.
				saidaEntradaDao.gravar(item);
			}

			// Anything still unallocated after the rows run out means the origin deposit lacks
			// stock. Rows already written stay in the transaction, and the caller rolls them back.
			if (quantidade.doubleValue() > 0) {
				ProdutoModel prod = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(produto.getProduto().getIdProduto());
				esMensagens.adicionarNovoErro(
						"Quantidade disponível menor que quantidade solicitada no depósito de origem do produto "
								+ prod.getNome() + ".");
			}
		}
		return esMensagens;
	}

	/**
	 * Turns a failed write into a message. A cause that is not a ConstraintViolationException
	 * fails the cast inside the try, and the catch gives the generic message.
	 */
	private EsMensagens tratarErro(Exception e) {
		EsMensagens esMensagens = new EsMensagens();
		try {
			// A null cause casts to null without error and leads to the generic message below.
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					// Names are lowercased and matched by suffix, so a name carrying a prefix such
					// as a schema still matches.
					if (constraintName.toLowerCase().endsWith(DevolucaoDepositoControlador.CONSTRAINT_UNIQUE)) {
						esMensagens.adicionarNovoErro("Já existe uma devolução com o mesmo número.");
					} else if (constraintName.toLowerCase().endsWith(DevolucaoDepositoControlador.FK_SAIDAPRODUTOENTRADA)
							|| constraintName.toLowerCase().endsWith(DevolucaoDepositoControlador.IDENTRADAPRODUTO)) {
						esMensagens.adicionarNovoErro(
								"Já existe saída utilizando itens da devolução, alteração não permitida.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao gravar a devolução. " + e.getMessage());
					}
				} else {
					esMensagens.adicionarNovoErro("Erro ao gravar a devolução. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao gravar a devolução. " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao gravar a devolução. " + e.getMessage());
		}
		return esMensagens;
	}

	/**
	 * Updates a return by clearing its derived rows and writing them again from the form. Checks
	 * on the stored record use its existing deposits and date, while the form itself goes through
	 * the full validation.
	 */
	public EsMensagens atualizar(UUID idDevolucaoDeposito, DevolucaoDepositoFormulario formulario,
			HttpServletRequest request) {
		if (formulario == null) {
			formulario = new DevolucaoDepositoFormulario();
		}

		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		EsMensagens esMensagens = new EsMensagens();
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			MovimentoEntradaDAO devolucaoDao = new MovimentoEntradaDAO(conexao);
			MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
			esMensagens.adicionar(validarDevolucaoDeposito(formulario.getDevolucao(), conexao, request));
			esMensagens.adicionar(
					validarDevolucaoProduto(formulario.getProdutos(), formulario.getDevolucao(), conexao));
			// Existence and access are checked after form validation, so messages from both appear
			// together.
			MovimentoEntradaModel devolucao = devolucaoDao.buscarEntradaPorIdMovimentoEntrada(idDevolucaoDeposito);
			if (devolucao == null || !devolucao.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Devolução não encontrada.");
			} else if (devolucao.getDeposito() != null && !new DepositoControlador(sessaoJwt)
					.possuoAcessoAoDeposito(devolucao.getDeposito().getIdDeposito(), request)) {
				esMensagens.adicionarNovoErro("Sem acesso ao depósito de destino.");
			} else if (devolucao.getDepositoOrigem() != null && !new DepositoControlador(sessaoJwt)
					.possuoAcessoAoDeposito(devolucao.getDepositoOrigem().getIdDeposito(), request)) {
				esMensagens.adicionarNovoErro("Sem acesso ao depósito de origem.");
			} else if (new FechamentoDAO(conexao).verificarMesFechado(devolucao.getData(), idCliente)) {
				String mes = TrataData.getMonthName(devolucao.getData());
				esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
			}
			// All validation ends here, before any write, so nothing is written while errors are
			// present.
			if (esMensagens.contemErro()) {
				return esMensagens;
			}
			// The stored description is kept before the form overwrites the model, so it can be
			// deleted if the form leaves the description empty.
			MovimentoEntradaDescricaoModel descricao = devolucao.getDescricao();
			devolucao = formulario.getDevolucao().popularMovimentoEntradaModelAtravesDoFormulario(devolucao);
			MovimentoSaidaModel saida = formulario.montarMovimentoSaidaAtravezDoMovimentoEntrada(devolucao);
			// Stored items are loaded from the saída built from the updated return. Their ids
			// decide which form lines update existing rows and which stored rows are deleted.
			List<SaidaProdutoModel> produtos = saidaDao
					.buscarSaidaProdutoPorIdMovimentoSaida(saida.getIdMovimentoSaida());

			List<SaidaProdutoModel> listaProdutosExcluir = montarListaProdutosExclusao(produtos,
					formulario.getProdutos());
			List<SaidaProdutoModel> listaProdutosGravar = montarListaProdutosGravar(produtos,
					formulario.getProdutos());

			SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
			EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
			MovimentoSaidaControlador saidaControlador = new MovimentoSaidaControlador(sessaoJwt);
			conexao.beginTransaction();
			try {
				// A removed description is deleted; a present one is saved again and replaces the
				// model's reference.
				if (devolucao.getDescricao() == null && descricao != null) {
					devolucaoDao.excluir(descricao);
				} else if (devolucao.getDescricao() != null) {
					devolucao.setDescricao(devolucaoDao.gravar(devolucao.getDescricao()));
				}
				// The address links, allocation links and return entry items are deleted before
				// rewriting, and gravarListaSaidaEntrada rebuilds all of them for every item
				// below.
				enderecoEntradaDao.excluirEnderecoEntradaProdutoPorIdClienteEIdMovimentoEntrada(
						devolucao.getIdCliente(), devolucao.getIdMovimentoEntrada());
				saidaEntradaDao.apagarSaidaEntradaPorIdMovimentoSaida(saida.getIdMovimentoSaida());
				devolucaoDao.apagarEntradaProdutoPorIdMovimentoEntrada(devolucao.getIdMovimentoEntrada());
				
				saida = saidaDao.gravar(saida);
				devolucao.setMovimentoSaida(saida);
				devolucao = devolucaoDao.gravar(devolucao);


				// New sequences continue after the highest sequence already stored for the saída,
				// so they do not reuse numbers of rows that still exist.
				int index = saidaDao.retornaUltimaSequenciaPorIdMovimentoSaida(saida.getIdMovimentoSaida());
				// Undated items are collected and expanded after all dated ones, as in cadastrar.
				List<SaidaProdutoModel> listaSemValidade = new ArrayList<SaidaProdutoModel>();
				for (SaidaProdutoModel saidaProduto : listaProdutosGravar) {
					if (saidaProduto.getValidade() != null) {
						index++;
						saidaProduto.setMovimentoSaida(saida);
						saidaProduto.setSequencia(index);
						saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);
						esMensagens.adicionar(gravarListaSaidaEntrada(saidaProduto, devolucaoDao, devolucao, conexao));
					} else {
						listaSemValidade.add(saidaProduto);
					}
				}

				List<SaidaProdutoModel> produtosAjustado = new ArrayList<SaidaProdutoModel>();
				for (SaidaProdutoModel saidaProduto : listaSemValidade) {
					// Each undated item may expand into several adjusted rows, and every row gets
					// its own sequence and allocation.
					produtosAjustado = saidaControlador.ajustarValidadesSaidaProduto(saidaProduto, saida, conexao);
					for (SaidaProdutoModel produtoAjustado : produtosAjustado) {
						index++;
						produtoAjustado.setMovimentoSaida(saida);
						produtoAjustado.setSequencia(index);
						produtoAjustado = saidaDao.gravarSaidaProduto(produtoAjustado);
						esMensagens.adicionar(gravarListaSaidaEntrada(produtoAjustado, devolucaoDao, devolucao, conexao));

					}
				}

				// Items that were dropped from the form are deleted last, after the kept items
				// have been written.
				for (SaidaProdutoModel produto : listaProdutosExcluir) {
					saidaDao.excluirSaidaProduto(produto);
				}

				// Any allocation error rolls back the deletions above as well, so the stored
				// return stays as it was.
				if (esMensagens.contemErro()) {
					conexao.rollbackTransaction();
				} else {
					conexao.commitTransaction();
					esMensagens.adicionarNovoSucessoAtualizacao();
				}
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}

		return esMensagens;
	}

	/**
	 * Pairs each form line with its stored row by id. null is passed when no stored row matches,
	 * for example for a new line whose id is null.
	 */
	private List<SaidaProdutoModel> montarListaProdutosGravar(List<SaidaProdutoModel> produtos,
			List<DevolucaoProdutoVO> produtosVo) {
		List<SaidaProdutoModel> listaGravar = new ArrayList<SaidaProdutoModel>();
		for (DevolucaoProdutoVO produtoVo : produtosVo) {
			SaidaProdutoModel produto = produtos.stream()
					.filter(prod -> prod.getIdSaidaProduto().equals(produtoVo.getId())).findAny().orElse(null);
			produto = produtoVo.montarSaidaProdutoModelAtravesDoFormulario(produto);
			listaGravar.add(produto);
		}
		return listaGravar;
	}

	/**
	 * Returns the stored rows whose id appears on no form line. These are the items the user
	 * removed.
	 */
	private List<SaidaProdutoModel> montarListaProdutosExclusao(List<SaidaProdutoModel> produtos,
			List<DevolucaoProdutoVO> produtosVo) {
		List<SaidaProdutoModel> listaExcluir = new ArrayList<SaidaProdutoModel>();
		for (SaidaProdutoModel produto : produtos) {
			DevolucaoProdutoVO produtoVo = produtosVo.stream()
					.filter(prod -> produto.getIdSaidaProduto().equals(prod.getId())).findAny().orElse(null);
			if (produtoVo == null) {
				listaExcluir.add(produto);
			}
		}
		return listaExcluir;
	}

	/**
	 * Deletes a return and its linked saída in one transaction, after checks for access, closed
	 * month and inventory.
	 */
	public EsMensagens excluir(UUID idDevolucaoDeposito, HttpServletRequest request) {
		EsMensagens esMensagens = new EsMensagens();

		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (
				Conexao conexao = new Conexao(sessaoJwt);) {
			MovimentoEntradaDAO devolucaoDao = new MovimentoEntradaDAO(conexao);
			MovimentoEntradaModel devolucao = devolucaoDao.buscarEntradaPorIdMovimentoEntrada(idDevolucaoDeposito);
			MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);

			// The checks form one chain, so only the first failing access or period check is
			// reported. The two inventory checks run only when all of those pass.
			if (devolucao == null || !devolucao.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Devolução não encontrada.");
			} else if (devolucao.getDeposito() != null && !new DepositoControlador(sessaoJwt)
					.possuoAcessoAoDeposito(devolucao.getDeposito().getIdDeposito(), request)) {
				esMensagens.adicionarNovoErro("Sem acesso ao depósito de destino.");
			} else if (devolucao.getDepositoOrigem() != null && !new DepositoControlador(sessaoJwt)
					.possuoAcessoAoDeposito(devolucao.getDepositoOrigem().getIdDeposito(), request)) {
				esMensagens.adicionarNovoErro("Sem acesso ao depósito de origem.");
			} else if (devolucao.getCentroCusto() != null && !new CentroCustoControlador(sessaoJwt)
					.possuoAcessoAoCentroDeCusto(devolucao.getCentroCusto().getIdCentroCusto(), request)) {
				esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
			} else if (new FechamentoDAO(conexao).verificarMesFechado(devolucao.getData(),
					sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
				String mes = TrataData.getMonthName(devolucao.getData());
				esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
			} else {

				// Inventory is checked on both sides: the return's entry items at the destination
				// and the saída items at the origin.
				boolean inventario = devolucaoDao.verificarMovimentoEntradaTemProdutoSendoInventariado(
						devolucao.getIdCliente(), idDevolucaoDeposito);
				if (inventario) {
					esMensagens.adicionarNovoErro(
							"Devolução contem produto(s) sendo inventariado(s) no depósito de destino. Alteração não permitida.");
				}
				inventario = saidaDao.verificarMovimentoSaidaTemProdutoSendoInventariado(devolucao.getIdCliente(),
						devolucao.getMovimentoSaida().getIdMovimentoSaida());
				if (inventario) {
					esMensagens.adicionarNovoErro(
							"Devolução contem produto(s) sendo inventariado(s) no depósito de origem. Alteração não permitida.");
				}
			}

			if (esMensagens.contemErro()) {
				return esMensagens;
			}

			EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);

			// Rows that refer to others are deleted first: address links, then entry items, then
			// the return, then its description. On the saída side, allocation links go, then saída
			// items, then the saída header.
			conexao.beginTransaction();
			try {

				enderecoEntradaDao.excluirEnderecoEntradaProdutoPorIdClienteEIdMovimentoEntrada(devolucao.getIdCliente(),
						idDevolucaoDeposito);
				devolucaoDao.apagarEntradaProdutoPorIdMovimentoEntrada(idDevolucaoDeposito);
				// The description is deleted after the return because the return refers to it.
				devolucaoDao.excluir(devolucao);
				if (devolucao.getDescricao() != null) {
					devolucaoDao.excluir(devolucao.getDescricao());
				}
				new SaidaProdutoEntradaDAO(conexao).apagarSaidaEntradaPorIdMovimentoSaida(devolucao.getMovimentoSaida().getIdMovimentoSaida());
				saidaDao.apagarSaidaProdutoPorIdMovimentoSaida(devolucao.getMovimentoSaida().getIdMovimentoSaida());
				saidaDao.excluir(devolucao.getMovimentoSaida());
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoExclusao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErroAoExcluir(e));
			}
		}
		return esMensagens;
	}

	/**
	 * Same approach as tratarErro for deletes. Only the saída-entry foreign key gets a specific
	 * message, which says the returned items are already used by another saída.
	 */
	private EsMensagens tratarErroAoExcluir(Exception e) {
		EsMensagens esMensagens = new EsMensagens();
		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					if (constraintName.toLowerCase().endsWith(DevolucaoDepositoControlador.FK_SAIDAPRODUTOENTRADA)) {
						esMensagens.adicionarNovoErro(
								"Já existe saída utilizando itens da devolução, exclusão não permitida.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao excluir a devolução. " + e.getMessage());
					}
				} else {
					esMensagens.adicionarNovoErro("Erro ao excluir a devolução. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao excluir a devolução. " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao excluir a devolução. " + e.getMessage());
		}
		return esMensagens;
	}

	/**
	 * Returns true if any product on either side of the return is being inventoried. A missing
	 * return or one owned by another client gives false.
	 */
	public boolean verificarDevolucaoTemProdutoSendoInventariado(UUID idDevolucao) {
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		boolean inventario = false;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			MovimentoEntradaDAO devolucaoDao = new MovimentoEntradaDAO(conexao);
			MovimentoEntradaModel devolucao = devolucaoDao.buscarEntradaPorIdMovimentoEntrada(idDevolucao);
			if (devolucao != null && devolucao.getIdCliente().equals(idCliente)) {
				inventario = devolucaoDao
						.verificarMovimentoEntradaTemProdutoSendoInventariado(idCliente, devolucao.getIdMovimentoEntrada());

				// The saída side is only checked when the entry side is clear.
				if (!inventario) {
					inventario = new MovimentoSaidaDAO(conexao).verificarMovimentoSaidaTemProdutoSendoInventariado(
							idCliente, devolucao.getMovimentoSaida().getIdMovimentoSaida());
				}
			}
		}

		return inventario;
	}

	/**
	 * Renders the return as a PDF into the response. Nothing is written when the return is missing
	 * or belongs to another client.
	 */
	public void gerarJasperPDF(UUID idDevolucaoDeposito, HttpServletResponse response) {
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		MovimentoEntradaModel devolucao;
		List<SaidaProdutoModel> produtos = new ArrayList<SaidaProdutoModel>();
		BrasaoModel brasaoModel = null;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			// Items are loaded only when the return exists. The client check waits until after the
			// connection is closed.
			devolucao = new MovimentoEntradaDAO(conexao).buscarEntradaPorIdMovimentoEntrada(idDevolucaoDeposito);
			if (devolucao != null) {
				produtos = new MovimentoSaidaDAO(conexao)
						.buscarSaidaProdutoPorIdMovimentoSaida(devolucao.getMovimentoSaida().getIdMovimentoSaida());
			}
			// An empty BrasaoModel is used when the client has no crest configured, so the report
			// always gets a non-null crest.
			brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
			if (brasaoModel == null)
				brasaoModel = new BrasaoModel();
		}

		if (devolucao != null && devolucao.getIdCliente().equals(idCliente)) {
			MovimentoDevolucaoDepositoRelatorioVO devolucaoVo = new MovimentoDevolucaoDepositoRelatorioVO(devolucao,
					produtos);
			List<MovimentoDevolucaoDepositoRelatorioVO> devolucoes = new ArrayList<MovimentoDevolucaoDepositoRelatorioVO>();
			devolucoes.add(devolucaoVo);
			HashMap<String, Object> parameters = new HashMap<>();
			// The return number is passed as a report parameter apart from the single-item data
			// list.
			parameters.put("NUMERO_MOVIMENTO", devolucao.getNumero());
			new RelatorioControlador().exportJasper(parameters, "/relatorio/movimento/devolucao/deposito",
					"MovimentoDevolucaoDeposito.jasper",devolucoes, response, brasaoModel, TipoRelatorio.PDF);
		}
	}

	/**
	 * Lists, as select options, the products of a transfer that still have quantity not returned.
	 */
	public List<OpcaoParaSelect> buscarProduto(UUID idTransferenciaDeposito) {
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		List<OpcaoParaSelect> produtos;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			produtos = new MovimentoEntradaDAO(conexao).listarEntradaProdutoNaoDevolvidoPorIdClienteENumeroTransferencia(idCliente,
						idTransferenciaDeposito);
		}
		return produtos;
	}

	/**
	 * Gives the quantity of one product from a transfer that has not been returned yet.
	 * gravarListaSaidaEntrada uses the same query to limit each item.
	 */
	public BigDecimal buscarQuantidadeProdutoNãoDevolvido(UUID idTransferenciaDeposito, UUID idProduto) {
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		
			try (Conexao conexao = new Conexao(sessaoJwt)) {
			return new MovimentoEntradaDAO(conexao).quantidadeProdutoNaoDevolvidoPorIdClienteENumeroTransferenciaEIdProduto(idCliente,
						idTransferenciaDeposito, idProduto);
			}
	}

	/**
	 * Builds one return line from a scanned barcode, or returns null when the barcode is unknown,
	 * the transfer has no products left to return, the product is not among them, or the transfer
	 * is missing or owned by another client.
	 */
	public DevolucaoProdutoVO montarDevolucaoPeloCodigoBarrasProduto(String codigoBarras, UUID idTransferencia) {
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		BigDecimal custoMedio = new BigDecimal(0);
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(sessaoJwt,
					TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
			// Barcodes belong to multipliers, so the scanned unit fixes both the product and the
			// package size.
			MultiplicadorProdutoModel multiplicador = new ProdutoDAO(conexao)
					.buscarMultiplicadorProdutoPorCodigoBarrasEIdCliente(codigoBarras, idClienteMultiplicador);
			if (multiplicador != null) {
				List<OpcaoParaSelect> produtos = new MovimentoEntradaDAO(conexao)
						.listarEntradaProdutoNaoDevolvidoPorIdClienteENumeroTransferencia(idCliente, idTransferencia);
				if (produtos != null && produtos.size() != 0) {

					boolean achou = false;
					MovimentoEntradaModel transferencia = new MovimentoEntradaDAO(conexao)
							.buscarEntradaPorIdMovimentoEntrada(idTransferencia);
					if (transferencia != null) {
						// The price is the recent average cost of the product in the deposit of
						// the transfer's entry. It stays 0 when the transfer is not found.
						custoMedio = new MovimentoEntradaControlador(sessaoJwt).custoMedioEntradasRecentesPorIdDepositoEIdProduto(
								transferencia.getDeposito().getIdDeposito(), multiplicador.getProduto().getIdProduto());
					}
					// Option values are product ids as strings and are parsed back to UUID for the
					// comparison.
					for (int index = 0; index < produtos.size() && !achou; index++) {
						if (multiplicador.getProduto().getIdProduto()
								.equals(UUID.fromString(produtos.get(index).getValor()))) {
							achou = true;
						}
					}
					if (achou && transferencia != null && transferencia.getIdCliente().equals(idCliente)) {
						DevolucaoProdutoVO devolucao = new DevolucaoProdutoVO();

						ProdutoModel produto = multiplicador.getProduto();
						if (produto.getDescricao() != null) {
							devolucao.setDescricaoProduto(produto.getDescricao().getDescricao());
						}
						devolucao.setIdMultiplicador(multiplicador.getIdMultiplicadorProduto());
						devolucao.setIdProduto(produto.getIdProduto());
						devolucao.setNomeProduto(produto.getCodigo() + " - " + produto.getNome());
						// One scanned unit is one multiplier. quantidade holds its base quantity
						// and quantidadeMultiplicador is 1.
						devolucao.setQuantidade(multiplicador.getQuantidade());
						devolucao.setQuantidadeMultiplicador(new BigDecimal(1));
						// Unit and total value are both the average cost times the multiplier
						// quantity, because one multiplier unit is scanned. For example, a cost of
						// 2.50 with a box of 12 gives 30.00 for each.
						BigDecimal valorMultiplicador = custoMedio.multiply(multiplicador.getQuantidade());
						devolucao.setValorTotal(valorMultiplicador);
						devolucao.setValorUnitario(valorMultiplicador);
						
						return devolucao;
					}
				}
			}

		}
		return null;
	}
}
