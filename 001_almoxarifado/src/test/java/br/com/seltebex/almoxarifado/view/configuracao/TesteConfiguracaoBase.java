/*
 * Shared base for the configuration tests. Before each test it reads the backup folder from the
 * properties, creates it, and then stores fixed client settings: a POST when /configuracao has no
 * id yet, otherwise a PUT. A response flagged with "erro":true aborts the test, carrying the
 * response text. texto gives assertion messages a printable form even for null nodes.
 */
package br.com.seltebex.almoxarifado.view.configuracao;

import br.com.seltebex.almoxarifado.TesteRestBase;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

/** The client's settings saved through /configuracao (first save creates them) before each test. */
abstract class TesteConfiguracaoBase extends TesteRestBase {

	protected static final String ID_CLIENTE = "497cd89f-f202-41e4-aa51-4c95b1d037ce";

	@BeforeEach
	void garantirConfiguracao() {
		String pastaBkp = new ConfiguracaoFactory().lerConfigProperties().getLocalBkpBanco();
		// The backup folder is created before it is sent as localBkp, so the settings point at a
		// folder that exists.
		new File(pastaBkp).mkdirs();
		Map<String, Object> corpo = Map.of("configuracao", Map.of("estado", "PR", "diferencaOrdemRetirada", "N",
				"quantidadeLnhasTabelas", 10, "tamanhoMaximoAnexo", 5, "localBkp", pastaBkp, "diaBackup", "TODOS"));
		JsonNode atual = get("/configuracao");
		JsonNode resposta = atual.path("configuracao").path("id").isNull() ? post("/configuracao", corpo)
				: put("/configuracao", corpo);
		if (resposta.toString().contains("\"erro\":true")) {
			throw new IllegalStateException(resposta.toString());
		}
	}

	/**
	 * Prints a null node as "null", so it can be concatenated into assertion messages without a
	 * NullPointerException.
	 */
	protected static String texto(JsonNode no) {
		return no == null ? "null" : no.toString();
	}
}
