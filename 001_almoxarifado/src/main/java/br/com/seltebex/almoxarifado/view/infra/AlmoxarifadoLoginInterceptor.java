/*
 * Guards Spring MVC controller calls by login state. Methods marked @AcessoPublico pass freely,
 * while any other controller method needs a non-null, valid JWT read from the request. When that
 * check fails, preHandle throws AlmoxarifadoLoginInvalidoException, which
 * AlmoxarifadoMensagemGenericaHandler turns into HTTP 401.
 */
package br.com.seltebex.almoxarifado.view.infra;

import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;
import br.com.seltebex.autorizacao.util.jwt.TokenJwt;
import br.com.seltebex.autorizacao.util.jwt.TokenServico;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

@RequestScope
@Component
public class AlmoxarifadoLoginInterceptor implements HandlerInterceptor {

	@Override
	public boolean preHandle(final HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {

		// Handlers that are not controller methods, such as resource handlers, skip every check
		// and reach the final return true.
		if (handler instanceof HandlerMethod handlerMethod) {
			if (handlerMethod.getMethod().isAnnotationPresent(AcessoPublico.class)) {
				return true;
			}

			TokenJwt token = TokenServico.getToken(request);

			if (token != null && token.estaValido()) {
				return true;
			}

			throw new AlmoxarifadoLoginInvalidoException("Para ter acesso a esta função é necessário estar logado.");
		}

		return true;
	}
}
