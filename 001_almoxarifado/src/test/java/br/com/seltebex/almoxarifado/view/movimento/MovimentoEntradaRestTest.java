/*
 * Tests stock entries through the movement base's helpers: average cost, read back, edit,
 * attachments and PDF, a closed period, and the accounting look-up. Each test uses a new product,
 * so every list it filters by product holds only its own entries. The last test starts a local
 * HTTP server on port 8092, makes an entry, and marks it directly in the database as an accounting
 * entry. It then expects the read-back entry to show the liquidation fields.
 */
package br.com.seltebex.almoxarifado.view.movimento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.stubs.hosts.ServidorWebPlano;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MovimentoEntradaRestTest extends MovimentoRestBase {

	@Test
	void entradaEmDoisPrecosFazOCustoMedio() {
		String produto = novoProduto();
		// 6 units at 10 and 4 at 15 give 60 plus 60 = 120 for 10 units, so the average below is
		// 12.
		assertTrue(mensagens(entrar(produto, depositoA, agora, 6, 10.0, "L1", agora + 400 * DIA)).contains("\"sucesso\":true"));
		entrar(produto, depositoA, agora, 4, 15.0, "L2", agora + 500 * DIA);

		assertEquals(10.0, estoque(produto, depositoA));
		assertEquals(12.0, custoMedio(produto, depositoA));

		JsonNode lista = get("/movimento-entrada?ordenacao=numero&idProduto=" + produto).path("paginaEntradas").path("registros");
		// The product is new, so exactly its two entries are listed.
		assertEquals(2, lista.size());
		String id = lista.get(0).path("id").asText();
		assertEquals(produto, get("/movimento-entrada/" + id).path("produtos").get(0).path("idProduto").asText());

		// The attachment travels as a base64 string inside the JSON, with its name and MIME type.
		JsonNode anexo = post("/movimento-entrada/" + id + "/anexos", Map.of("nome", "nota.txt", "mimeArquivo", "text/plain", "anexo", "bm90YQ=="));
		assertTrue(mensagens(anexo).contains("\"sucesso\":true"), mensagens(anexo));
		assertEquals("nota.txt", get("/movimento-entrada/" + id + "/anexos").get(0).path("nome").asText());

		// Calls the underlying client directly, with the headers from cabecalho, and reads the
		// body as raw bytes.
		byte[] pdf = rest.exchange("/movimento-entrada/entrada-pdf/" + id, org.springframework.http.HttpMethod.GET,
				new org.springframework.http.HttpEntity<>(cabecalho()), byte[].class).getBody();
		// A PDF file begins with the bytes "%PDF", so only its first five bytes are read.
		assertTrue(new String(pdf, 0, 5).startsWith("%PDF"));
	}

	/** An entry read back, edited to another quantity and saved, keeps the new quantity. */
	@Test
	void entradaAlteradaGuardaANovaQuantidade() {
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 6, 10.0, "L1", agora + 400 * DIA);
		// The JSON Pointer reads the first record's id in one call.
		String id = get("/movimento-entrada?ordenacao=numero&idProduto=" + produto).at("/paginaEntradas/registros/0/id").asText();

		JsonNode formulario = get("/movimento-entrada/" + id);
		((ObjectNode) formulario.at("/produtos/0")).put("quantidadeMultiplicador", 8).put("valorTotal", 80);
		JsonNode resposta = put("/movimento-entrada/" + id, formulario);
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));
		// The edited field is the quantity multiplier, and the record read back reports 8 in its
		// quantity field.
		assertEquals(8.0, get("/movimento-entrada/" + id).at("/produtos/0/quantidade").asDouble());
	}

	@Test
	void periodoFechadoRecusaEntrada() {
		// Closes a month long past, so no other test's current-date movements fall in it.
		post("/fechamento/fechamento", Map.of("fechamento", Map.of("mes", "JANEIRO", "ano", 2001)));
		// Noon in the middle of the month, in the JVM's time zone, stays inside that month.
		long janeiro2001 = java.sql.Timestamp.valueOf("2001-01-15 12:00:00").getTime();

		JsonNode erro = entrar(novoProduto(), depositoA, janeiro2001, 1, 1.0, null, null);
		assertTrue(mensagens(erro).contains("O período já está fechado"), mensagens(erro));
	}

	/** An entry flagged as coming from the accounting system shows the liquidation that the WebPlano look-up returns. */
	@Test
	void entradaMarcadaTrazALiquidacaoDoWebPlano() throws Exception {
		try {
			ServidorWebPlano.start(8092);
		} catch (java.net.BindException e) {
			// the stand-in already runs on that port
		}
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 1, 1.0, null, null);
		String id = get("/movimento-entrada?ordenacao=numero&idProduto=" + produto).path("paginaEntradas").path("registros").get(0).path("id").asText();
		// The database settings are read from the same properties file the application uses.
		ConfiguracaoDTO banco = new ConfiguracaoFactory().lerConfigProperties();
		// The marking is done in SQL because no route in these tests sets these columns; it runs
		// before the read below.
		try (Connection conexao = DriverManager.getConnection(banco.getBdUrl(), banco.getBdUsuario(), banco.getBdSenha());
				PreparedStatement marcar = conexao.prepareStatement("UPDATE movimentoentrada SET movimentointegracaoweb = 'S', codliquidacaoweb = 15, "
						+ "exercicioliquidacaoweb = 2024 WHERE idmovimentoentrada = ?")) {
			marcar.setString(1, id);
			marcar.executeUpdate();
		}

		// Only the liquidation number was written to the row, so the commitment number and the
		// bidding type must come from the look-up.
		JsonNode entrada = get("/movimento-entrada/" + id).path("entrada");
		assertEquals(15, entrada.path("numeroLiquidacao").asInt(), entrada.toString());
		assertEquals(345, entrada.path("numeroEmpenho").asInt());
		assertEquals("Pregao Eletronico", entrada.path("modalidadeLicitacao").asText());
	}
}
