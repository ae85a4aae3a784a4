/*
 * Creates a unit through the REST routes, renames it, and then reads the audit log for that unit's
 * nome field back through LogDAO for the user found by CPF. The unit is found again by its
 * suffixed sigla, so runs against the same client don't clash. The assertion expects two log rows:
 * an update row and then an insert row.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.log.LogDAO;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The audit log by CPF, behind the licence check: a unit renamed through its route, read back as the user the sign-in service names. */
class IntegracaoLogTest extends IntegracaoTesteBase {

	@Test
	void logDaAlteracaoDoUsuarioPorCpf() {
		// The unit's unidadeMedida must be one the server offers, so this takes the "valor" of the
		// first option the server lists.
		String medida = get("/unidade/opcoes-unidade-tce").path(0).path("valor").asText();
		post("/unidade", Map.of("unidade", Map.of("sigla", "L" + sufixo, "nome", "Antes " + sufixo, "unidadeMedida", medida)));
		// This fetches a one-row page filtered by the new sigla and takes that row's id. The sigla
		// carries sufixo, so the search should match only the unit just created.
		String id = get("/unidade?numeroPaginaAtual=1&registrosPorPagina=1&ordenacao=unidade.sigla&busca=L" + sufixo).at("/paginaUnidades/registros/0/id").asText();
		put("/unidade/" + id, Map.of("unidade", Map.of("sigla", "L" + sufixo, "nome", "Depois " + sufixo, "unidadeMedida", medida)));

		// The user id is looked up by client, system and CPF, and the same id is then used to
		// filter the log.
		UUID idUsuario = new ContaControlador().buscarIdUsuarioPorIdClienteEIdSistemaECpf(idCliente(), SistemaIds.ALMOXARIFADO.getIdSistema(),
				"11144477735");
		// This ties the log lookup to ID_USUARIO, the user id the inherited constant holds.
		assertEquals(ID_USUARIO, String.valueOf(idUsuario));
		long agora = System.currentTimeMillis();
		// The window runs from one hour back (3,600,000 ms) to one minute ahead (60,000 ms), so it
		// covers the two writes made above.
		List<Object> linhas = new LogDAO(conexao).listarLogPorIdClienteEIdUsuario(idUsuario, new Timestamp(agora - 3_600_000), new Timestamp(agora + 60_000));
		// the columns LogControlador maps to acao, nomeObjeto, valorChavePrimaria, nomeCampo, valorAnterior and valorNovo
		List<String> nome = linhas.stream().map(l -> (Object[]) l).filter(c -> id.equals(c[13]) && "nome".equals(c[15]))
				.map(c -> c[8] + " " + c[11] + ": " + c[16] + " -> " + c[17]).toList();
		// Each row is formatted as "acao objeto: anterior -> novo". The insert has no previous
		// value, so concatenation prints "null". The expected list puts the update (acao 1) before
		// the insert (acao 0), so it relies on the order the DAO returns.
		assertEquals(List.of("1 UNIDADE: Antes " + sufixo + " -> Depois " + sufixo, "0 UNIDADE: null -> Antes " + sufixo), nome);
	}
}
