/*
 * Exercises the address-label routes end to end through the shared REST helpers. The first test
 * creates two labels from the same report resources and finds their ids by description. It then
 * deactivates one, checks that only the active label is offered for depot addresses, and prints a
 * depot address PDF with it. Last, it deletes the inactive label and checks it is gone. The second
 * test checks the validation messages for a bad file and for an almost empty form.
 */
package br.com.seltebex.almoxarifado.view.deposito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class EtiquetaEnderecoRestTest extends TesteDepositoBase {

	/**
	 * Starts from a HashMap copy because Map.of is immutable, and both the file loop below and the
	 * caller (which sets "ativo" to "N") add entries afterwards.
	 */
	private static Map<String, Object> etiqueta(String descricao) throws Exception {
		Map<String, Object> etiqueta = new HashMap<>(Map.of("quantidadeColunas", 1, "quantidadePorPagina", 1,
				"descricao", descricao, "ativo", "S"));
		// The same base name is read twice; the extension picks the key, so "jasper" goes to
		// arquivoJasper and "jrxml" to arquivoJrxml.
		for (String extensao : new String[] { "jasper", "jrxml" }) {
			try (InputStream arquivo = EtiquetaEnderecoRestTest.class
					.getResourceAsStream("/relatorio/etiqueta/deposito/endereco/Etiquetas." + extensao)) {
				etiqueta.put(extensao.equals("jasper") ? "arquivoJasper" : "arquivoJrxml", arquivo.readAllBytes());
			}
		}
		return etiqueta;
	}

	/**
	 * Scans only the first page of up to 1000 labels and returns null when no description matches,
	 * so callers rely on the suffix making the description unique.
	 */
	private String idPelaDescricao(String descricao) {
		for (JsonNode etiqueta : get("/etiqueta-endereco?numeroPaginaAtual=1&registrosPorPagina=1000")
				.path("paginaEtiquetasEndereco").path("registros")) {
			if (descricao.equals(texto(etiqueta, "descricao"))) {
				return texto(etiqueta, "id");
			}
		}
		return null;
	}

	@Test
	void cadastraEtiquetaEImprimeEnderecosComEla() throws Exception {
		String sufixo = unico();
		assertMensagem(post("/etiqueta-endereco", Map.of("etiquetaEndereco", etiqueta("Etiqueta A " + sufixo))), "sucesso");
		assertMensagem(post("/etiqueta-endereco", Map.of("etiquetaEndereco", etiqueta("Etiqueta B " + sufixo))), "sucesso");
		String idA = idPelaDescricao("Etiqueta A " + sufixo);
		String idB = idPelaDescricao("Etiqueta B " + sufixo);
		// Both labels were built with one column, so reading one back proves the create stored the
		// map's fields.
		assertEquals(1, get("/etiqueta-endereco/" + idA).path("etiquetaEndereco").path("quantidadeColunas").asInt());

		Map<String, Object> alterada = etiqueta("Etiqueta B alterada " + sufixo);
		alterada.put("ativo", "N");
		assertMensagem(put("/etiqueta-endereco/" + idB, Map.of("etiquetaEndereco", alterada)), "atualizado");
		// Filters the options by the suffix, so only this run's labels can appear.
		String opcoes = get("/deposito-endereco/etiqueta-endereco-paginado?numeroPaginaAtual=1&registrosPorPagina=1000&nome=" + sufixo).toString();
		// Label B was saved with ativo "N", so it must be missing from the options while A stays;
		// the options text is the failure message.
		assertTrue(opcoes.contains(idA) && !opcoes.contains(idB), opcoes);

		// The depot gets one address whose barcode is the depot prefix plus "B7"; that barcode is
		// what the printed PDF must contain.
		String idDeposito = deposito("Etiquetas " + sufixo, "L" + sufixo);
		post("/deposito-endereco", Map.of("endereco", Map.of("idDeposito", idDeposito, "descricao", "Balcao 7",
				"endereco", "B7", "codigoBarras", "L" + sufixo + "B7", "bloqueado", "N")));
		byte[] pdf = chamar(HttpMethod.GET, "/deposito-endereco/endereco-deposito-pdf/" + idDeposito + "/" + idA + "/1",
				null, byte[].class).getBody();
		assertTrue(DepositoEnderecoRestTest.textoDoPdf(pdf).contains("L" + sufixo + "B7"));

		// Deletes the inactive label B, which is not used by any address; A, used for printing, is
		// left in place.
		assertMensagem(delete("/etiqueta-endereco/" + idB), "Registro excluído com sucesso.");
		assertMensagem(get("/etiqueta-endereco/" + idB), "Etiqueta do endereço não encontrado.");
	}

	@Test
	void regrasDaEtiqueta() {
		// Byte arrays of one and two bytes are not report files, so the server answers with a
		// format error even though every other field is filled.
		JsonNode ruim = post("/etiqueta-endereco", Map.of("etiquetaEndereco", Map.of("arquivoJasper", new byte[] { 1, 2 },
				"arquivoJrxml", new byte[] { 1 }, "quantidadeColunas", 1, "quantidadePorPagina", 1, "descricao", "Ruim", "ativo", "S")));
		assertMensagem(ruim, "Formato do arquivo fora do padrão");
		// Only an empty description is sent; a single response carries all three messages, and
		// each assertion searches its whole text.
		JsonNode vazia = post("/etiqueta-endereco", Map.of("etiquetaEndereco", Map.of("descricao", "")));
		assertMensagem(vazia, "Arquivo .jasper é obrigatório.");
		assertMensagem(vazia, "Descrição é obrigatório.");
		assertMensagem(vazia, "Quantidade de colunas é obrigatório.");
	}
}
