/*
 * Checks two kinds of favourite through the REST helpers. Screen links saved under one screen's
 * route can be read and deleted under another's, and they show in the general list. A deleting
 * call answers true while the link exists and false once it is gone. The depot favourite holds one
 * depot per user: marking another replaces it, and marking the same one again clears it.
 */
package br.com.seltebex.almoxarifado.view.deposito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class FavoritoRestTest extends TesteDepositoBase {

	@Test
	void favoritosDasTelas() {
		String link = "deposito-" + unico();
		assertEquals(link, texto(post("/deposito/favorito", link), "link"));
		// Saved through the label screen but read below through the general list, so links are not
		// kept apart by screen.
		post("/etiqueta-endereco/favorito", link + "-b");
		assertEquals(link, texto(get("/deposito-endereco/favorito/" + link), "link"));
		assertTrue(get("/favorito").toString().contains(link + "-b"));

		assertTrue(delete("/deposito/favorito/" + link).asBoolean());
		assertTrue(delete("/favorito/" + link + "-b").asBoolean());
		// The same link was already deleted through the depot route, so the general route now
		// finds nothing and answers false.
		assertFalse(delete("/favorito/" + link).asBoolean());
		assertFalse(get("/favorito").toString().contains(link));
	}

	@Test
	void depositoFavoritoEhUmPorUsuario() {
		String sufixo = unico();
		String idA = deposito("FavA " + sufixo, "Y" + sufixo);
		String idB = deposito("FavB " + sufixo, "Z" + sufixo);
		post("/deposito/deposito-favorito", Map.of("idDeposito", idA));
		assertEquals(idA, texto(get("/endereco-produto/deposito-favorito"), "idDeposito"));
		// Marking B replaces A rather than adding to it, so the next read shows B and the lookup
		// for A yields null.
		post("/deposito/deposito-favorito", Map.of("idDeposito", idB));
		assertEquals(idB, texto(get("/deposito/deposito-favorito"), "idDeposito"));
		assertNull(get("/deposito/deposito-favorito/" + idA));

		// Posting the depot that is already the favourite toggles it off, and the response carries
		// a null idDeposito.
		JsonNode desmarcado = post("/deposito/deposito-favorito", Map.of("idDeposito", idB));
		assertTrue(desmarcado.path("idDeposito").isNull(), desmarcado.toString());
		post("/deposito/deposito-favorito", Map.of("idDeposito", idA));
		assertTrue(delete("/deposito/deposito-favorito/" + idA).asBoolean());
		assertNull(get("/deposito/deposito-favorito"));
	}

	@Test
	void permissoesELinhasDasTabelas() {
		// Creates the settings, with ten table lines, only when none exist yet, so the line count
		// below is greater than zero.
		garantirConfiguracao();
		assertTrue(get("/deposito-endereco/alterar").asBoolean());
		assertTrue(get("/endereco-produto/inserir-excluir").asBoolean());
		assertTrue(get("/deposito/linhas-tabelas").asInt() > 0);
	}
}
