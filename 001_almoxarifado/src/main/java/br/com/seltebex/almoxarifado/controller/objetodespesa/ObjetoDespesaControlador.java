/*
 * Manages expense-object records for the client that owns the shared expense-object table: it
 * lists them by page, looks one up, validates, inserts, updates and deletes them, and supplies
 * option lists for categories, types and expense objects. Most public methods open their own
 * Conexao from the session JWT and close it through try-with-resources. Writes run between
 * beginTransaction and commitTransaction, and any exception triggers a rollback and is turned into
 * EsMensagens by matching constraint names. Ownership means the record's idCliente equals the id
 * ComumControlador resolves for TabelasCompartilhadas.OBJETO_DESPESA. Category and type options
 * instead come from the session's ALMOXARIFADO configuration and its state.
 */
package br.com.seltebex.almoxarifado.controller.objetodespesa;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.TceCategoriaObjetoDespesaModel;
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

public class ObjetoDespesaControlador {
	/**
	 * Suffix of the foreign-key constraint name; if a delete violates it, tratarErroAoExcluir
	 * reports that a product still uses the expense object.
	 */
	private static final String FK_PRODUTO = "fk_produto_tce_objetodespesa";
	/**
	 * Suffix of the unique constraint name; if an insert or update violates it, tratarErro reports
	 * a duplicate category and type.
	 */
	private static final String CONSTRAINT_UNIQUE = "ak_tce_objetodespesa_01";
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public ObjetoDespesaControlador(
			AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * A null form is replaced by a new one, so paging, sorting and search take whatever defaults
	 * its getters return. The query is filtered by the shared-table client id. The page is
	 * converted after the connection closes and set on the same form instance that is returned.
	 */
	public ObjetoDespesaFormularioListagem carregarTelaListagem(ObjetoDespesaFormularioListagem formulario) {
		if(formulario == null) {
			formulario = new ObjetoDespesaFormularioListagem();
		}
		UUID idClienteObjetoDespesa = new ComumControlador().idClienteTabelas(this.sessaoJwt,TabelasCompartilhadas.OBJETO_DESPESA);
		Pagina<ObjetoDespesaModel> paginaObjetos;
		try(Conexao conexao = new Conexao(this.sessaoJwt)) {
			paginaObjetos = new ObjetoDespesaDAO(conexao).listarObjetoDespesaPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteObjetoDespesa,
					formulario.getNumeroPaginaAtual(),
					formulario.getRegistrosPorPagina(),
					formulario.getOrdenacao(),
					formulario.getBusca());
		}
		formulario.setPaginaObjetos(converterPaginaObjetoDespesaModelParaObjetoDespesaListagemVo(paginaObjetos));
		return formulario;
	}

	/**
	 * Each model becomes an ObjetoDespesaListagemVO, and the total count is carried over so
	 * navigation reflects every matching row, not just this page.
	 */
	private Pagina<ObjetoDespesaListagemVO> converterPaginaObjetoDespesaModelParaObjetoDespesaListagemVo(
			Pagina<ObjetoDespesaModel> paginaObjetos) {
		var objetosVo = paginaObjetos
				.getRegistros()
				.stream()
				.map(objeto -> new ObjetoDespesaListagemVO(objeto))
				.collect(Collectors.toList());

		return new Pagina(objetosVo, paginaObjetos.getQuantidadeTotal());
	}

