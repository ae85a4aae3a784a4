package br.com.seltebex.almoxarifado.view.infra;

import br.com.seltebex.autorizacao.util.jwt.SessaoJwt;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Classe serve para obter a informação da sessão para ver os acessos
 * e obter o usuário.
 *
 */
@Component
@RequestScope
public class AlmoxarifadoSessaoJwt extends SessaoJwt {

	public AlmoxarifadoSessaoJwt(HttpServletRequest request) {
		super(request);
	}

}
