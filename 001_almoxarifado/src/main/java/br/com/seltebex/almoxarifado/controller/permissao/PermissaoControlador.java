/*
 * Answers permission questions for the logged-in user by calling remote authorization services
 * with the JWT taken from the HTTP request. The session supplies the user and client ids and the
 * request supplies the token, so every method needs both. One method sends a form naming a view
 * class and a permission level, then reads back its error flag. The other two call GET endpoints
 * on the account service and parse the text reply into role ids or an admin flag.
 */
package br.com.seltebex.almoxarifado.controller.permissao;

import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.autorizacao.util.endpointconta.ChamadorEndPointContaViaWs;
import br.com.seltebex.autorizacao.util.jwt.TokenServico;
import br.com.seltebex.autorizacao.util.permissao.VerificaPermissaoViaWs;
import br.com.seltebex.autorizacao.util.permissao.VerificarPermissaoFormulario;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Classe utilizada para verificar as permissões da tela de acordo com o usuário e outros critérios.
 */
public class PermissaoControlador {
	/**
	 * The current user's session, fixed at construction and read by every check for the user and
	 * client ids.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;
	/**
	 * Prepended to the short view class name so the remote check receives a fully qualified name.
	 */
	private static String PREFIXONOMECLASSVIEW = "br.com.seltebex.almoxarifado.view.";


	/**
	 * Construtor da classe.
	 *
	 * @param sessaoJwt Sessão JWT do usuário atual.
	 */
	public PermissaoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}


	/**
	 * Verifica se o usuário atual tem permissão de acesso a uma determinada classe (tela) quanto a um determinado nível de permissão.
	 *
	 * @param nomeClassView A classe (tela) a ser verificada.
	 * @param request A request HTTP
	 * @param permissao O nível de permissão a ser verificado.
	 *
	 * @return um valor boolean indicando se o usuário tem permissão.
	 */
	public boolean verificarPermissaoUsuario(String nomeClassView, HttpServletRequest request, NivelPermissao permissao) {

		VerificarPermissaoFormulario formulario = new VerificarPermissaoFormulario();
		// getIdUsuario is dereferenced here, so the session must hold a user id.
		formulario.setIdUsuario(sessaoJwt.getIdUsuario().toString());
		// For example, "produto.ProdutoView" becomes
		// "br.com.seltebex.almoxarifado.view.produto.ProdutoView".
		formulario.setNomeClasse(PREFIXONOMECLASSVIEW + nomeClassView);
		formulario.setNivelPermissaoSolicitada(permissao);

		String tokenJwt = TokenServico.getTokenString(request);

		// The service returns the form with its messages filled in. Any error message, whatever
		// its cause, counts as denied; otherwise access is granted.
		formulario = new VerificaPermissaoViaWs().verificarPermissao(formulario, tokenJwt, null);
		if (formulario.getEsMensagens().contemErro()) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Retorna os papéis do usuário atual no sistema Almoxarifado.
	 *
	 * @param request A request HTTP
	 *
	 * @return uma lista de UUID dos papéis do usuário atual.
	 */
	public List<UUID> buscarIdPapeisUsuario(HttpServletRequest request) {

		// pega o token JWT
		String tokenJwt = TokenServico.getTokenString(request);

		// pega o id do cliente
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		// pega o id do sistema
		UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();

		// monta o end point da ação a ser chamada
		String endPoint = "papeis/id-papeis-usuario-sistema/" + idCliente.toString() + "/" + idSistema.toString();
		// executa o metodo
		String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint, tokenJwt, null);

		// Starts empty, so a null or blank reply yields an empty list rather than null.
		List<UUID> ids = new ArrayList<>();
		// verifica se resultado nao is null ou empty
		if (json != null && !json.isBlank()) {
			// transforma a lista de id String em lista de ids UUID
			List<String> lista = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
			if (lista != null) {
				// Each entry must be a valid UUID string. A malformed entry makes UUID.fromString
				// throw IllegalArgumentException, and the whole call fails instead of skipping
				// that entry.
				ids = lista.stream().map(i -> UUID.fromString(i)).collect(Collectors.toList());
			}
		}

		// The ids keep the order in which they appear in the reply.
		return ids;
	}


	/**
	 * Verifica se usuário é administrador do sistema Almoxarifado.
	 *
	 * @param request A request HTTP
	 *
	 * @return um valor boolean indicando se o usuário é ou não administrador.
	 */
	public boolean verificarSeEhAdministrador(HttpServletRequest request) {

		// verifica se o usuário é ADMINISTRADOR

		// pega o token JWT
		String tokenJwt = TokenServico.getTokenString(request);

		// pega o id do cliente
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		// pega o id do sistema
		UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();

		// monta o end point da ação a ser chamada
		String endPoint = "usuario-administrador/" + idSistema.toString() + "/" + idCliente.toString();
		// executa o metodo
		String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint, tokenJwt, null);

		// Defaults to false, so a null or blank reply means the user is not an administrator.
		boolean admin = false;
		// verifica se resultado nao is null ou empty
		if (json != null && !json.isBlank()) {
			// Only the exact text true counts. A reply such as TRUE, a quoted "true" or true with
			// surrounding whitespace yields false.
			admin = json.equals("true");
		}

		return admin;

	}
}
