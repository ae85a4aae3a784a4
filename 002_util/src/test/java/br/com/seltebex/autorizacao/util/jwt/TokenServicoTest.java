/*
 * Exercises TokenServico and SessaoJwt together: a token is created, reissued with per-system
 * data, and read back through a mocked request's Authorization header. The second test builds bad
 * tokens by hand with the jjwt builder: expired, with its body swapped from another token, signed
 * with a different secret, or absent. It checks that none of them opens a valid session. Tokens
 * travel as "Bearer " plus the compact JWT, the same form the service writes into the response
 * header.
 */
package br.com.seltebex.autorizacao.util.jwt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.utils.tratamento.TrataData;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TokenServicoTest {

	/**
	 * Only getHeader("Authorization") is stubbed; any other call on the mock returns Mockito's
	 * default.
	 */
	private static HttpServletRequest requestCom(String cabecalho) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getHeader("Authorization")).thenReturn(cabecalho);
		return request;
	}

	private static SessaoJwt sessaoComCabecalho(String cabecalho) {
		return new SessaoJwt(requestCom(cabecalho));
	}

	@Test
	void tokenCriadoEhLidoComOsDadosDoSistema() {
		UUID idUsuario = UUID.randomUUID();
		UUID idCliente = UUID.randomUUID();
		HttpServletResponse response = mock(HttpServletResponse.class);
		String token = TokenServico.criarTokenAdicionandoNoResponse(response, idUsuario.toString(), "52998224725", "Maria");
		verify(response).addHeader("Authorization", "Bearer " + token);

		DadosPorSistema dados = new DadosPorSistema();
		dados.setIdSistema(SistemaIds.ALMOXARIFADO.getIdSistema());
		dados.setIdCliente(idCliente);
		dados.setIdClienteSca(7);
		HttpServletResponse resposta2 = mock(HttpServletResponse.class);
		// The existing token goes in with its Bearer prefix; the returned token replaces it and is
		// written to the new response.
		String tokenComDados = TokenServico.adicionarDadosPorSistemaSobrescrevendo(resposta2, "Bearer " + token, dados);
		verify(resposta2).addHeader("Authorization", "Bearer " + tokenComDados);

		SessaoJwt sessao = sessaoComCabecalho("Bearer " + tokenComDados);
		assertTrue(sessao.estaValida());
		assertEquals(idUsuario, sessao.getIdUsuario());
		assertEquals("52998224725", sessao.getCpf());
		assertEquals("Maria", sessao.getNomeUsuario());
		assertEquals(idCliente, sessao.getIdCliente(SistemaIds.ALMOXARIFADO));
		assertEquals(7, sessao.getIdClienteNoSca(SistemaIds.ALMOXARIFADO));
		// No data was added for ESOCIAL, so that system's client id is null.
		assertNull(sessao.getIdCliente(SistemaIds.ESOCIAL));

		// expira em até dez horas, sem passar da próxima meia-noite
		Date expiracao = TokenServico.getToken(requestCom("Bearer " + tokenComDados)).getDataExpiracao();
		assertTrue(expiracao.after(new Date()));
		// 10L * 60 * 60 * 1000 is 36,000,000 ms, or ten hours; the extra 1000 ms absorbs the time
		// between issuing the token and this check.
		assertFalse(expiracao.getTime() > System.currentTimeMillis() + 10L * 60 * 60 * 1000 + 1000);
		// The next midnight is taken as today at 00:00 plus one day, both computed by TrataData.
		assertFalse(expiracao.after(TrataData.adicionarDiasToDate(TrataData.ajustaHoraParaZeroHoras(new Date()), 1)));
	}

	@Test
	void tokenExpiradoAlteradoOuAusenteNaoAbreSessao() {
		// Signed with the real secret but expired one second ago, so the expiry alone makes it
		// invalid.
		String expirado = Jwts.builder().signWith(SignatureAlgorithm.HS512, ConstantesJwt.SEGREDO)
				.setExpiration(new Date(System.currentTimeMillis() - 1000))
				.claim(ConstantesJwt.CAMPO_IDUSUARIO, UUID.randomUUID().toString()).compact();
		assertFalse(sessaoComCabecalho("Bearer " + expirado).estaValida());

		String token = TokenServico.criarToken(UUID.randomUUID().toString(), "52998224725");
		assertNotNull(TokenServico.getToken(requestCom("Bearer " + token)));
		String[] partes = token.split("\\.");
		String outroCorpo = TokenServico.criarToken(UUID.randomUUID().toString(), "11144477735").split("\\.")[1];
		// The header and signature come from one token and the body from another, so the signature
		// no longer matches the content.
		assertFalse(sessaoComCabecalho("Bearer " + partes[0] + "." + outroCorpo + "." + partes[2]).estaValida());

		// Same claim and a future expiry as a good token; only the signing key differs.
		String assinadoComOutroSegredo = Jwts.builder().signWith(SignatureAlgorithm.HS512, "outro-segredo")
				.setExpiration(new Date(System.currentTimeMillis() + 60000))
				.claim(ConstantesJwt.CAMPO_IDUSUARIO, UUID.randomUUID().toString()).compact();
		assertFalse(sessaoComCabecalho("Bearer " + assinadoComOutroSegredo).estaValida());

		// A null header gives an invalid session with no user id, without throwing.
		SessaoJwt semToken = sessaoComCabecalho(null);
		assertFalse(semToken.estaValida());
		assertNull(semToken.getIdUsuario());
	}

}
