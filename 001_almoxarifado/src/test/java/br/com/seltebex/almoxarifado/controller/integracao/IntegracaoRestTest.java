package br.com.seltebex.almoxarifado.controller.integracao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The integration routes over HTTP, with no token: a wrong key, then the right key stopped by the licence check. */
class IntegracaoRestTest extends IntegracaoTesteBase {

	@Test
	void chaveErradaEDepoisLicencaRecusada() {
		String errada = rest.postForObject("/integracao/cadastros/unidades",
				Map.of("chaveDeAcesso", "00000000-0000-0000-0000-000000000000", "unidades", new Object[] { Map.of("sigla", "UN") }), String.class);
		assertTrue(errada.contains("Chave de acesso inválida."), errada);
		String recusada = rest.postForObject("/integracao/movimentos/entradas", Map.of("chaveDeAcesso", chave, "entradas", new Object[] { Map.of() }),
				String.class);
		assertTrue(recusada.contains("está vencida ou é inválida."), recusada);
		String log = rest.getForObject("/integracao/log/" + chave + "/12345678909/01-01-2024/31-12-2024", String.class);
		assertTrue(log.contains("está vencida ou é inválida."), log);
	}
}
