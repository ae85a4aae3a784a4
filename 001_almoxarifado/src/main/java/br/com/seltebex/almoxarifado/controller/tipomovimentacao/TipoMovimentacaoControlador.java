/*
 * Manages movement types for one client: paged listing, fetching one record, validation, create,
 * update, delete, and the option lists for select fields. Most methods resolve the client through
 * ComumControlador for the TIPO_MOVIMENTACAO shared table. Each method opens a Conexao from the
 * session in try-with-resources and does its mapping after the connection closes. Writes run
 * between beginTransaction and commitTransaction, with a rollback on any exception. Database
 * constraint names are turned into user messages in EsMensagens. A record owned by another client
 * is reported exactly like a missing one.
 */
package br.com.seltebex.almoxarifado.controller.tipomovimentacao;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.IntegracaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TceTipoEntradaCombustivelModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TceTipoSaidaCombustivelModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class TipoMovimentacaoControlador {

	/**
	 * Constraint-name suffixes are matched with endsWith against the lowercased name the driver
	 * reports. They are lowercase here, so a prefixed or upper-case name still matches.
	 */
	private static final String FK_MOVIMENTOSAIDA = "fk_movisai_tpmovi";
	private static final String FK_MOVIMENTOENTRADA = "fk_movient_tpmovi";
	private static final String CONSTRAINT_UNIQUE = "ak_tipomovimentacao_01";

	/**
	 * Session shared by every call; it supplies both the database connection and the client id.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public TipoMovimentacaoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * A null form is replaced by a new one. The same form instance is returned, with its page
	 * field filled in.
	 */
	public TipoMovimentacaoFormularioListagem carregarTelaListagem(TipoMovimentacaoFormularioListagem formulario) {
		if (formulario == null) {
			formulario = new TipoMovimentacaoFormularioListagem();
		}

		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
		Pagina<TipoMovimentacaoModel> paginaTiposMovimentacoes;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaTiposMovimentacoes = new TipoMovimentacaoDAO(conexao)
					.listarTipoMovimentacaoPaginadoPorIdClienteEPaginaERegistroPorPagina(idCliente,
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
							formulario.getOrdenacao(), formulario.getBusca());
		}
		// Conversion runs after the connection is closed, so it relies only on data already loaded
		// into the models.
		formulario.setPaginaTiposMovimentacoes(converterPaginaTipoMovimentacaoModelParaTipoMovimentacaoListagemVo(
				paginaTiposMovimentacoes));
		return formulario;
	}

	/**
	 * Maps each model to a listing VO, keeping page order. The total count is copied from the
	 * source page, so the pager still reflects all matching rows and not just the rows on this
	 * page.
	 */
	private Pagina<TipoMovimentacaoListagemVO> converterPaginaTipoMovimentacaoModelParaTipoMovimentacaoListagemVo(
			Pagina<TipoMovimentacaoModel> paginaTiposMovimentacoes) {
		List<TipoMovimentacaoListagemVO> tiposMovimentacoesVo = new ArrayList<>();
		for (TipoMovimentacaoModel tipoMovimentacao : paginaTiposMovimentacoes.getRegistros()) {
			tiposMovimentacoesVo.add(new TipoMovimentacaoListagemVO(tipoMovimentacao));
		}

		return new Pagina<>(tiposMovimentacoesVo, paginaTiposMovimentacoes.getQuantidadeTotal());
	}

	/**
	 * Returns a form holding either the VO or a single error message. Callers check the form's
	 * EsMensagens, not a null result.
	 */
	public TipoMovimentacaoFormulario buscar(UUID idTipoMovimentacao) {
		TipoMovimentacaoFormulario formulario = new TipoMovimentacaoFormulario();
		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
		EsMensagens esMensagens = new EsMensagens();

		TipoMovimentacaoModel tipoMovimentacao;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			tipoMovimentacao = new TipoMovimentacaoDAO(conexao)
					.buscarTipoMovimentacaoPorIdTipoMovimentacao(idTipoMovimentacao);
		}
		// A missing id and an id owned by another client produce the same message, so the caller
		// cannot tell them apart.
		if (tipoMovimentacao == null || !tipoMovimentacao.getIdCliente().equals(idCliente)) {
			esMensagens.adicionarNovoErro("Tipo de movimentação não encontrada.");
			formulario.setEsMensagens(esMensagens);
			return formulario;
		}
		TipoMovimentacaoVO tipoMovimentacaoVO = new TipoMovimentacaoVO(tipoMovimentacao);
		// Creator and updater names are looked up separately, through a new ContaControlador each
		// time, after the connection has been closed.
		tipoMovimentacaoVO.setUsuarioCriador(new ContaControlador()
				.nomeUsuario(tipoMovimentacao.getIdUsuarioCriador()));
		tipoMovimentacaoVO.setUsuarioAtualizador(
				new ContaControlador()
						.nomeUsuario(tipoMovimentacao.getIdUsuarioAtualizador()));
		formulario.setTipoMovimentacao(tipoMovimentacaoVO);
		return formulario;

	}

	/**
	 * Collects every problem instead of stopping at the first one. The DAO passed in must come
	 * from an open connection, because fuel subtypes are checked against the database. Example: a
	 * 101-character name is rejected, while 100 characters passes.
	 */
	public EsMensagens validarTipoMovimentacao(TipoMovimentacaoVO tipoMovimentacao,
			TipoMovimentacaoDAO tipoMovimentacaoDao) {
		EsMensagens esMensagens = new EsMensagens();
		if (tipoMovimentacao.getNome() == null) {
			esMensagens.adicionarNovoErro("Nome é obrigatório.");
		} else if (tipoMovimentacao.getNome().length() > 100) {
			esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (100).");
		}

		if (tipoMovimentacao.getCategoria() == null) {
			esMensagens.adicionarNovoErro("Categoria é obrigatório.");
		}
		if (tipoMovimentacao.getTipo() == null) {
			esMensagens.adicionarNovoErro("Tipo é obrigatório.");
		}

		// Comparisons start from the constant, so a null category or type does not throw here;
		// those nulls were already reported above. Only fuel entries and exits get the extra
		// subtype check, and other types skip it.
		if (CategoriaClassificacao.COMBUSTIVEL.equals(tipoMovimentacao.getCategoria())) {
			if (TipoMovimentacao.ENTRADA.equals(tipoMovimentacao.getTipo())) {
				if (tipoMovimentacao.getTipoEntrada() == null) {
					esMensagens.adicionarNovoErro("Tipo de entrada de combustível é obrigatório.");
				} else {
					// A subtype id that is present but absent from the TCE entry table is reported
					// as invalid rather than missing.
					TceTipoEntradaCombustivelModel entrada = tipoMovimentacaoDao
							.listarTceTipoEntradaCombustivelPorIdTceTipoEntradaCombustivel(tipoMovimentacao
									.getTipoEntrada());
					if (entrada == null) {
						esMensagens.adicionarNovoErro("Tipo entrada de combustível inválido.");
					}
				}
			}
			if (TipoMovimentacao.SAIDA.equals(tipoMovimentacao.getTipo())) {
				if (tipoMovimentacao.getTipoSaida() == null) {
					esMensagens.adicionarNovoErro("Tipo de saída de combustível é obrigatório.");
				} else {
					TceTipoSaidaCombustivelModel saida = tipoMovimentacaoDao
							.listarTceTipoSaidaCombustivelPorIdTceTipoSaidaCombustivel(tipoMovimentacao
									.getTipoSaida());
					if (saida == null) {
						esMensagens.adicionarNovoErro("Tipo saída de combustível inválido.");
					}
				}
			}
		}
		return esMensagens;
	}

	/**
	 * The model is filled from the form and bound to the resolved client before validation.
	 * Validation happens outside the transaction, so invalid input never begins one.
	 */
	public TipoMovimentacaoFormulario cadastrar(TipoMovimentacaoFormulario formulario) {
		if (formulario == null)
			formulario = new TipoMovimentacaoFormulario();
		EsMensagens esMensagens = new EsMensagens();

		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);

		TipoMovimentacaoModel tipoMovimentacao = new TipoMovimentacaoModel();
		tipoMovimentacao = formulario.popularTipoMovimentacaoModelAtravesDoFormulario(tipoMovimentacao);
		tipoMovimentacao.setIdCliente(idCliente);
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			TipoMovimentacaoDAO tipoMovimentacaoDao = new TipoMovimentacaoDAO(conexao);

			esMensagens = validarTipoMovimentacao(formulario.getTipoMovimentacao(), tipoMovimentacaoDao);
			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			conexao.beginTransaction();
			try {
				// The code is the client's last code plus one, read in the same transaction as the
				// insert. Example: last code 7 gives the new record code 8.
				Number codigo = tipoMovimentacaoDao.buscarUltimoCodigoPorIdCliente(idCliente);
				tipoMovimentacao.setCodigo(codigo.intValue() + 1);
				// New records always start visible.
				tipoMovimentacao.setVisivel(SimNao.S);
				tipoMovimentacao = tipoMovimentacaoDao.gravar(tipoMovimentacao);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoInsercao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}
		// The form receives the saved model's VO only on success. On failure it keeps what the
		// user submitted, next to the error messages.
		if (!esMensagens.contemErro()) {
			formulario.setTipoMovimentacao(new TipoMovimentacaoVO(tipoMovimentacao));
		}
		formulario.setEsMensagens(esMensagens);
		return formulario;
	}

	/**
	 * Order: validate the submitted data, then load the stored record and check its owner, then
	 * copy the form onto that loaded entity and save. The code is not recalculated on update.
	 */
	public TipoMovimentacaoFormulario atualizar(UUID idTipoMovimentacao, TipoMovimentacaoFormulario formulario) {
		if (formulario == null)
			formulario = new TipoMovimentacaoFormulario();

		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
		EsMensagens esMensagens = new EsMensagens();
		TipoMovimentacaoModel tipoMovimentacao;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			TipoMovimentacaoDAO tipoMovimentacaoDao = new TipoMovimentacaoDAO(conexao);

			esMensagens = validarTipoMovimentacao(formulario.getTipoMovimentacao(), tipoMovimentacaoDao);
			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			// The stored row is loaded only after validation passes, so invalid input costs no
			// extra query.
			tipoMovimentacao = tipoMovimentacaoDao.buscarTipoMovimentacaoPorIdTipoMovimentacao(
					idTipoMovimentacao);
			if (tipoMovimentacao == null || !tipoMovimentacao.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Tipo de movimentação não encontrada.");
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			// Form values are written onto the loaded entity, not onto a new model, before saving.
			tipoMovimentacao = formulario.popularTipoMovimentacaoModelAtravesDoFormulario(tipoMovimentacao);

			conexao.beginTransaction();
			try {
				// Visibility is forced back to S on every update, so a record marked N becomes
				// visible once it is saved here.
				tipoMovimentacao.setVisivel(SimNao.S);
				tipoMovimentacao = tipoMovimentacaoDao.gravar(tipoMovimentacao);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoAtualizacao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}
		if (!esMensagens.contemErro()) {
			formulario.setTipoMovimentacao(new TipoMovimentacaoVO(tipoMovimentacao));
		}
		formulario.setEsMensagens(esMensagens);
		return formulario;
	}

	/**
	 * Turns a save failure into messages. If the cause is not a ConstraintViolationException, the
	 * cast throws and the outer catch produces the generic message. Only the unique-constraint
	 * suffix maps to the duplicate name, type and category message. Every other case appends the
	 * exception message.
	 */
	private EsMensagens tratarErro(Exception e) {
		EsMensagens esMensagens = new EsMensagens();

		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
						esMensagens.adicionarNovoErro("Já existe um tipo de movimentação com o mesmo nome,"
								+ " tipo e categoria.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao gravar o tipo de movimentação." + e.getMessage());
					}
				} else {
					esMensagens.adicionarNovoErro(
							"Erro ao gravar o tipo de movimentação." + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao gravar o tipo de movimentação." + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao gravar o tipo de movimentação." + e.getMessage());

		}
		return esMensagens;
	}

	/**
	 * Returns only messages, with no form. Ownership is checked before any transaction begins, and
	 * a foreign-key violation on delete is mapped by tratarErroAoExcluir.
	 */
	public EsMensagens excluir(UUID idTipoMovimentacao) {

		EsMensagens esMensagens = new EsMensagens();

		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			TipoMovimentacaoDAO tipoMovimentacaoDao = new TipoMovimentacaoDAO(conexao);

			TipoMovimentacaoModel tipoMovimentacao = tipoMovimentacaoDao.buscarTipoMovimentacaoPorIdTipoMovimentacao(
					idTipoMovimentacao);
			if (tipoMovimentacao == null || !tipoMovimentacao.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Tipo de movimentação não encontrada.");
				return esMensagens;
			}

			conexao.beginTransaction();
			try {
				tipoMovimentacaoDao.excluir(tipoMovimentacao);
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
	 * Same casting pattern as tratarErro. The entry-movement foreign key is tested before the
	 * exit-movement one, and each gets its own refusal message. Any other constraint or cause
	 * falls back to the generic delete message.
	 */
	private EsMensagens tratarErroAoExcluir(Exception e) {
		EsMensagens esMensagens = new EsMensagens();

		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOENTRADA)) {
						esMensagens.adicionarNovoErro("Tipo de movimentação está sendo utilizado no "
								+ "movimento de entrada. Exclusão não permitida.");
					} else if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOSAIDA)) {
						esMensagens.adicionarNovoErro("Tipo de movimentação está sendo utilizado no "
								+ "movimento de saída. Exclusão não permitida.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao excluir o tipo de movimentação. "
								+ e.getMessage());
					}
				} else {
					esMensagens.adicionarNovoErro("Erro ao excluir o tipo de movimentação. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao excluir o tipo de movimentação. " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao excluir o tipo de movimentação. " + e.getMessage());

		}
		return esMensagens;
	}

	/**
	 * For the fuel category only ENTRADA and SAIDA are offered, built without touching the
	 * database.
	 */
	public List<OpcaoParaSelect> opcoesComboTipoMovimentacao(CategoriaClassificacao categoria) {
		if (CategoriaClassificacao.COMBUSTIVEL.equals(categoria)) {
			List<OpcaoParaSelect> opcoes = new ArrayList<>();
			opcoes.add(new OpcaoParaSelect(TipoMovimentacao.ENTRADA.name(), TipoMovimentacao.ENTRADA.getDescricao()));
			opcoes.add(new OpcaoParaSelect(TipoMovimentacao.SAIDA.name(), TipoMovimentacao.SAIDA.getDescricao()));
			return opcoes;
		}

		// Otherwise every option from TipoMovimentacao is offered. TRANSFERENCIA_ESUS is kept in
		// the list but disabled when the session client has no ESUS integration. The client id
		// here comes directly from the session for the ALMOXARIFADO system, not from the
		// shared-table resolver.
		List<OpcaoParaSelect> opcoes = TipoMovimentacao.getOpcoes();

		IntegracaoModel integracao = null;
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			integracao = new ConfiguracaoDAO(conexao)
					.buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);
		}
		if (integracao == null) {
			for (OpcaoParaSelect opcao : opcoes) {
				if (opcao.getValor().equals(TipoMovimentacao.TRANSFERENCIA_ESUS.name())) {
					opcao.setDisabled(true);
				}
			}
		}
		return opcoes;
	}

	/**
	 * Lists the TCE fuel-entry types for the state set in the client's configuration. If the
	 * client has no configuration, it returns an empty list. The option value is the TCE id and
	 * the label is its description.
	 */
	public List<OpcaoParaSelect> opcoesComboTipoEntradaCombustivel() {

		List<TceTipoEntradaCombustivelModel> tiposEntradaTce = new ArrayList<>();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			ConfiguracaoModel configuracao = new ConfiguracaoDAO(conexao)
					.buscarConfiguracaoPorIdCliente(idCliente);
			if (configuracao != null) {
				tiposEntradaTce = new TipoMovimentacaoDAO(conexao).listarTceTipoEntradaCombustivelPorUf(
						configuracao.getEstado());
			}
		}
		return tiposEntradaTce.stream().map(unidadeTce -> new OpcaoParaSelect(unidadeTce
				.getIdTceTipoEntradaCombustivel(), unidadeTce.getDescricao())).collect(Collectors.toList());
	}

	/**
	 * Same as the entry list, but built from the TCE fuel-exit types and their exit description.
	 */
	public List<OpcaoParaSelect> opcoesComboTipoSaidaCombustivel() {

		List<TceTipoSaidaCombustivelModel> tiposSaidaTce = new ArrayList<>();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			ConfiguracaoModel configuracao = new ConfiguracaoDAO(conexao)
					.buscarConfiguracaoPorIdCliente(idCliente);
			if (configuracao != null) {
				tiposSaidaTce = new TipoMovimentacaoDAO(conexao).listarTceTipoSaidaCombustivelPorUf(
						configuracao.getEstado());
			}
		}
		return tiposSaidaTce.stream().map(unidadeTce -> new OpcaoParaSelect(unidadeTce
				.getIdTceTipoSaidaCombustivel(), unidadeTce.getDescricaoTipoSaidaCombustivel()))
				.collect(Collectors.toList());
	}

	/**
	 * Wraps a single type in a list so both overloads share one query path.
	 */
	public Pagina<OpcaoParaSelect> opcoesComboTipoMovimentacaoPaginado(TipoMovimentacao tipoMovimentacao,
			BuscaComboFormulario formulario) {
		List<TipoMovimentacao> tiposMovimentacoes = new ArrayList<>();
		tiposMovimentacoes.add(tipoMovimentacao);
		return opcoesComboTipoMovimentacaoPaginado(tiposMovimentacoes, formulario);
	}

	/**
	 * Paged search by name, limited to the given types. A record whose visivel is N still appears,
	 * but its option is disabled.
	 */
	public Pagina<OpcaoParaSelect> opcoesComboTipoMovimentacaoPaginado(List<TipoMovimentacao> tiposMovimentacoes,
			BuscaComboFormulario formulario) {
		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
		Pagina<TipoMovimentacaoModel> tipos;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			tipos = new TipoMovimentacaoDAO(conexao).listarTipoMovimentacaoIdCliente(idCliente, tiposMovimentacoes,
					formulario.getNome(), formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
		}
		Pagina<OpcaoParaSelect> opcoes = new Pagina<>(tipos.getRegistros().stream().map(
				tipo -> new OpcaoParaSelect(tipo.getIdTipoMovimentacao(),
				tipo.getNome(), tipo.getVisivel().equals(SimNao.N))).collect(Collectors.toList()),
				tipos.getQuantidadeTotal());

		// Adds the currently selected id (the auxiliary id) when it would otherwise be missing
		// from the select. This happens only on page 1, when the page came back full and the id is
		// not among the options. Example: page size 10, with 10 options returned and the id not
		// among them, gives an 11th option. When fewer rows than the page size come back, nothing
		// is added.
		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina()
				&& formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaTipoMovimentacaoDefault(formulario.idAuxiliarComoUUID()));
		}
		return opcoes;
	}

	/**
	 * Returns zero or one option for the given id. The list is empty when the record does not
	 * exist or belongs to another client. The option is built without a disabled flag, whatever
	 * the record's visibility.
	 */
	public List<OpcaoParaSelect> buscarListaTipoMovimentacaoDefault(UUID idTipoMovimentacao) {
		TipoMovimentacaoModel tipo = new TipoMovimentacaoModel();
		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			TipoMovimentacaoDAO tipoDao = new TipoMovimentacaoDAO(conexao);
			tipo = tipoDao.buscarTipoMovimentacaoPorIdTipoMovimentacao(idTipoMovimentacao);
		}
		List<OpcaoParaSelect> retorno = new ArrayList<>();
		if (tipo != null && tipo.getIdCliente().equals(idCliente)) {
			retorno.add(new OpcaoParaSelect(tipo.getIdTipoMovimentacao(), tipo.getNome()));
		}
		return retorno;
	}

}
