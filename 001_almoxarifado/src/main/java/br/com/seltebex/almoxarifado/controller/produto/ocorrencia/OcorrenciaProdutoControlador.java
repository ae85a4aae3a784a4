/*
 * Lists, loads, validates, creates, updates and deletes product occurrence records for the client
 * id that ComumControlador resolves from the session JWT for the shared OCORRENCIA_PRODUTO table.
 * Each public operation opens its own Conexao in try-with-resources and works through
 * OcorrenciaProdutoDAO. Results come back as OcorrenciaProdutoVO-based forms, pages or
 * EsMensagens. Records whose idCliente differs from the resolved id are reported as not found, so
 * lookups, updates and deletes refuse them. Writes run in an explicit transaction that is rolled
 * back on any exception, and the violated constraint name is mapped to a user message.
 */
package br.com.seltebex.almoxarifado.controller.produto.ocorrencia;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class OcorrenciaProdutoControlador {

	/**
	 * Suffix that tratarErroAoExcluir matches, case-insensitively, against the violated constraint
	 * name to report that the occurrence is still referenced by a product.
	 */
	private static final String FK_PRODUTOOCORRENCIA = "fk_prodocorr_ocorrprod";
	/**
	 * Suffix that tratarErro matches, case-insensitively, against the violated constraint name to
	 * report a duplicate description.
	 */
	private static final String CONSTRAINT_UNIQUE = "ak_ocorrenciaproduto_01";
	
	/**
	 * Set once in the constructor; every Conexao and every client id lookup uses this same
	 * session.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public OcorrenciaProdutoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * A null form is replaced by an empty one, so null page, size, ordering and search values
	 * reach the DAO. The page is stored back on the same form object, which is then returned.
	 */
	public OcorrenciaProdutoFormularioListagem carregarTelaListagem(OcorrenciaProdutoFormularioListagem formulario) {
		if (formulario == null) {
			formulario = new OcorrenciaProdutoFormularioListagem();
		}
		var idClienteOcorrenciaProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.OCORRENCIA_PRODUTO);

		Pagina<OcorrenciaProdutoModel> paginaOcorrencias;
		// The connection is closed before the models are converted, so the conversion works only
		// on data the DAO has already loaded.
		try (var conexao = new Conexao(sessaoJwt)) {
			paginaOcorrencias = new OcorrenciaProdutoDAO(conexao)
					.listarOcorrenciaProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteOcorrenciaProduto,
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
							formulario.getOrdenacao(), formulario.getBusca());
		}
		formulario.setPaginaOcorrencias(converterPaginaOcorrenciaProdutoModelParaOcorrenciaProdutoVo(paginaOcorrencias));

		return formulario;
	}

	/**
	 * Only the records are mapped; the total comes from the query. For example, a page of 10
	 * models with total 37 becomes 10 VOs with total 37, so paging still counts every match.
	 */
	private Pagina<OcorrenciaProdutoVO> converterPaginaOcorrenciaProdutoModelParaOcorrenciaProdutoVo(
			Pagina<OcorrenciaProdutoModel> paginaOcorrencias) {
		List<OcorrenciaProdutoVO> ocorrenciasVo = paginaOcorrencias.getRegistros().stream()
				.map(ocorrencia -> new OcorrenciaProdutoVO(ocorrencia)).collect(Collectors.toList());
		return new Pagina<>(ocorrenciasVo, paginaOcorrencias.getQuantidadeTotal());
	}

	/**
	 * Never throws for an unknown id; the form carries either the VO or an error message. Creator
	 * and updater ids are turned into names with one ContaControlador call each.
	 */
	public OcorrenciaProdutoFormulario buscar(UUID idOcorrenciaProduto) {
		OcorrenciaProdutoFormulario formulario = new OcorrenciaProdutoFormulario();
		var idClienteOcorrenciaProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.OCORRENCIA_PRODUTO);
		EsMensagens esMensagens = new EsMensagens();
		OcorrenciaProdutoModel ocorrencia;
		try (var conexao = new Conexao(sessaoJwt)) {
			ocorrencia = new OcorrenciaProdutoDAO(conexao)
					.buscarOcorrenciaProdutoPorIdOcorrenciaProduto(idOcorrenciaProduto);
		}
		// The client check makes a record of another client look the same as a missing one.
		if (ocorrencia != null && ocorrencia.getIdCliente().equals(idClienteOcorrenciaProduto)) {
			var ocorrenciaProdutoVO = new OcorrenciaProdutoVO(ocorrencia);
			ocorrenciaProdutoVO
					.setUsuarioCriador(new ContaControlador().nomeUsuario(ocorrencia.getIdUsuarioCriador()));
			ocorrenciaProdutoVO
					.setUsuarioAtualizador(new ContaControlador().nomeUsuario(ocorrencia.getIdUsuarioAtualizador()));
			formulario.setOcorrencia(ocorrenciaProdutoVO);
		} else {
			esMensagens.adicionarNovoErro("Ocorrência de produto não encontrada.");
			formulario.setEsMensagens(esMensagens);
		}
		return formulario;
	}

	/**
	 * Only the description is checked: null fails, and more than 250 characters fails, while
	 * exactly 250 passes. The length is measured before trimming, so padding spaces count. An
	 * empty string passes.
	 */
	public EsMensagens validarOcorrenciaProduto(OcorrenciaProdutoVO ocorrencia) {
		EsMensagens esMensagens = new EsMensagens();
		if (ocorrencia.getDescricao() == null) {
			esMensagens.adicionarNovoErro("Descrição é obrigatório.");
		} else if (ocorrencia.getDescricao().length() > 250) {
			esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (250).");
		}
		return esMensagens;
	}

	/**
	 * Validation runs before any database access, and its errors are returned at once.
	 */
	public EsMensagens cadastrar(OcorrenciaProdutoFormulario formulario) {
		if (formulario == null) {
			formulario = new OcorrenciaProdutoFormulario();
		}
		EsMensagens esMensagens = validarOcorrenciaProduto(formulario.getOcorrencia());
		if (esMensagens.contemErro()) {
			return esMensagens;
		}
		var idClienteOcorrenciaProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.OCORRENCIA_PRODUTO);
		OcorrenciaProdutoModel ocorrencia = new OcorrenciaProdutoModel();
		// The form copies only the description; the client id is set afterwards, so the form
		// cannot choose it.
		ocorrencia = formulario.popularOcorrenciaProdutoModelAtravesDoFormulario(ocorrencia);
		ocorrencia.setIdCliente(idClienteOcorrenciaProduto);

		try (var conexao = new Conexao(sessaoJwt)) {
			OcorrenciaProdutoDAO ocorrenciaDao = new OcorrenciaProdutoDAO(conexao);
			conexao.beginTransaction();
			try {
				// The new code is the client's highest code plus one, so a last code of 41 gives
				// 42. It is read inside the same transaction as the insert.
				Number codigo = ocorrenciaDao.buscarUltimoCodigoPorIdCliente(idClienteOcorrenciaProduto);
				ocorrencia.setCodigo(codigo.intValue() + 1);
				ocorrencia = ocorrenciaDao.gravar(ocorrencia);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoInsercao();
			} catch (Exception e) {
				// The exception is not rethrown; the caller learns of it only through the returned
				// messages.
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}

		return esMensagens;
	}

	/**
	 * Unlike cadastrar, this resolves the client id before validating. The stored record is loaded
	 * and its owner checked before the transaction starts. Only the description is overwritten;
	 * code and client stay as stored.
	 */
	public EsMensagens atualizar(UUID idOcorrenciaProduto, OcorrenciaProdutoFormulario formulario) {
		if (formulario == null) {
			formulario = new OcorrenciaProdutoFormulario();
		}
		var idClienteOcorrenciaProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.OCORRENCIA_PRODUTO);
		EsMensagens esMensagens = validarOcorrenciaProduto(formulario.getOcorrencia());
		if (esMensagens.contemErro()) {
			return esMensagens;
		}
		try (var conexao = new Conexao(sessaoJwt)) {
			OcorrenciaProdutoDAO ocorrenciaDao = new OcorrenciaProdutoDAO(conexao);
			OcorrenciaProdutoModel ocorrencia = ocorrenciaDao
					.buscarOcorrenciaProdutoPorIdOcorrenciaProduto(idOcorrenciaProduto);
			if (ocorrencia == null || !ocorrencia.getIdCliente().equals(idClienteOcorrenciaProduto)) {
				esMensagens.adicionarNovoErro("Ocorrência de produto não encontrada.");
				return esMensagens;
			}
			// The description is copied outside the transaction; only gravar runs inside it.
			ocorrencia = formulario.popularOcorrenciaProdutoModelAtravesDoFormulario(ocorrencia);
			conexao.beginTransaction();
			try {
				ocorrencia = ocorrenciaDao.gravar(ocorrencia);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoAtualizacao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}
		return esMensagens;
	}

	/**
	 * Expects the cause to be a ConstraintViolationException. A cause of another type makes the
	 * cast throw ClassCastException, which the outer catch turns into the generic message with the
	 * original exception's text. Example: the name "public.ak_ocorrenciaproduto_01" ends with
	 * CONSTRAINT_UNIQUE, so it yields the duplicate message.
	 */
	private EsMensagens tratarErro(Exception e) {
		var esMensagens = new EsMensagens();
		try {
			var constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				var constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					// Lowercasing first lets upper-case names match too, such as
					// "ALM.AK_OCORRENCIAPRODUTO_01".
					if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
						esMensagens.adicionarNovoErro("Já existe uma ocorrência de produto com a mesma descrição.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao gravar a ocorrência de produto. " + e.getMessage());
					}
				} else {
					esMensagens.adicionarNovoErro("Erro ao gravar a ocorrência de produto. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao gravar a ocorrência de produto. " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao gravar a ocorrência de produto. " + e.getMessage());
		}
		return esMensagens;
	}

	/**
	 * Uses the same owner check as atualizar before deleting. Failures go through
	 * tratarErroAoExcluir rather than tratarErro.
	 */
	public EsMensagens excluir(UUID idOcorrenciaProduto) {
		var esMensagens = new EsMensagens();
		var idClienteOcorrenciaProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.OCORRENCIA_PRODUTO);
		try (var conexao = new Conexao(sessaoJwt)) {
			OcorrenciaProdutoDAO ocorrenciaDao = new OcorrenciaProdutoDAO(conexao);
			OcorrenciaProdutoModel ocorrencia = ocorrenciaDao
					.buscarOcorrenciaProdutoPorIdOcorrenciaProduto(idOcorrenciaProduto);
			if (ocorrencia == null || !ocorrencia.getIdCliente().equals(idClienteOcorrenciaProduto)) {
				esMensagens.adicionarNovoErro("Ocorrência de produto não encontrada.");
				return esMensagens;
			}
			conexao.beginTransaction();
			try {
				ocorrenciaDao.excluir(ocorrencia);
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
	 * Works like tratarErro, but keyed to FK_PRODUTOOCORRENCIA, so a delete blocked by a
	 * referencing product gets its own message.
	 */
	private EsMensagens tratarErroAoExcluir(Exception e) {
		var esMensagens = new EsMensagens();
		try {
			var constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				var constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					if (constraintName.toLowerCase().endsWith(FK_PRODUTOOCORRENCIA)) {
						esMensagens.adicionarNovoErro("Ocorrência de produto está sendo utilizada no cadastro de produto. Exclusão não permitida.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao excluir a ocorrência de produto. " + e.getMessage());
					}
				} else {
					esMensagens.adicionarNovoErro("Erro ao excluir a ocorrência de produto. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao excluir a ocorrência de produto. " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao excluir a ocorrência de produto. " + e.getMessage());
		}
		return esMensagens;

	}

	/**
	 * Options are filtered by name and paged per client.
	 */
	public Pagina<OpcaoParaSelect> listarOcorrenciaProduto(BuscaComboFormulario formulario) {
		var idClienteOcorrenciaProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.OCORRENCIA_PRODUTO);
		Pagina<OpcaoParaSelect> opcoes;
		try (var conexao = new Conexao(sessaoJwt)) {
			OcorrenciaProdutoDAO ocorrenciaDao = new OcorrenciaProdutoDAO(conexao);
			opcoes = ocorrenciaDao.listarOcorrenciasProdutoPorIdCliente(idClienteOcorrenciaProduto, formulario.getNome(),
					formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
		}
		// The extra option is added only when an auxiliary id is given, the request is for page 1,
		// and that page came back full. For example, with a page size of 10 and 10 rows returned,
		// the list grows to 11 if the id belongs to this client. The page total is not changed.
		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina()) {
			opcoes.getRegistros().addAll(buscarListaOcorrenciaProdutoDefault(formulario.idAuxiliarComoUUID()));
		}
		return opcoes;
	}

	/**
	 * Returns zero or one option. The list is empty when the id is unknown or belongs to another
	 * client.
	 */
	public List<OpcaoParaSelect> buscarListaOcorrenciaProdutoDefault(UUID idOcorrenciaProduto) {
		var ocorrencia = new OcorrenciaProdutoModel();
		try (var conexao = new Conexao(sessaoJwt)) {
			var ocorrenciaDao = new OcorrenciaProdutoDAO(conexao);
			ocorrencia = ocorrenciaDao.buscarOcorrenciaProdutoPorIdOcorrenciaProduto(idOcorrenciaProduto);
		}
		List<OpcaoParaSelect> retorno = new ArrayList<>();
		var idClienteOcorrenciaProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.OCORRENCIA_PRODUTO);
		if (ocorrencia != null && ocorrencia.getIdCliente().equals(idClienteOcorrenciaProduto)) {
			retorno.add(new OpcaoParaSelect(ocorrencia.getIdOcorrenciaProduto(), ocorrencia.getDescricao()));
		}
		return retorno;
	}

}
