/*
 * Covers /pessoa and /fornecedor. criarPessoa posts a person and returns the id found by searching
 * its exact name. The person test builds an individual and a company whose responsavel is that
 * individual. The supplier test builds one of each and registers both as suppliers. Deletions are
 * checked against references: a person still named as a responsavel, or still linked to a
 * supplier, cannot be removed.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PessoaFornecedorRestTest extends CadastroRestBase {

	/**
	 * Fixed documents reused by every test. The create calls expect both to pass the server's
	 * CPF/CNPJ check, whereas 12345678900 in regrasDaPessoa is expected to fail it.
	 */
	private static final String CPF = "52998224725";
	private static final String CNPJ = "11222333000181";

	/**
	 * The nome must be unique to this run, because the returned id is taken from a search by that
	 * name.
	 */
	private String criarPessoa(Map<String, Object> pessoa, String nome) {
		assertSucesso(post("/pessoa", Map.of("pessoa", pessoa)));
		return idDe(get("/pessoa?" + PAGINA + "&ordenacao=pessoa.nome&busca=" + nome).at("/paginaPessoas/registros"), "nome", nome);
	}

	@Test
	void pessoaCadastraListaLeAlteraEExclui() throws Exception {
		String nome = "Maria " + sufixo();
		String fisica = criarPessoa(Map.of("tipo", "FISICA", "nome", nome, "cpfCnpj", CPF, "sexo", "F"), nome);
		String juridica = criarPessoa(Map.of("tipo", "JURIDICA", "nome", nome + " Ltda", "cpfCnpj", CNPJ, "responsavel", fisica), nome + " Ltda");

		JsonNode pagina = get("/pessoa?" + PAGINA + "&ordenacao=pessoa.nome&busca=" + nome).get("paginaPessoas");
		assertEquals(2, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		// Ordered by pessoa.nome, 'Maria X' sorts before 'Maria X Ltda', so the individual is
		// registro 0.
		assertEquals(fisica, pagina.at("/registros/0/id").asText());
		assertEquals(fisica, get("/pessoa/" + juridica).at("/pessoa/responsavel").asText());
		idDe(get("/pessoa/listar-pessoas-fisicas-paginada?" + PAGINA + "&nome=" + nome).get("registros"), "texto", nome);

		// The PUT resends every field with only the name changed.
		assertSucesso(put("/pessoa/" + fisica, Map.of("pessoa", Map.of("tipo", "FISICA", "nome", nome + " Lima", "cpfCnpj", CPF, "sexo", "F"))));
		assertEquals(nome + " Lima", get("/pessoa/" + fisica).at("/pessoa/nome").asText());
		assertEquals(1, linhasLog("PESSOA", fisica, 1));
		// The individual is still the company's responsavel, so its deletion is refused. Only the
		// company is deleted, and the individual stays in place.
		assertMensagem(delete("/pessoa/" + fisica), "Pessoa está sendo utilizada no cadastro de pessoa. Exclusão não permitida.");
		assertSucesso(delete("/pessoa/" + juridica));
		assertMensagem(get("/pessoa/" + juridica), "Pessoa não encontrada.");
	}

	@Test
	void regrasDaPessoa() {
		assertMensagem(post("/pessoa", Map.of("pessoa", Map.of())), "Tipo é obrigatório.");
		assertMensagem(post("/pessoa", Map.of("pessoa", Map.of("tipo", "FISICA", "nome", "Sem CPF valido", "cpfCnpj", "12345678900"))), "CPF informado não é valido.");
		assertMensagem(post("/pessoa", Map.of("pessoa", Map.of("tipo", "JURIDICA", "nome", "Sem CNPJ"))), "CNPJ é obrigatório.");
		assertEquals("FISICA", get("/pessoa/listar-tipo-pessoas").at("/0/valor").asText());
	}

	@Test
	void fornecedorCadastraListaLeAlteraEExclui() throws Exception {
		String nome = "Papelaria " + sufixo();
		String fisica = criarPessoa(Map.of("tipo", "FISICA", "nome", nome + " dono", "cpfCnpj", CPF), nome + " dono");
		String juridica = criarPessoa(Map.of("tipo", "JURIDICA", "nome", nome + " Ltda", "cpfCnpj", CNPJ), nome + " Ltda");
		// The company must already be offered by the supplier's person lookup, where it is matched
		// by its id in valor.
		idDe(get("/fornecedor/listar-pessoas-paginada?" + PAGINA + "&nome=" + nome).get("registros"), "valor", juridica);

		JsonNode criado = post("/fornecedor", Map.of("fornecedor", Map.of("pessoaFornecedor", juridica, "nomeFantasia", nome, "cnpj", CNPJ, "responsavel", fisica)));
		assertSucesso(criado);
		// The second supplier is built on the individual, carries the CPF in the cnpj field and
		// has no responsavel. Its creation is still expected to succeed.
		assertSucesso(post("/fornecedor", Map.of("fornecedor", Map.of("pessoaFornecedor", fisica, "nomeFantasia", nome + " ME", "cnpj", CPF))));
		JsonNode pagina = get("/fornecedor?" + PAGINA + "&ordenacao=fornecedor.nomeFantasia&busca=" + nome).get("paginaFornecedores");
		assertEquals(2, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		// The id comes from the POST response. 'Papelaria X' sorts before 'Papelaria X ME', so the
		// first supplier is registro 0.
		String id = criado.at("/fornecedor/id").asText();
		assertEquals(id, pagina.at("/registros/0/id").asText());

		assertEquals("JURIDICA", get("/fornecedor/" + id).at("/fornecedor/tipoFornecedor").asText());
		assertSucesso(put("/fornecedor/" + id, Map.of("fornecedor", Map.of("pessoaFornecedor", juridica, "nomeFantasia", nome + " Central", "cnpj", CNPJ))));
		assertEquals(nome + " Central", get("/fornecedor/" + id).at("/fornecedor/nomeFantasia").asText());
		assertEquals(1, linhasLog("FORNECEDOR", id, 1));
		// The company is deleted first and is refused because the supplier still references it.
		// Only then is the supplier itself deleted.
		assertMensagem(delete("/pessoa/" + juridica), "Pessoa está sendo utilizada no cadastro de fornecedor. Exclusão não permitida.");
		assertSucesso(delete("/fornecedor/" + id));
		assertMensagem(get("/fornecedor/" + id), "Fornecedor não encontrado.");

		// The validation checks come after the cleanup. A missing cnpj is refused, and with an
		// empty body the nome fantasia message is the one reported.
		assertMensagem(post("/fornecedor", Map.of("fornecedor", Map.of("pessoaFornecedor", juridica, "nomeFantasia", nome))), "CNPJ é obrigatório.");
		assertMensagem(post("/fornecedor", Map.of("fornecedor", Map.of())), "Nome fantasia é obrigatório.");
	}
}
