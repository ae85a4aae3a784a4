/*
 * Tests the /configuracao endpoints. It covers reading the general configuration and regenerating
 * its access key, and adding and removing links shown at /inicio/link. It also covers storing the
 * brasão image, reading the web-integration flag, and generating, listing and downloading a
 * backup. Most tests also post one invalid input and expect its validation message.
 */
package br.com.seltebex.almoxarifado.view.configuracao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ConfiguracaoRestTest extends TesteConfiguracaoBase {

	@Test
	void configuracaoLidaENovaChave() {
		// The test database's configuration is expected to have estado PR.
		assertEquals("PR", get("/configuracao").path("configuracao").path("estado").asText());
		String chave = get("/configuracao").path("configuracao").path("chaveAcesso").asText();
		// alterar-chave takes no body and returns the configuration with a new key, which must
		// differ from the key read before.
		JsonNode nova = put("/configuracao/alterar-chave", null);
		assertNotEquals(chave, nova.path("configuracao").path("chaveAcesso").asText(), texto(nova));
		JsonNode erro = post("/configuracao", Map.of("configuracao", Map.of()));
		assertTrue(texto(erro).contains("Estado de atuação é obrigatório."), texto(erro));
	}

	@Test
	void linkInseridoListadoExcluido() {
		// Eight characters from a random UUID keep the link name unique, so contains on the
		// /inicio/link text finds this run's link.
		String nome = "L" + UUID.randomUUID().toString().substring(0, 8);
		JsonNode link = post("/configuracao/link", Map.of("link", Map.of("nome", nome, "url", "https://x.example", "ordem", 1)));
		String id = link.path("link").path("id").asText();
		assertTrue(texto(get("/inicio/link")).contains(nome));
		assertTrue(texto(delete("/configuracao/link/" + id)).contains("excluído"));
		// Re-posting the same name with an ftp URL must be refused with the URL message.
		JsonNode erro = post("/configuracao/link", Map.of("link", Map.of("nome", nome, "url", "ftp://x", "ordem", 1)));
		assertTrue(texto(erro).contains("Url não é válida."), texto(erro));
	}

	@Test
	void brasaoGravadoELidoSoImagem() {
		// The bytes are a UUID string rather than a real image. The round trip compares them after
		// base64 decoding.
		byte[] imagem = UUID.randomUUID().toString().getBytes();
		Map<String, Object> brasao = Map.of("nome", "brasao.png", "nomeEntidade", "Prefeitura", "imagem", imagem,
				"mimeArquivo", "image/png", "impressaoCabecalho", "S", "impressaoMarcaDagua", "N");
		post("/configuracao/brasao", Map.of("brasao", brasao));
		JsonNode lido = get("/configuracao/brasao").path("brasao");
		assertArrayEquals(imagem, Base64.getDecoder().decode(lido.path("imagem").asText()));
		assertEquals("N", lido.path("padrao").asText());
		// Posting a text/plain file named b.txt must be refused as not being an image.
		JsonNode erro = post("/configuracao/brasao", Map.of("brasao", Map.of("nome", "b.txt", "imagem", imagem, "mimeArquivo", "text/plain")));
		assertTrue(texto(erro).contains("Arquivo não é uma imagem."), texto(erro));
	}

	@Test
	void integracaoWebLidaDoSegundoBanco() {
		assertTrue(get("/configuracao/integracao-web-ativa").asBoolean());
	}

	@Test
	void backupGeradoListadoBaixado() {
		assertTrue(get("/configuracao/mostrar-conf-bkp").asBoolean());
		JsonNode gerado = post("/configuracao/gerar-bkp", null);
		assertTrue(texto(gerado).contains("Backup feito com sucesso."), texto(gerado));
		// The first listed backup name must start with 'backup almoxarifado'.
		String nome = get("/configuracao/listar-bkps").path(0).asText();
		assertTrue(nome.startsWith("backup almoxarifado"), nome);
		// The file comes back as base64 in anexo. Its first five bytes must read PGDMP, the header
		// of a PostgreSQL custom-format dump.
		byte[] arquivo = Base64.getDecoder().decode(get("/configuracao/dowload-bkp?nomeArquivo=" + nome).path("anexo").asText());
		assertEquals("PGDMP", new String(Arrays.copyOf(arquivo, 5)));
	}
}
