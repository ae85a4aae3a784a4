/*
 * Tests depot structure levels. Each new level is attached under the previous level of the same
 * depot. Listings show each level's path of names and its depth, and the /nome route gives the
 * lowest level. It also covers renaming, deleting, and the rules on duplicate names, missing names
 * and deleting a level that has children below it.
 */
package br.com.seltebex.almoxarifado.view.deposito;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DepositoEstruturaRestTest extends TesteDepositoBase {

	private Map<String, Object> estrutura(String idDeposito, String nome, String sigla) {
		return Map.of("estrutura", Map.of("idDeposito", idDeposito, "nome", nome, "sigla", sigla, "quantidadeMedia", 2));
	}

	@Test
	void cadaEstruturaFicaAbaixoDaAnterior() {
		String sufixo = unico();
		String idDeposito = deposito("Estrutura " + sufixo, "R" + sufixo);
		// Rua is created first, so it has no parent; Prateleira, created next, gets Rua as its
		// idEstruturaPai.
		String idRua = texto(post("/deposito-estrutura", estrutura(idDeposito, "Rua", "R")).path("estrutura"), "id");
		JsonNode prateleira = post("/deposito-estrutura", estrutura(idDeposito, "Prateleira", "P"));
		assertEquals(idRua, texto(prateleira.path("estrutura"), "idEstruturaPai"));
		String idPrateleira = texto(prateleira.path("estrutura"), "id");

		JsonNode estruturas = get("/deposito-estrutura/estruturas/" + idDeposito).path("estruturas");
		// nomeComPai joins the names with " > ", and nivel counts from 1 at the top, so the second
		// level is 2.
		assertEquals("Rua > Prateleira", texto(estruturas.get(1), "nomeComPai"));
		assertEquals(2, estruturas.get(1).path("nivel").asInt());
		// The /nome route returns the name of the last level, Prateleira here.
		assertEquals("Prateleira", texto(get("/deposito-estrutura/nome/" + idDeposito), "nome"));

		assertMensagem(put("/deposito-estrutura/" + idPrateleira, estrutura(idDeposito, "Gaveta", "G")), "atualizado");
		assertEquals("Gaveta", texto(get("/deposito-estrutura/" + idPrateleira).path("estrutura"), "nome"));
		// Deleting the last level leaves only Rua.
		assertMensagem(delete("/deposito-estrutura/" + idPrateleira), "Registro excluído com sucesso.");
		assertEquals(1, get("/deposito-estrutura/estruturas/" + idDeposito).path("estruturas").size());
	}

	@Test
	void regrasDaEstrutura() {
		String sufixo = unico();
		String idDeposito = deposito("Regras estrutura " + sufixo, "T" + sufixo);
		String idRua = texto(post("/deposito-estrutura", estrutura(idDeposito, "Rua", "R")).path("estrutura"), "id");
		post("/deposito-estrutura", estrutura(idDeposito, "Caixa", "C"));

		// Reusing a name is refused even with a different sigla, so the check is on the name.
		assertMensagem(post("/deposito-estrutura", estrutura(idDeposito, "Rua", "R2")),
				"Já existe uma estrutura de depósito com o mesmo nome.");
		assertMensagem(post("/deposito-estrutura", Map.of("estrutura", Map.of("idDeposito", idDeposito, "sigla", "X"))),
				"Nome é obrigatório.");
		// Rua still has Caixa below it, so its deletion is refused.
		assertMensagem(delete("/deposito-estrutura/" + idRua), "Estrutura do depósito não pode ser excluída por conter filhos.");
	}
}
