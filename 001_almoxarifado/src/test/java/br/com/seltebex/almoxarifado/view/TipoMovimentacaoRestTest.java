/*
 * Tests /tipo-movimentacao. Two entry types are created: an OUTROS one, and a COMBUSTIVEL one
 * whose tipoEntrada is taken from the server's options. They are listed, read, renamed and
 * deleted. The rules checked are a required name, a required fuel exit type, and uniqueness of the
 * combination of name, type and category.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TipoMovimentacaoRestTest extends CadastroRestBase {

	@Test
	void cadastraListaLeAlteraEExclui() throws Exception {
		String nome = "Compra " + sufixo();
		JsonNode criado = post("/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("nome", nome, "categoria", "OUTROS", "tipo", "ENTRADA")));
		assertSucesso(criado);
		// Takes the option at index 1 of the fuel entry list, so that list must hold at least two
		// entries.
		String entradaCombustivel = get("/tipo-movimentacao/listar-tipo-entrada-combustivel").get(1).get("valor").asText();
		assertSucesso(post("/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("nome", nome + " posto", "categoria", "COMBUSTIVEL", "tipo", "ENTRADA", "tipoEntrada", entradaCombustivel))));

		JsonNode pagina = get("/tipo-movimentacao?" + PAGINA + "&ordenacao=tipoMovimentacao.nome&busca=" + nome).get("paginaTiposMovimentacoes");
		assertEquals(2, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		String id = criado.at("/tipoMovimentacao/id").asText();
		// Ordered by name, 'Compra X' sorts before 'Compra X posto'. The OUTROS type is therefore
		// registro 0 and the fuel type registro 1.
		assertEquals(id, pagina.at("/registros/0/id").asText());
		String combustivel = pagina.at("/registros/1/id").asText();

		assertEquals(entradaCombustivel, get("/tipo-movimentacao/" + combustivel).at("/tipoMovimentacao/tipoEntrada").asText());
		assertSucesso(put("/tipo-movimentacao/" + id, Map.of("tipoMovimentacao", Map.of("nome", nome + " direta", "categoria", "OUTROS", "tipo", "ENTRADA"))));
		assertEquals(nome + " direta", get("/tipo-movimentacao/" + id).at("/tipoMovimentacao/nome").asText());
		assertEquals(1, linhasLog("TIPOMOVIMENTACAO", id, 1));
		assertSucesso(delete("/tipo-movimentacao/" + combustivel));
		assertMensagem(get("/tipo-movimentacao/" + combustivel), "Tipo de movimentação não encontrada.");
	}

	@Test
	void regrasDoTipoDeMovimentacao() {
		assertMensagem(post("/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("categoria", "OUTROS", "tipo", "SAIDA"))), "Nome é obrigatório.");
		// A COMBUSTIVEL SAIDA needs an exit type, and this body sends none.
		assertMensagem(post("/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("nome", "Queima", "categoria", "COMBUSTIVEL", "tipo", "SAIDA"))),
				"Tipo de saída de combustível é obrigatório.");
		String nome = "Consumo " + sufixo();
		assertSucesso(post("/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("nome", nome, "categoria", "OUTROS", "tipo", "SAIDA"))));
		// The same name, category and type posted a second time must be refused.
		assertMensagem(post("/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("nome", nome, "categoria", "OUTROS", "tipo", "SAIDA"))),
				"Já existe um tipo de movimentação com o mesmo nome, tipo e categoria.");
		// For OUTROS, the first movement type offered is expected to be ENTRADA.
		assertEquals("ENTRADA", get("/tipo-movimentacao/opcoes-tipo-movimentacao/OUTROS").at("/0/valor").asText());
	}
}
