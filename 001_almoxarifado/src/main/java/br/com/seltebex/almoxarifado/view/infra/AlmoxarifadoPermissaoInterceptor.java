/*
 * Decides before each controller method runs whether the request may proceed, and throws instead
 * of returning false when it may not. Methods of Spring Boot's BasicErrorController and methods
 * marked AcessoPublico pass straight through. Any other method needs a valid session JWT; a
 * RequerPermissao level of LOGADO is then enough. Otherwise the user id, action id, controller
 * class name and required level are sent with the request's token to VerificaPermissaoViaWs, and
 * any error in its reply stops the request.
 */
package br.com.seltebex.almoxarifado.view.infra;

import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.autorizacao.util.jwt.TokenServico;
import br.com.seltebex.autorizacao.util.permissao.VerificaPermissaoViaWs;
import br.com.seltebex.autorizacao.util.permissao.VerificarPermissaoFormulario;
import br.com.seltebex.utils.ExcecaoDeNegocio;
import br.com.seltebex.utils.front.mensagem.Mensagem;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Classe interceptadora de permissão.
 *
 */
@RequestScope
@Component
public class AlmoxarifadoPermissaoInterceptor implements HandlerInterceptor {

	/**
	 * Request-scoped session built from the current request; estaValida must hold before
	 * getIdUsuario is read below.
	 */
	@Autowired
	private AlmoxarifadoSessaoJwt sessaoJwt;
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		// Handlers that are not controller methods, such as static resources, skip every check and
		// reach the final return true.
		if (handler instanceof HandlerMethod) {
			//erros http
			if ( ((HandlerMethod)handler).getBeanType().getName().contains("BasicErrorController")) {
				return true;
			}
			HandlerMethod handlerMethod = ((HandlerMethod)handler);
			//verifica se tem acesso público
			if(handlerMethod.getMethod().isAnnotationPresent(AcessoPublico.class)) {
				return true;
			}
			//esta autenticado ?
			if(sessaoJwt.estaValida()) {
				//basta estar logado
				if(handlerMethod.getMethod().isAnnotationPresent(RequerPermissao.class)) {
					NivelPermissao nivelPermissaoRequerido = handlerMethod.getMethod().getAnnotation(RequerPermissao.class).permissao();
					// LOGADO ends the check here, with no remote permission call.
					if(NivelPermissao.LOGADO.equals(nivelPermissaoRequerido)) {
						return true;
					}
				}
				//obtem o usuario da sessão
				UUID idUsuario = sessaoJwt.getIdUsuario();
				//define as variaveis a ser consultadas
				String idAcao = null;
				String nomeClasseRest = null;
				// Without RequerPermissao the class name and action id stay null and the level
				// defaults to read access.
				NivelPermissao nivelPermissao = NivelPermissao.LOGADO_PODE_LER;
				if (handlerMethod.getMethod().isAnnotationPresent(RequerPermissao.class)) {
					nomeClasseRest = handlerMethod.getBeanType().getName();
					nivelPermissao = handlerMethod.getMethod().getAnnotation(RequerPermissao.class).permissao();
					String temId = handlerMethod.getMethod().getAnnotation(RequerPermissao.class).idAcao();
					// A blank idAcao such as " " is treated as absent and stays null.
					if (temId != null && !temId.trim().isEmpty()) {
						idAcao = temId;
					}
				}
				//obtem o token
				String tokenJwt = TokenServico.getTokenString(request);
				//obtem a permissao
				VerificarPermissaoFormulario formulario = new VerificarPermissaoFormulario();
				formulario.setIdUsuario(idUsuario.toString());
				formulario.setIdAcao(idAcao);
				formulario.setNomeClasse(nomeClasseRest);
				formulario.setNivelPermissaoSolicitada(nivelPermissao);
				// The returned form replaces the sent one, so the messages checked next come from
				// the reply.
				formulario = new VerificaPermissaoViaWs().verificarPermissao(formulario, tokenJwt, null);
				if (formulario.getEsMensagens().contemErro()) {
					// Only the text of the first message reaches the exception.
					throw new ExcecaoDeNegocio(((Mensagem) formulario.getEsMensagens().getMensagens().iterator().next()).getMensagem());
				}
				return true;
			}else {
				// Reached when the session is not valid and the method is not public.
				throw new AlmoxarifadoLoginInvalidoException("Para ter acesso a esta função é necessário estar logado.");
			}
		}
		return true;
	}
}
