/*
 * Serves the cost-center screens and dropdowns: paged listings, single lookups, validation,
 * create, update, activate and delete, per-user and per-role access entries, parent/child
 * relationships and access checks. A typical method resolves the client id that owns the relevant
 * shared table through ComumControlador, opens a Conexao from the session in try-with-resources,
 * delegates queries and writes to CentroCustoDAO, and reports results through EsMensagens instead
 * of throwing. Writes run between beginTransaction and commitTransaction, with rollback and a
 * translation of database constraint names into user messages on failure. Records loaded by id are
 * mostly compared against the session's client id, and a mismatch is reported like a missing
 * record. Dropdown methods pass the user and role ids to the DAO for non-administrators, and pass
 * none for administrators.
 */
package br.com.seltebex.almoxarifado.controller.centrocusto;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoFormularioVO;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoPapelModel;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoUsuarioModel;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.centrocusto.RelacionamentoCentroCustoModel;
import br.com.seltebex.almoxarifado.model.centrocusto.TipoCentroCusto;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * The only instance state is the session. Methods that reach the database open their own Conexao
 * from it and close it before returning, so two calls never share a connection or a transaction.
 */
public class CentroCustoControlador {

	/**
	 * Suffix of the foreign key from user-access rows to the cost center. tratarErroAoExcluir
	 * lowercases the reported constraint name and tests it with endsWith, so a schema-prefixed
	 * name still matches.
	 */
	private static final String FK_CENTROCUSTOUSUARIO_CENTROCUSTO = "fk_centcustusu_centcust";
	/**
	 * Suffix of the foreign key from exit movements. A match while deleting produces the "used in
	 * exit movement" message.
	 */
	private static final String FK_MOVIMENTOSAIDA = "fk_movimentosaida_centrocusto";
	/**
	 * Suffix of the foreign key from entry movements. tratarErroAoExcluir checks it first, before
	 * any other suffix.
	 */
	private static final String FK_MOVIMENTOENTRADA = "fk_movient_centcusto";
	/**
	 * Foreign-key suffix checked when a delete is rejected because relationship rows point to this
	 * center as parent.
	 */
	private static final String FK_CENTROCUSTO_PAI = "fk_relcentcust_centcust_pai";
	/**
	 * Foreign-key suffix checked when a delete is rejected because relationship rows point to this
	 * center as child.
	 */
	private static final String FK_CENTROCUSTO_FILHO = "fk_relcentcust_centcust_filho";
	/**
	 * Unique-constraint suffix that tratarErro maps to the "same code already exists" message. Any
	 * other constraint gets the generic save error.
	 */
	private static final String UNIQUE_02 = "ak_centrocusto_02";
	/**
	 * Source of the connection, the tenant lookups and the current user id for every method below.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	/**
	 * Keeps the session for later calls and does no work of its own.
	 */
	public CentroCustoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * A null form is replaced by a fresh one, so the DAO receives that form's default page, size
	 * and filters. The same form object is filled with the result page and returned.
	 */
	public CentroCustoFormularioListagem carregarTelaListagem(CentroCustoFormularioListagem formulario) {
		if (formulario == null)
			formulario = new CentroCustoFormularioListagem();

		// The listing is filtered by the client that owns the cost-center table for this session.
		// That client id, not the session itself, is what the DAO compares against.
		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		Pagina<CentroCustoModel> paginaCentros;

		// The connection is closed before the models are converted to view objects. The conversion
		// works only on the already loaded page.
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaCentros = new CentroCustoDAO(conexao)
					.listarCentroDeCustoPrincipaisPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteCentroCusto,
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
							formulario.getOrdenacao(), formulario.getBusca(), formulario.getCentroCustoAtivo(),
							formulario.getCentroPrincipal(), formulario.getCentroPrincipalComVinculo());
		}

		// The page keeps the DAO's total count, so the screen's pager reflects every matching row,
		// not only this page.
		formulario.setPaginaCentros(converterPaginaCentroCustoModelParaCentroCustoListagemVo(paginaCentros));

		return formulario;
	}

	/**
	 * Same flow as the main listing, but limited to centers linked to the given principal. Only
	 * the active filter applies; the principal-related filters are not passed.
	 */
	public CentroCustoFormularioListagem carregarTelaListagemCentrosVinculados(UUID idCentroCustoPrincipal,
			CentroCustoFormularioListagem formulario) {
		if (formulario == null)
			formulario = new CentroCustoFormularioListagem();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		Pagina<CentroCustoModel> paginaCentros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaCentros = new CentroCustoDAO(conexao)
					.listarCentroDeCustoVinculadoPaginadoPorIdClienteEIdCentroCustoPrincipalEPaginaERegistroPorPagina(
							idClienteCentroCusto, idCentroCustoPrincipal, formulario.getNumeroPaginaAtual(),
							formulario.getRegistrosPorPagina(), formulario.getOrdenacao(), formulario.getBusca(),
							formulario.getCentroCustoAtivo());
		}

		formulario.setPaginaCentros(converterPaginaCentroCustoModelParaCentroCustoListagemVo(paginaCentros));

		return formulario;
	}

	/**
	 * Maps each model to a CentroCustoListagemVO and carries the total over unchanged. For
	 * example, a page of 10 models out of 57 becomes 10 view objects with a total of 57.
	 */
	private Pagina<CentroCustoListagemVO> converterPaginaCentroCustoModelParaCentroCustoListagemVo(Pagina<CentroCustoModel> paginaCentros) {
		List<CentroCustoListagemVO> centrosVo = paginaCentros.getRegistros().stream()
				.map(centro -> new CentroCustoListagemVO(centro)).collect(Collectors.toList());
		return new Pagina<>(centrosVo, paginaCentros.getQuantidadeTotal());
	}

	/**
	 * On success, the returned form holds the center; otherwise it holds a single "not found"
	 * error. A center that belongs to another client is treated exactly like an id with no row.
	 */
	public CentroCustoFormulario buscar(UUID idCentroCusto) {
		CentroCustoFormulario formulario = new CentroCustoFormulario();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		EsMensagens esMensagens = new EsMensagens();

		CentroCustoModel centro;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centro = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);
		}

		// The null check comes first, so getIdCliente is only called on an existing record.
		if (centro != null && centro.getIdCliente().equals(idClienteCentroCusto)) {

			CentroCustoVO centroCustoVO = new CentroCustoVO(centro);
			// Creator and updater ids become display names through ContaControlador, each in a
			// separate call.
			centroCustoVO.setUsuarioCriador(new ContaControlador().nomeUsuario(centro.getIdUsuarioCriador()));
			centroCustoVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(centro.getIdUsuarioAtualizador()));

			formulario.setCentro(centroCustoVO);
		} else {
			esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
			formulario.setEsMensagens(esMensagens);
		}

		return formulario;
	}

	/**
	 * Collects every problem instead of stopping at the first one. Callers test contemErro. It
	 * reads through the caller's connection, so the checks see the same database session as the
	 * later write.
	 */
	public EsMensagens validarCentroCusto(CentroCustoVO centro, Conexao conexao) {
		EsMensagens esMensagens = new EsMensagens();

		// A null name is an error, and so is a name longer than 100 characters. A name of exactly
		// 100 passes, and an empty string is not rejected here.
		if (centro.getNome() == null)
			esMensagens.adicionarNovoErro("Nome é obrigatório.");
		else if (centro.getNome().length() > 100)
			esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (100).");

		// The responsible person is optional. When given, it must exist and belong to the client
		// that owns the person table, which is resolved separately from the cost-center client.
		if (centro.getIdPessoaResponsavel() != null) {

			UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);

			PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(centro.getIdPessoaResponsavel());

			if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa))
				esMensagens.adicionarNovoErro("Pessoa responsável não é válido.");

		}

		// A chosen principal must exist, belong to this client, not be the center itself, and have
		// no principal of its own. This keeps the hierarchy one level deep.
		if (centro.getIdCentroCustoPrincipal() != null) {

			UUID idClienteCentroCustoPrincipal = new ComumControlador().idClienteTabelas(sessaoJwt,
					TabelasCompartilhadas.CENTRO_CUSTO);

			CentroCustoModel centroCustoPrincipal = new CentroCustoDAO(conexao)
					.buscarCentroDeCustoPorIdCentroCusto(centro.getIdCentroCustoPrincipal());

			if (centroCustoPrincipal != null
					&& centroCustoPrincipal.getIdCliente().equals(idClienteCentroCustoPrincipal)
					&& (!centroCustoPrincipal.getIdCentroCusto().equals(centro.getId())
							&& centroCustoPrincipal.getCentroCustoPrincipal() == null)) {

				// A center that already acts as principal for others cannot take a principal. For
				// example, if A is principal of B, then giving A the principal C is rejected.
				boolean jaEhPrincipal = new CentroCustoDAO(conexao).centroCustoJaEhPrincipal(centro.getId());

				if (jaEhPrincipal) {
					esMensagens.adicionarNovoErro(
							"Centro de custo atual já é principal, não pode ter centro de custo principal.");
				}
			} else {
				// Any failed condition above is reported as "principal not found", including
				// "principal is the center itself" and "principal is itself linked".
				esMensagens.adicionarNovoErro("Centro de Custo principal não encontrado.");
			}
		}

		// A missing type gets only this message. The next check cannot also fire, because a null
		// type equals neither GRUPO nor SUBGRUPO.
		if (centro.getTipo() == null)
			esMensagens.adicionarNovoErro("Tipo é obrigatório.");

		// Only GRUPO and SUBGRUPO require an exercise. Other types may leave it null.
		if ((TipoCentroCusto.GRUPO.equals(centro.getTipo()) || TipoCentroCusto.SUBGRUPO.equals(centro.getTipo()))
				&& centro.getExercicio() == null) {
			esMensagens.adicionarNovoErro("Exercício é obrigatório.");
		}

		return esMensagens;
	}

	/**
	 * Creates a center from the form. Validation runs before the transaction starts, and the code
	 * number is assigned inside it.
	 */
	public CentroCustoFormulario cadastrar(CentroCustoFormulario formulario) {
		if (formulario == null)
			formulario = new CentroCustoFormulario();

		EsMensagens esMensagens = new EsMensagens();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		CentroCustoModel centro = new CentroCustoModel();

		// The form writes its values into the new model, and the returned instance is the one used
		// from here on.
		centro = formulario.popularCentroCustoModelAtravesDoFormulario(centro);

		// The client is set after the form is applied, so the stored client comes from the session
		// lookup.
		centro.setIdCliente(idClienteCentroCusto);

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			// Validation reads the form's view object, not the populated model. On any error the
			// method returns before the DAO write starts.
			esMensagens.adicionar(validarCentroCusto(formulario.getCentro(), conexao));

			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			conexao.beginTransaction();

			try {

				// The new code is the client's highest code plus one; for example, a last code of
				// 41 gives 42. If another insert claims that number first, the unique constraint
				// ending in UNIQUE_02 rejects the save, and tratarErro turns it into the
				// duplicate-code message.
				Number codigo = centroDao.buscarUltimoCodigoPorIdCliente(idClienteCentroCusto);

				centro.setCodigo(codigo.intValue() + 1);

				// The creation time is stored as the reference date. atualizar later compares
				// movements against it when the principal changes.
				centro.setDataAltualizacaoParaPrincipalOuVinculado(new Timestamp(new Date().getTime()));

				centro = centroDao.gravar(centro);

				conexao.commitTransaction();

				esMensagens.adicionarNovoSucessoInsercao();

			} catch (Exception e) {

				// Rolls back first, then translates the exception into messages. The form does not
				// receive the model in that case.
				conexao.rollbackTransaction();

				esMensagens.adicionar(tratarErro(e));
			}

		}

		// The form's center is replaced by the saved one only on success. After an error the
		// user's input stays in the form.
		if (!esMensagens.contemErro())
			formulario.setCentro(new CentroCustoVO(centro));

		formulario.setEsMensagens(esMensagens);

		return formulario;
	}

	/**
	 * Order matters: validate, load and check the tenant, remember the current principal, apply
	 * the form, check activation rules, check movements if the principal changed, and save. Each
	 * failing step returns the form with its messages and writes nothing.
	 */
	public CentroCustoFormulario atualizar(UUID idCentroCusto, CentroCustoFormulario formulario) {
		if (formulario == null)
			formulario = new CentroCustoFormulario();

		EsMensagens esMensagens = new EsMensagens();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		CentroCustoModel centro;

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			esMensagens.adicionar(validarCentroCusto(formulario.getCentro(), conexao));

			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			centro = centroDao.buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);

			if (centro == null || !centro.getIdCliente().equals(idClienteCentroCusto)) {
				esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}

			// Captured before the form is applied, because populating overwrites the principal on
			// the same model. The old and new ids can then be compared.
			UUID idCentroCustoPrincipalAtual = null;

			if (centro.getCentroCustoPrincipal() != null)
				idCentroCustoPrincipalAtual = centro.getCentroCustoPrincipal().getIdCentroCusto();

			centro = formulario.popularCentroCustoModelAtravesDoFormulario(centro);

			// Read from the database, so it reflects whether other centers currently point to this
			// one as principal, whatever the form says.
			boolean ehPrincipal = centroDao.centroCustoJaEhPrincipal(idCentroCusto);

			// When the center is saved as active and is itself linked, the DAO fetches its
			// principal by this center's id. An inactive principal blocks the save.
			if (centro.getAtivo() == SimNao.S) {
				//Centro está sendo ativado
				if (!ehPrincipal && centro.getCentroCustoPrincipal() != null) {
					CentroCustoModel centroCustoPrincipal = new CentroCustoDAO(conexao).centroCustoPrincipalPorIdCentroCustoVinculado(idCentroCusto);
					if(centroCustoPrincipal != null) {
						SimNao centroPrincipalEstaAtivo = centroCustoPrincipal.getAtivo();
						if(centroPrincipalEstaAtivo == SimNao.N) {
							esMensagens.adicionarNovoErro("Centro de custo principal está inativo.");
							formulario.setEsMensagens(esMensagens);
							return formulario;
						}
					}
				}
			}

			// A principal cannot be deactivated while any of its linked centers is still active.
			if (centro.getAtivo() == SimNao.N && ehPrincipal) {

				boolean temVinculosAtivos = centroDao.centroCustoPrincipalTemVinculosAtivos(idCentroCusto);

				if (temVinculosAtivos) {

					esMensagens.adicionarNovoErro(
							"Centro de custo é principal, e possui centro(s) vinculado(s) ativo(s).");
					formulario.setEsMensagens(esMensagens);
					return formulario;
				}
			}

			UUID idCentroCustoPrincipalNovo = null;

			if (centro.getCentroCustoPrincipal() != null)
				idCentroCustoPrincipalNovo = centro.getCentroCustoPrincipal().getIdCentroCusto();

			// With a stored reference date, changing the principal is blocked if the DAO finds
			// entry or exit movements for that date. Objects.equals also counts gaining or losing
			// a principal as a change, for example null to some id.
			if (centro.getDataAltualizacaoParaPrincipalOuVinculado() != null) {

				// Formatted as day/month/year, and used only in the warning text.
				String data = new SimpleDateFormat("dd/MM/yyyy")
						.format(centro.getDataAltualizacaoParaPrincipalOuVinculado());

				if (!Objects.equals(idCentroCustoPrincipalAtual, idCentroCustoPrincipalNovo)) {

					// Entries are checked before exits, so when both exist only the entry error
					// and its warning are returned.
					boolean temEntrada = centroDao.centroCustoEstaEmMovimentoEntrada(idCentroCusto,
							centro.getDataAltualizacaoParaPrincipalOuVinculado());

					if (temEntrada) {

						esMensagens.adicionarNovoErro(
								"Centro de custo está sendo utilizado no movimento de entrada. Alteração centro de custo principal não permitida.");
						esMensagens.adicionarNovoAviso(
								"Para prosseguir, apague as entradas realizadas a partir de " + data);
						formulario.setEsMensagens(esMensagens);
						return formulario;
					}

					boolean temSaida = centroDao.centroCustoEstaEmMovimentoSaida(idCentroCusto,
							centro.getDataAltualizacaoParaPrincipalOuVinculado());

					if (temSaida) {

						esMensagens.adicionarNovoErro(
								"Centro de custo está sendo utilizado no movimento de saída. Alteração centro de custo principal não permitida.");
						esMensagens.adicionarNovoAviso(
								"Para prosseguir, apague as saídas realizadas a partir de " + data);
						formulario.setEsMensagens(esMensagens);
						return formulario;
					}

				}

			} else {
				// A center without a reference date gets the current time. No movement check runs
				// on this path.
				centro.setDataAltualizacaoParaPrincipalOuVinculado(new Timestamp(new Date().getTime()));
			}

			// The transaction covers only the save. The checks above run on the same connection
			// before it begins.
			conexao.beginTransaction();

			try {

				centro = centroDao.gravar(centro);

				conexao.commitTransaction();

				esMensagens.adicionarNovoSucessoAtualizacao();

			} catch (Exception e) {

				conexao.rollbackTransaction();

				esMensagens.adicionar(tratarErro(e));
			}

		}

		if (!esMensagens.contemErro())
			formulario.setCentro(new CentroCustoVO(centro));

		formulario.setEsMensagens(esMensagens);

		return formulario;
	}

	/**
	 * ativar accepts "S" or "N". Any other value, including null, leaves the active flag as loaded
	 * but still goes through the save below.
	 */
	public EsMensagens ativar(UUID idCentroCusto, String ativar) {
		EsMensagens esMensagens = new EsMensagens();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);
		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			CentroCustoModel centro = centroDao.buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);

			// Queried before the tenant check, so the principal status is known for both branches.
			boolean ehPrincipal = centroDao.centroCustoJaEhPrincipal(idCentroCusto);

			if (centro == null || !centro.getIdCliente().equals(idClienteCentroCusto))
				esMensagens.adicionarNovoErro("Centro de custo não encontrado.");

			if (esMensagens.contemErro())
				return esMensagens;

			// Activating a linked center requires its principal, read from the loaded relation, to
			// be active. A principal or an unlinked center is activated directly.
			if (ativar != null && ativar.equals("S") && centro != null) {

				if (!ehPrincipal && centro.getCentroCustoPrincipal() != null) {
					SimNao centroPrincipalEstaAtivo = centro.getCentroCustoPrincipal().getAtivo();
					if (centroPrincipalEstaAtivo == SimNao.S) {
						centro.setAtivo(SimNao.S);
					} else {
						// The result of adicionarNovoErro is returned directly. Nothing is saved.
						return esMensagens.adicionarNovoErro("Centro de custo principal está inativo.");
					}
				} else {
					centro.setAtivo(SimNao.S);
				}
			}

			if (ativar != null && ativar.equals("N")) {

				// Deactivating a principal with any active linked center is refused, the same rule
				// atualizar applies.
				if (ehPrincipal) {

					boolean temVinculosAtivos = centroDao.centroCustoPrincipalTemVinculosAtivos(idCentroCusto);

					if (temVinculosAtivos)
						return esMensagens.adicionarNovoErro(
								"Centro de custo é principal, e possui centro(s) vinculado(s) ativo(s).");
				}

				// The null case already returned above, so the center is present here.
				centro.setAtivo(SimNao.N);
			}

			conexao.beginTransaction();

			try {
				centroDao.gravar(centro);

				conexao.commitTransaction();

				esMensagens.adicionarNovoSucessoAtualizacao();
			} catch (Exception e) {
				// Unlike the other saves, this error text is built straight from the exception
				// message, without constraint-name mapping, and is added before the rollback.
				esMensagens.adicionarNovoErro("Erro ao atualizar o centro de custo. " + e.getMessage());
				conexao.rollbackTransaction();
			}

		}

		return esMensagens;
	}

	/**
	 * Turns a save failure into messages. Only a ConstraintViolationException as the direct cause
	 * is inspected. A null cause or a blank name gives the generic text, and a cause of another
	 * type fails the cast and lands in the outer catch with the same generic text. For example,
	 * "public.ak_centrocusto_02" matches through endsWith and produces the duplicate-code message.
	 */
	private EsMensagens tratarErro(Exception e) {
		EsMensagens esMensagens = new EsMensagens();

		try {

			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

			if (constraintViolationException != null) {

				String constraintName = constraintViolationException.getConstraintName();

				if (constraintName != null && !constraintName.isBlank()) {

					if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
						esMensagens.adicionarNovoErro("Já existe um centro de custo com o mesmo código.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao gravar o centro de custo. " + e.getMessage());
					}

				} else {
					esMensagens.adicionarNovoErro("Erro ao gravar o centro de custo. " + e.getMessage());
				}

			} else {
				esMensagens.adicionarNovoErro("Erro ao gravar o centro de custo. " + e.getMessage());
			}

		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao gravar o centro de custo. " + e.getMessage());
		}

		return esMensagens;

	}

	/**
	 * Deletion is refused up front for a center that is principal of others. Every other
	 * dependency is left to the database, and tratarErroAoExcluir explains the foreign key that
	 * blocked it.
	 */
	public EsMensagens excluir(UUID idCentroCusto) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		EsMensagens esMensagens = new EsMensagens();

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			CentroCustoModel centro = centroDao.buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);

			if (centro == null || !centro.getIdCliente().equals(idClienteCentroCusto)) {
				esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
				return esMensagens;
			}

			// Checked before the transaction, so a principal with linked centers never reaches the
			// delete.
			boolean jaHePrincipal = new CentroCustoDAO(conexao).centroCustoJaEhPrincipal(idCentroCusto);

			if (jaHePrincipal) {
				return esMensagens.adicionarNovoErro("Centro de custo atual possui centro(s) de custo vinculado(s).");
			}

			conexao.beginTransaction();

			try {

				centroDao.excluir(centro);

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
	 * Maps the blocking foreign key to a specific message, testing entry movements, exit
	 * movements, user access, parent relationship and child relationship in that order. Unknown,
	 * blank or non-constraint causes get the generic delete text. excluirRelacionamento uses it
	 * too.
	 */
	private EsMensagens tratarErroAoExcluir(Exception e) {
		EsMensagens esMensagens = new EsMensagens();

		try {

			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

			if (constraintViolationException != null) {

				String constraintName = constraintViolationException.getConstraintName();

				if (constraintName != null && !constraintName.isBlank()) {

					if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOENTRADA)) {
						esMensagens.adicionarNovoErro(
								"Centro de custo está sendo utilizado no movimento de entrada. Exclusão não permitida.");
					} else if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOSAIDA)) {
						esMensagens.adicionarNovoErro(
								"Centro de custo está sendo utilizado no movimento de saída. Exclusão não permitida.");
					} else if (constraintName.toLowerCase().endsWith(FK_CENTROCUSTOUSUARIO_CENTROCUSTO)) {
						esMensagens.adicionarNovoErro(
								"Centro de custo tem usuários vinculados. Exclusão não permitida.");
					} else if (constraintName.toLowerCase().endsWith(FK_CENTROCUSTO_PAI)) {
						esMensagens.adicionarNovoErro(
								"Centro de custo tem Subgrupo/Local vinculados. Exclusão não permitida.");
					} else if (constraintName.toLowerCase().endsWith(FK_CENTROCUSTO_FILHO)) {
						esMensagens.adicionarNovoErro(
								"Centro de custo pertence a um Grupo/Subgrupo. Exclusão não permitida.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao excluir o centro de custo. " + e.getMessage());
					}

				} else {
					esMensagens.adicionarNovoErro("Erro ao excluir o centro de custo. " + e.getMessage());
				}

			} else {
				esMensagens.adicionarNovoErro("Erro ao excluir o centro de custo. " + e.getMessage());
			}

		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao excluir o centro de custo. " + e.getMessage());
		}

		return esMensagens;

	}

	/**
	 * Builds dropdown options. Administrators get a null user and an empty role list, so the DAO
	 * does not restrict by access entries. Other users pass their id and their role ids, and the
	 * tables for user and role access are identified by their own client ids.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoPaginado(Boolean principais,
			BuscaComboFormulario formulario, HttpServletRequest request) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<CentroCustoModel> centros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centros = new CentroCustoDAO(conexao).listarCentrosCustoPorIdClientePaginado(idClienteCentroCusto,
					idUsuario, idsPapeis, formulario.getNome(), idClienteCentroCustoUsuario, idClienteCentroCustoPapel,
					formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), principais);
		}

		// Each option is labelled "code - name", for example "7 - Obras". It is flagged "P" when
		// the center has no principal and "V" when it is linked.
		Pagina<OpcaoParaSelectCentroCusto> opcoes = new Pagina<>(centros.getRegistros().stream()
				.map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
						centro.getCodigo() + " - " + centro.getNome(),
						centro.getCentroCustoPrincipal() == null ? "P" : "V"))
				.collect(Collectors.toList()), centros.getQuantidadeTotal());

		// A preselected id is appended only on page one, only when that page is full (at least
		// registrosPorPagina options), and only when the id is not already among the options. For
		// example, with 10 per page and 10 results that lack it, page one shows 11 options. The
		// total count is not changed.
		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaCentroCustoDefault(formulario.idAuxiliarComoUUID()));
		}

		return opcoes;
	}

	/**
	 * Same as opcoesComboCentroCustoPaginado, with a sort order forwarded to the DAO.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoOrdenadoPaginado(String ordenacao,
			Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<CentroCustoModel> centros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centros = new CentroCustoDAO(conexao).listarCentrosCustoPorIdClienteOrdenadoPaginado(idClienteCentroCusto,
					idUsuario, idsPapeis, formulario.getNome(), idClienteCentroCustoUsuario, idClienteCentroCustoPapel,
					formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), principais, ordenacao);
		}

		Pagina<OpcaoParaSelectCentroCusto> opcoes = new Pagina<>(centros.getRegistros().stream()
				.map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
						centro.getCodigo() + " - " + centro.getNome(),
						centro.getCentroCustoPrincipal() == null ? "P" : "V"))
				.collect(Collectors.toList()), centros.getQuantidadeTotal());

		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaCentroCustoDefault(formulario.idAuxiliarComoUUID()));
		}

		return opcoes;
	}

	/**
	 * The DAO already returns options for centers with withdrawal requests available. No
	 * preselected id is appended here.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoComSolicitacaoRetirada(
			BuscaComboFormulario formulario, HttpServletRequest request) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<OpcaoParaSelectCentroCusto> opcoes;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			opcoes = new CentroCustoDAO(conexao).listarCentrosCustoComSolicitacaoRetiradaDisponivel(idClienteCentroCusto, idUsuario,
					idsPapeis, formulario.getNome(), idClienteCentroCustoUsuario, idClienteCentroCustoPapel,
					formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
		}

		return opcoes;
	}

	/**
	 * Returns a list with zero or one option. It is empty when the id has no row or the row
	 * belongs to another client. The combo methods call it after their own connection has closed,
	 * so it opens a separate one.
	 */
	public List<OpcaoParaSelectCentroCusto> buscarListaCentroCustoDefault(UUID idCentroCusto) {

		// This placeholder is replaced by the DAO result, which may be null.
		CentroCustoModel centro = new CentroCustoModel();

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			centro = centroDao.buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);

		}

		List<OpcaoParaSelectCentroCusto> retorno = new ArrayList<OpcaoParaSelectCentroCusto>();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		if (centro != null && centro.getIdCliente().equals(idClienteCentroCusto)) {
			retorno.add(new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
					centro.getCodigo() + " - " + centro.getNome(),
					centro.getCentroCustoPrincipal() == null ? "P" : "V"));
		}

		return retorno;
	}

	/**
	 * Builds one entry per user option in the form. Each entry either shows the existing grant
	 * with the option's text or is a blank entry built from the option. No connection is opened
	 * when the center id is null or the option list is empty or null. Each option costs one query.
	 */
	public List<CentroCustoUsuarioVO> acessoDoUsuarioAoCentroCusto(OpcaoPermissaoFormularioVO formulario,
			UUID idCentroCusto) {

		if (formulario == null)
			formulario = new OpcaoPermissaoFormularioVO();

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		List<CentroCustoUsuarioVO> centroUsuarios = new ArrayList<CentroCustoUsuarioVO>();

		if (idCentroCusto != null && formulario.getRegistros() != null && formulario.getRegistros().size() > 0) {

			try (Conexao conexao = new Conexao(sessaoJwt)) {

				CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

				for (OpcaoPermissaoVO item : formulario.getRegistros()) {
					UUID idUsuario = item.getValor();
					CentroCustoUsuarioModel centroUsuario = centroDao
							.buscarCentroCustoUsuarioPorIdUsuarioEIdCentroCustoEIdCliente(idUsuario, idCentroCusto,
									idClienteCentroCustoUsuario);
					if (centroUsuario == null) {
						centroUsuarios.add(new CentroCustoUsuarioVO(item));
					} else {
						centroUsuarios.add(new CentroCustoUsuarioVO(centroUsuario, item.getTexto()));
					}
				}

			}

		}

		return centroUsuarios;
	}

	/**
	 * Same pattern as acessoDoUsuarioAoCentroCusto, but for roles, matched on role id, center and
	 * the client of the role-access table.
	 */
	public List<CentroCustoPapelVO> acessoDePapelAoCentroCusto(OpcaoPermissaoFormularioVO formulario,
			UUID idCentroCusto) {

		if (formulario == null)
			formulario = new OpcaoPermissaoFormularioVO();

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		List<CentroCustoPapelVO> centroPapeis = new ArrayList<CentroCustoPapelVO>();

		if (idCentroCusto != null && formulario.getRegistros() != null && formulario.getRegistros().size() > 0) {

			try (Conexao conexao = new Conexao(sessaoJwt)) {

				CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

				for (OpcaoPermissaoVO item : formulario.getRegistros()) {
					UUID idPapel = item.getValor();
					CentroCustoPapelModel centroPapel = centroDao
							.buscarCentroCustoPapelPorIdPapelEIdCentroCustoEIdCliente(idPapel, idCentroCusto,
									idClienteCentroCustoPapel);
					if (centroPapel == null) {
						centroPapeis.add(new CentroCustoPapelVO(item));
					} else {
						centroPapeis.add(new CentroCustoPapelVO(centroPapel, item.getTexto()));
					}
				}

			}

		}

		return centroPapeis;
	}

	/**
	 * Creates a user's access to a center. An existing grant for the same user, center and client
	 * is reported as already registered, and no row is added.
	 */
	public EsMensagens cadastrarCentroCustoUsuario(UUID idCentroCusto, UUID idUsuario) {
		EsMensagens esMensagens = new EsMensagens();

		if (idCentroCusto == null)
			esMensagens.adicionarNovoErro("Centro de custo é obrigatório.");

		if (idUsuario == null)
			esMensagens.adicionarNovoErro("Usuário é obrigatório.");

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			CentroCustoUsuarioModel centroUsuario = centroDao
					.buscarCentroCustoUsuarioPorIdUsuarioEIdCentroCustoEIdCliente(idUsuario, idCentroCusto,
							idClienteCentroCustoUsuario);

			if (centroUsuario == null) {

				CentroCustoModel centro = centroDao.buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);

				if (centro != null && centro.getIdCliente().equals(idClienteCentroCusto)) {

					centroUsuario = new CentroCustoUsuarioModel();

					// The grant is stored under the client of the user-access table, while the
					// center was checked against the cost-center client. The two ids are resolved
					// separately.
					centroUsuario.setIdCliente(idClienteCentroCustoUsuario);

					centroUsuario.setIdUsuario(idUsuario);

					centroUsuario.setCentro(centro);

					conexao.beginTransaction();

					try {

						centroUsuario = centroDao.gravarCentroCustoUsuario(centroUsuario);

						conexao.commitTransaction();

						esMensagens.adicionarNovoSucessoInsercao();

					} catch (Exception e) {

						conexao.rollbackTransaction();

						esMensagens.adicionar(tratarErro(e));
					}

				} else {
					esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
				}
			} else {
				esMensagens.adicionarNovoErro("Acesso do usuário já cadastrado.");
			}

		}

		return esMensagens;
	}

	/**
	 * Creates a role's access to a center, refusing a second grant for the same role, center and
	 * client.
	 */
	public EsMensagens cadastrarCentroCustoPapel(UUID idCentroCusto, UUID idPapel) {
		EsMensagens esMensagens = new EsMensagens();

		if (idCentroCusto == null)
			esMensagens.adicionarNovoErro("Centro de custo é obrigatório.");

		if (idPapel == null)
			esMensagens.adicionarNovoErro("Papel é obrigatório.");

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			CentroCustoPapelModel centroPapel = centroDao
					.buscarCentroCustoPapelPorIdPapelEIdCentroCustoEIdCliente(idPapel, idCentroCusto,
							idClienteCentroCustoPapel);

			if (centroPapel == null) {

				CentroCustoModel centro = centroDao.buscarCentroDeCustoPorIdCentroCusto(idCentroCusto);

				if (centro != null && centro.getIdCliente().equals(idClienteCentroCusto)) {

					centroPapel = new CentroCustoPapelModel();

					// The row takes the client of the role-access table, not the cost-center
					// client used to validate the center.
					centroPapel.setIdCliente(idClienteCentroCustoPapel);

					centroPapel.setIdPapel(idPapel);

					centro.setIdCentroCusto(idCentroCusto);
					centroPapel.setCentro(centro);

					conexao.beginTransaction();

					try {

						centroPapel = centroDao.gravarCentroCustoPapel(centroPapel);

						conexao.commitTransaction();

						esMensagens.adicionarNovoSucessoInsercao();

					} catch (Exception e) {

						conexao.rollbackTransaction();

						esMensagens.adicionar(tratarErro(e));
					}

				} else {
					esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
				}
			} else {
				esMensagens.adicionarNovoErro("Acesso do papel já cadastrado.");
			}

		}

		return esMensagens;
	}

	/**
	 * Deletes one user grant by its own id. A grant from another client is reported as not found,
	 * and failures during the delete are passed to tratarErro.
	 */
	public EsMensagens excluirCentroCustoUsuario(UUID idCentroCustoUsuario) {
		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		EsMensagens esMensagens = new EsMensagens();

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			CentroCustoUsuarioModel centroUsuario = centroDao
					.buscarCentroCustoUsuarioPorIdCentroCustoUsuario(idCentroCustoUsuario);

			if (centroUsuario == null || !centroUsuario.getIdCliente().equals(idClienteCentroCustoUsuario)) {
				esMensagens.adicionarNovoErro("Acesso do usuário não encontrado.");
				return esMensagens;
			}

			conexao.beginTransaction();

			try {

				centroDao.excluirCentroCustoUsuario(centroUsuario);

				conexao.commitTransaction();

				esMensagens.adicionarNovoSucessoExclusao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}

		}

		return esMensagens;
	}

	/**
	 * Deletes one role grant by its own id, with the same tenant check and error path as
	 * excluirCentroCustoUsuario.
	 */
	public EsMensagens excluirCentroCustoPapel(UUID idCentroCustoPapel) {
		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		EsMensagens esMensagens = new EsMensagens();

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			CentroCustoPapelModel centroPapel = centroDao
					.buscarCentroCustoPapelPorIdCentroCustoPapel(idCentroCustoPapel);

			if (centroPapel == null || !centroPapel.getIdCliente().equals(idClienteCentroCustoPapel)) {
				esMensagens.adicionarNovoErro("Acesso do papel não encontrado.");
				return esMensagens;
			}

			conexao.beginTransaction();

			try {

				centroDao.excluirCentroCustoPapel(centroPapel);

				conexao.commitTransaction();

				esMensagens.adicionarNovoSucessoExclusao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}

		}

		return esMensagens;
	}

	/**
	 * Administrators have access at once. Otherwise a direct user grant is checked first, then the
	 * user's roles one by one, stopping at the first match. For example, with roles r1, r2 and r3
	 * where only r2 is granted, the loop queries r1 and r2 and then stops.
	 */
	public boolean possuoAcessoAoCentroDeCusto(UUID idCentroCusto, HttpServletRequest request) {

		boolean acesso = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		if (acesso == false) {

			// The empty list is replaced by the permission lookup. A null result from it skips the
			// role loop below.
			List<UUID> idsPapeis = new ArrayList<UUID>();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

			UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
					TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

			UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
					TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

			try (Conexao conexao = new Conexao(sessaoJwt)) {

				acesso = new CentroCustoDAO(conexao).buscarCentroCustoUsuarioPorIdUsuarioEIdCentroCustoEIdCliente(
						sessaoJwt.getIdUsuario(), idCentroCusto, idClienteCentroCustoUsuario) != null;

				if (acesso == false && idsPapeis != null) {
					for (int index = 0; index < idsPapeis.size() && acesso == false; index++) {
						acesso = new CentroCustoDAO(conexao)
								.buscarCentroCustoPapelPorIdPapelEIdCentroCustoEIdCliente(idsPapeis.get(index),
										idCentroCusto, idClienteCentroCustoPapel) != null;
					}
				}

			}

		}

		return acesso;
	}

	/**
	 * Lists the children of the form's parent id, filtered by the form's type, with the usual
	 * paging, order and search.
	 */
	public CentroCustoFormularioListagem carregarTelaListagemFilhos(CentroCustoFormularioListagem formulario) {
		if (formulario == null)
			formulario = new CentroCustoFormularioListagem();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		Pagina<CentroCustoModel> paginaCentros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaCentros = new CentroCustoDAO(conexao)
					.listarCentroDeCustoFilhosPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteCentroCusto,
							formulario.getIdCentroCustoPai(), formulario.getTipo(), formulario.getNumeroPaginaAtual(),
							formulario.getRegistrosPorPagina(), formulario.getOrdenacao(), formulario.getBusca());
		}

		formulario.setPaginaCentros(converterPaginaCentroCustoModelParaCentroCustoListagemVo(paginaCentros));

		return formulario;
	}

	/**
	 * Lists centers that the DAO considers available to attach under the form's parent id,
	 * filtered by type.
	 */
	public CentroCustoFormularioListagem carregarTelaListagemPossiveisFilhos(CentroCustoFormularioListagem formulario) {
		if (formulario == null)
			formulario = new CentroCustoFormularioListagem();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		Pagina<CentroCustoModel> paginaCentros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaCentros = new CentroCustoDAO(conexao)
					.listarCentroDeCustoDisponiveisPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteCentroCusto,
							formulario.getIdCentroCustoPai(), formulario.getTipo(), formulario.getNumeroPaginaAtual(),
							formulario.getRegistrosPorPagina(), formulario.getOrdenacao(), formulario.getBusca());
		}

		formulario.setPaginaCentros(converterPaginaCentroCustoModelParaCentroCustoListagemVo(paginaCentros));

		return formulario;
	}

	/**
	 * Links a parent and a child center. Both must exist under this client, and both lookups run
	 * first, so two "not found" messages can be returned together.
	 */
	public EsMensagens cadastrar(UUID idCentroCustoPai, UUID idCentroCustoFilho) {

		EsMensagens esMensagens = new EsMensagens();

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			CentroCustoModel centroPai = centroDao.buscarCentroDeCustoPorIdCentroCusto(idCentroCustoPai);

			if (centroPai == null || !centroPai.getIdCliente().equals(idClienteCentroCusto)) {
				esMensagens.adicionarNovoErro("Grupo/Subgrupo centro de custo não encontrado.");
			}

			CentroCustoModel centroFilho = centroDao.buscarCentroDeCustoPorIdCentroCusto(idCentroCustoFilho);

			if (centroFilho == null || !centroFilho.getIdCliente().equals(idClienteCentroCusto)) {
				esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
			}

			if (esMensagens.contemErro())
				return esMensagens;

			// Only the relationship row is written. The two centers are referenced as loaded.
			RelacionamentoCentroCustoModel relacionamento = new RelacionamentoCentroCustoModel();
			relacionamento.setCentroCustoPai(centroPai);
			relacionamento.setCentroCustoFilho(centroFilho);

			conexao.beginTransaction();
			try {

				relacionamento = centroDao.gravar(relacionamento);

				conexao.commitTransaction();

				esMensagens.adicionarNovoSucessoInsercao();

			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}

			// Returning from inside the try-with-resources still closes the connection.
			return esMensagens;

		}

	}

	/**
	 * The DAO finds the relationship by parent, child and client. A null result means no such link
	 * for this client.
	 */
	public EsMensagens excluirRelacionamento(UUID idCentroCustoPai, UUID idCentroCustoFilho) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		EsMensagens esMensagens = new EsMensagens();

		try (Conexao conexao = new Conexao(sessaoJwt)) {

			CentroCustoDAO centroDao = new CentroCustoDAO(conexao);

			RelacionamentoCentroCustoModel relacionamento = centroDao.buscar(idCentroCustoPai, idCentroCustoFilho,
					idClienteCentroCusto);

			if (relacionamento == null) {
				esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
				return esMensagens;
			}

			conexao.beginTransaction();

			try {

				centroDao.excluir(relacionamento);

				conexao.commitTransaction();

				esMensagens.adicionarNovoSucessoExclusao();

			} catch (Exception e) {
				conexao.rollbackTransaction();
				// Delete failures use the foreign-key mapping, not the save-error mapping.
				esMensagens.adicionar(tratarErroAoExcluir(e));
			}

		}

		return esMensagens;

	}

	/**
	 * Dropdown of possible parent centers. These options use the two-argument constructor, so they
	 * carry no "P"/"V" flag.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoPaiPaginado(BuscaComboFormulario formulario,
			HttpServletRequest request) {
		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<CentroCustoModel> centros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centros = new CentroCustoDAO(conexao).listarCentrosCustoPorIdClientePai(idClienteCentroCusto, idUsuario,
					idsPapeis, formulario.getNome(), idClienteCentroCustoUsuario, idClienteCentroCustoPapel,
					formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
		}

		Pagina<OpcaoParaSelectCentroCusto> opcoes = new Pagina<>(centros.getRegistros().stream()
				.map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
						centro.getCodigo() + " - " + centro.getNome()))
				.collect(Collectors.toList()), centros.getQuantidadeTotal());

		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaCentroCustoDefault(formulario.idAuxiliarComoUUID()));
		}

		return opcoes;

	}

	/**
	 * Dropdown of centers that have no principal, sorted by ordenacao. The form's second auxiliary
	 * id is forwarded to the DAO in addition to the usual access filters.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoSemCentroCustoPrincipalOrdenadoPaginado(
			String ordenacao, BuscaComboFormulario formulario, HttpServletRequest request) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<CentroCustoModel> centros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centros = new CentroCustoDAO(conexao).listarCentrosCustoSemCentroCustoPrincipalPorIdClienteOrdenadoPaginado(
					idClienteCentroCusto, idUsuario, idsPapeis, formulario.idAuxiliarSegundoComoUUID(),
					formulario.getNome(), idClienteCentroCustoUsuario, idClienteCentroCustoPapel,
					formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), ordenacao);
		}

		Pagina<OpcaoParaSelectCentroCusto> opcoes = new Pagina<>(centros.getRegistros().stream()
				.map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
						centro.getCodigo() + " - " + centro.getNome(),
						centro.getCentroCustoPrincipal() == null ? "P" : "V"))
				.collect(Collectors.toList()), centros.getQuantidadeTotal());

		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaCentroCustoDefault(formulario.idAuxiliarComoUUID()));
		}

		return opcoes;

	}

	/**
	 * Unsorted variant of the no-principal dropdown, with the same second auxiliary id forwarded
	 * and the same rule for appending a preselected id.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoSemCentroCustoPrincipalPaginado(
			BuscaComboFormulario formulario, HttpServletRequest request) {
		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<CentroCustoModel> centros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centros = new CentroCustoDAO(conexao).listarCentrosCustoSemCentroCustoPrincipalPorIdClientePaginado(
					idClienteCentroCusto, idUsuario, idsPapeis, formulario.idAuxiliarSegundoComoUUID(),
					formulario.getNome(), idClienteCentroCustoUsuario, idClienteCentroCustoPapel,
					formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
		}

		Pagina<OpcaoParaSelectCentroCusto> opcoes = new Pagina<>(centros.getRegistros().stream()
				.map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
						centro.getCodigo() + " - " + centro.getNome(),
						centro.getCentroCustoPrincipal() == null ? "P" : "V"))
				.collect(Collectors.toList()), centros.getQuantidadeTotal());

		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaCentroCustoDefault(formulario.idAuxiliarComoUUID()));
		}

		return opcoes;
	}

	/**
	 * Dropdown restricted to centers linked to the given principal, still filtered by the caller's
	 * user and role access unless the caller is an administrator.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalPaginado(
			UUID idCentroCustoPrincipal, BuscaComboFormulario formulario, HttpServletRequest request) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<CentroCustoModel> centros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centros = new CentroCustoDAO(conexao)
					.listarCentrosCustoVinculadosPorIdCentroCustoPrincipalEidClientePaginado(idClienteCentroCusto,
							idUsuario, idsPapeis, idCentroCustoPrincipal, formulario.getNome(), idClienteCentroCustoUsuario,
							idClienteCentroCustoPapel, formulario.getNumeroPaginaAtual(),
							formulario.getRegistrosPorPagina());
		}

		Pagina<OpcaoParaSelectCentroCusto> opcoes = new Pagina<>(centros.getRegistros().stream()
				.map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
						centro.getCodigo() + " - " + centro.getNome(),
						centro.getCentroCustoPrincipal() == null ? "P" : "V"))
				.collect(Collectors.toList()), centros.getQuantidadeTotal());

		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaCentroCustoDefault(formulario.idAuxiliarComoUUID()));
		}

		return opcoes;

	}

	/**
	 * Sorted variant of the linked-to-principal dropdown. The sort order is the last argument to
	 * the DAO.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalOrdenadoPaginado(
			String ordenacao, UUID idCentroCustoPrincipal, BuscaComboFormulario formulario,
			HttpServletRequest request) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<CentroCustoModel> centros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centros = new CentroCustoDAO(conexao)
					.listarCentrosCustoVinculadosPorIdCentroCustoPrincipalEidClienteOrdenadoPaginado(
							idClienteCentroCusto, idUsuario, idsPapeis, idCentroCustoPrincipal, formulario.getNome(),
							idClienteCentroCustoUsuario, idClienteCentroCustoPapel, formulario.getNumeroPaginaAtual(),
							formulario.getRegistrosPorPagina(), ordenacao);
		}

		Pagina<OpcaoParaSelectCentroCusto> opcoes = new Pagina<>(centros.getRegistros().stream()
				.map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
						centro.getCodigo() + " - " + centro.getNome(),
						centro.getCentroCustoPrincipal() == null ? "P" : "V"))
				.collect(Collectors.toList()), centros.getQuantidadeTotal());

		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaCentroCustoDefault(formulario.idAuxiliarComoUUID()));
		}

		return opcoes;

	}

	/**
	 * Unlike opcoesComboCentroCustoComSolicitacaoRetirada, this variant receives models, maps them
	 * to flagged options itself, accepts the principais filter and a sort order, and can append
	 * the preselected id.
	 */
	public Pagina<OpcaoParaSelectCentroCusto> opcoesComboCentroCustoEmSolicitacaoDeRetiradaOrdenadoPaginado(String ordenacao,
			Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request) {

		UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO);

		UUID idClienteCentroCustoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);

		UUID idClienteCentroCustoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);

		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);

		UUID idUsuario = null;

		List<UUID> idsPapeis = new ArrayList<UUID>();

		if (admin == false) {

			idUsuario = sessaoJwt.getIdUsuario();

			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

		}

		Pagina<CentroCustoModel> centros;

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			centros = new CentroCustoDAO(conexao).listarCentroCustoComSolicitacaoRetiradaDisponivel(idClienteCentroCusto,
					idUsuario, idsPapeis, formulario.getNome(), idClienteCentroCustoUsuario, idClienteCentroCustoPapel,
					formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), principais, ordenacao);
		}

		Pagina<OpcaoParaSelectCentroCusto> opcoes = new Pagina<>(centros.getRegistros().stream()
				.map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
						centro.getCodigo() + " - " + centro.getNome(),
						centro.getCentroCustoPrincipal() == null ? "P" : "V"))
				.collect(Collectors.toList()), centros.getQuantidadeTotal());

		// The same first-page, full-page and not-already-listed rule as the other dropdowns
		// decides whether the preselected center is added.
		if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
				&& opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
			opcoes.getRegistros().addAll(buscarListaCentroCustoDefault(formulario.idAuxiliarComoUUID()));
		}

		return opcoes;
	}

}