	/**
	 * A record owned by another client gets the same "not found" error as a missing one, so
	 * callers cannot tell the two apart. On success, creator and updater names are resolved
	 * through ContaControlador and the form's messages stay empty.
	 */
	public ObjetoDespesaFormulario buscar(UUID idTceObjetoDespesa) {
		ObjetoDespesaFormulario formulario = new ObjetoDespesaFormulario();
		UUID idClienteObjetoDespesa = new ComumControlador().idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.OBJETO_DESPESA);
		EsMensagens esMensagens = new EsMensagens();
		ObjetoDespesaModel objeto;
		try(Conexao conexao = new Conexao(this.sessaoJwt)) {
			objeto = new ObjetoDespesaDAO(conexao).buscarObjetoDespesaPorIdTceObjetoDespesa(idTceObjetoDespesa);
		}
		if(objeto != null  && objeto.getIdCliente().equals(idClienteObjetoDespesa)) {
			ObjetoDespesaVO objetoDespesaVO = new ObjetoDespesaVO(objeto);
			objetoDespesaVO.setUsuarioCriador(new ContaControlador().nomeUsuario(objeto.getIdUsuarioCriador()));
			objetoDespesaVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(objeto.getIdUsuarioAtualizador()));
			formulario.setObjeto(objetoDespesaVO);
			return formulario;
		}
		esMensagens.adicionarNovoErro("Objeto de despesa não encontrado.");
		formulario.setEsMensagens(esMensagens);
		return formulario;
	}

	/**
	 * Collects every error instead of stopping at the first, so a missing category and a missing
	 * type give two messages. The compatibility check runs only when both ids are present.
	 */
	public EsMensagens validarObjetoDespesa(ObjetoDespesaVO objeto) {
		EsMensagens esMensagens = new EsMensagens();
		if(objeto.getIdCategoria() == null) {
			esMensagens.adicionarNovoErro("Categoria é obrigatório.");
		}
		if(objeto.getIdTipo() == null) {
			esMensagens.adicionarNovoErro("Tipo é obrigatório.");
		}
		if(objeto.getIdTipo() != null && objeto.getIdCategoria() != null) {
			List<OpcaoParaSelect> tipos = buscarTipo(objeto.getIdCategoria());
			// Options carry their value as a string, so the type UUID is compared through
			// toString. If buscarTipo returns an empty list, for example because the client has no
			// configuration, every type is rejected as incompatible.
			OpcaoParaSelect tipoTce = tipos.stream().filter(tpTce -> tpTce.getValor().equals(objeto.getIdTipo().toString())).findAny().orElse(null);
			if(tipoTce == null) {
				esMensagens.adicionarNovoErro("Tipo não é compativel com a categoria.");
			}
		}
		return esMensagens;
	}

	public EsMensagens cadastrar(ObjetoDespesaFormulario formulario) {
		if(formulario == null) {
			formulario = new ObjetoDespesaFormulario();
		}
		// Validation runs before any connection is opened, so an invalid form never reaches the
		// database.
		EsMensagens esMensagens = validarObjetoDespesa(formulario.getObjeto());
		if(esMensagens.contemErro()) {
			return esMensagens;
		}

		UUID idClienteObjetoDespesa = new ComumControlador().idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.OBJETO_DESPESA);

		// A new model has no id, so the form fills in its category and type. The client id is set
		// afterwards, so the form cannot override it.
		ObjetoDespesaModel objeto = new ObjetoDespesaModel();
		objeto = formulario.popularObjetoDespesaModelAtravesDoFormulario(objeto);
		objeto.setIdCliente(idClienteObjetoDespesa);

		try(var conexao = new Conexao(this.sessaoJwt)) {
			var objetoDao = new ObjetoDespesaDAO(conexao);
			// The code is derived from the chosen type through the DAO rather than taken from the
			// form, and it is looked up before the transaction begins.
			var codigo = objetoDao.buscarCodigoPorIdTceTipoObjetoDespesa(objeto.getTipo().getIdTceTipoObjetoDespesa());
			objeto.setCodigo(codigo.intValue());
			conexao.beginTransaction();
			try {
				objeto = objetoDao.gravar(objeto);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoInsercao();
			}	catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}
		return esMensagens;
	}

	/**
	 * Unlike cadastrar, the client id is resolved before validation. The ownership check and the
	 * save share one connection.
	 */
	public EsMensagens atualizar(UUID idTceObjetoDespesa, ObjetoDespesaFormulario formulario) {
		if(formulario == null) {
			formulario = new ObjetoDespesaFormulario();
		}
		UUID idClienteObjetoDespesa = new ComumControlador().idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.OBJETO_DESPESA);

		EsMensagens esMensagens = validarObjetoDespesa(formulario.getObjeto());
		if(esMensagens.contemErro()) {
			return esMensagens;
		}

		try(Conexao conexao = new Conexao(this.sessaoJwt)) {
			var objetoDao = new ObjetoDespesaDAO(conexao);
			ObjetoDespesaModel objeto = objetoDao.buscarObjetoDespesaPorIdTceObjetoDespesa(idTceObjetoDespesa);
			if(objeto == null || !objeto.getIdCliente().equals(idClienteObjetoDespesa)) {
				esMensagens.adicionarNovoErro("Objeto de despesa não encontrado.");
				return esMensagens;
			}

			// The loaded record already has an id, so this call leaves its category and type
			// unchanged. The validated form ids are not applied, and the code is recomputed from
			// the stored type.
			objeto = formulario.popularObjetoDespesaModelAtravesDoFormulario(objeto);
			var codigo = objetoDao.buscarCodigoPorIdTceTipoObjetoDespesa(objeto.getTipo().getIdTceTipoObjetoDespesa());
			objeto.setCodigo(codigo.intValue());

			conexao.beginTransaction();
			try {
				objeto = objetoDao.gravar(objeto);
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
	 * Expects a Hibernate ConstraintViolationException as the direct cause. A cause of any other
	 * type makes the cast throw, and the outer catch then gives the generic message. Matching is
	 * lowercase with endsWith, so a schema-qualified "PUBLIC.AK_TCE_OBJETODESPESA_01" becomes
	 * "public.ak_tce_objetodespesa_01" and matches.
	 */
	private EsMensagens tratarErro(Exception e) {
		EsMensagens esMensagens = new EsMensagens();
		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if(constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if(constraintName == null || constraintName.isBlank()) {
					esMensagens.adicionarNovoErro("Erro ao gravar o objeto de despesa. " + e.getMessage());
				} else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
					esMensagens.adicionarNovoErro("Já existe um objeto de despesa com a mesma categoria e tipo.");
				} else {
					esMensagens.adicionarNovoErro("Erro ao gravar o objeto de despesa. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao gravar o objeto de despesa. " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao gravar o objeto de despesa. " + e.getMessage());
		}
		return esMensagens;
	}

	/**
	 * Uses the same ownership check as atualizar, so a foreign record is reported as not found and
	 * is never deleted.
	 */
	public EsMensagens excluir(UUID idTceObjetoDespesa) {
		EsMensagens esMensagens = new EsMensagens();
		UUID idClienteObjetoDespesa = new ComumControlador().idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.OBJETO_DESPESA);

		try(var conexao = new Conexao(this.sessaoJwt)) {
			var objetoDao = new ObjetoDespesaDAO(conexao);

			ObjetoDespesaModel objeto = objetoDao.buscarObjetoDespesaPorIdTceObjetoDespesa(idTceObjetoDespesa);
			if(objeto == null || !objeto.getIdCliente().equals(idClienteObjetoDespesa)) {
				esMensagens.adicionarNovoErro("Objeto de despesa não encontrado.");
				return esMensagens;
			}

			conexao.beginTransaction();
			try {
				objetoDao.excluir(objeto);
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
	 * Same cause inspection as tratarErro, but it recognizes the product foreign key instead of
	 * the unique constraint.
	 */
	private EsMensagens tratarErroAoExcluir(Exception e) {
		EsMensagens esMensagens = new EsMensagens();
		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if(constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if(constraintName == null || constraintName.isBlank()) {
					esMensagens.adicionarNovoErro("Erro ao excluir o objeto de despesa. " + e.getMessage());
				} else if (constraintName.toLowerCase().endsWith(FK_PRODUTO)) {
					esMensagens.adicionarNovoErro("Objeto de despesa está sendo utilizado no cadastro de produto. Exclusão não permitida.");
				} else {
					esMensagens.adicionarNovoErro("Erro ao excluir o objeto de despesa. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao excluir o objeto de despesa. " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao excluir o objeto de despesa. " + e.getMessage());
		}
		return esMensagens;
	}

	/**
	 * Uses the session's ALMOXARIFADO client id, not the shared-table id, to find the
	 * configuration. With no configuration, the result is an empty list. Categories are filtered
	 * by the configured state.
	 */
	public List<OpcaoParaSelect> buscarCategoria() {
		List<TceCategoriaObjetoDespesaModel> retorno = new ArrayList<>();
		UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try(Conexao conexao = new Conexao(this.sessaoJwt)) {
			ConfiguracaoModel configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
			if(configuracao != null) {
				var objetoDao = new ObjetoDespesaDAO(conexao);
				retorno = objetoDao.listarCategoriasObjetosDespesasTcePorUf(configuracao.getEstado());
			}
		}
		return retorno.stream().map(item -> new OpcaoParaSelect(item.getIdTceCategoriaObjetoDespesa(), item.getDescricao())).collect(Collectors.toList());
	}

	/**
	 * Types are filtered by the configured state and the given category. An empty list means no
	 * configuration or no match, and validarObjetoDespesa then rejects every type.
	 */
	public List<OpcaoParaSelect> buscarTipo(UUID idCategoria) {
		UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		List<OpcaoParaSelect> retorno = new ArrayList<>();
		try(Conexao conexao = new Conexao(this.sessaoJwt)) {
			ConfiguracaoModel configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);

			if(configuracao != null) {
				retorno = new ObjetoDespesaDAO(conexao).listarTiposObjetosDespesasTcePorUf(configuracao.getEstado(), idCategoria);
			}
		}
		return retorno;
	}

	/**
	 * Uses the shared-table client id, the same one the listing and CRUD methods use.
	 */
	public List<OpcaoParaSelect> buscarObjetoDespesa() {
		UUID idClienteObjetoDespesa = new ComumControlador().idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.OBJETO_DESPESA);
		List<OpcaoParaSelect> retorno = new ArrayList<>();
		try(Conexao conexao = new Conexao(this.sessaoJwt)) {
			var objetoDao = new ObjetoDespesaDAO(conexao);
			retorno = objetoDao.listarObjetosDespesasTce(idClienteObjetoDespesa);
		}
		return retorno;
	}
}
