/*
 * Checks the e-SUS integration end to end. It starts ServidorEsus on port 8091 and removes every
 * configured integration. It then creates a unit, a product, a supplier and an e-SUS transfer
 * while no integration is configured. Saving the integration and calling enviar must then leave
 * one successful transmission per record in REGISTROTRANSMISSAO. With a wrong password, a later
 * product's transmission is expected to fail and appear in registros-erros. The right password is
 * restored at the end.
 */
package br.com.seltebex.almoxarifado.view.configuracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.view.movimento.MovimentoRestBase;
import br.com.seltebex.stubs.hosts.ServidorEsus;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.BindException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Records made while the client has no e-SUS integration are sent by /configuracao/integracoes/enviar; refusals are listed. */
class IntegracaoEsusRestTest extends MovimentoRestBase {

	/**
	 * Must match the port passed to ServidorEsus.start.
	 */
	private static final String URL_ESUS = "http://localhost:8091";

	@Test
	void pendenciasEnviadasEErroRegistrado() throws Exception {
		try {
			ServidorEsus.start(8091);
		} catch (BindException e) {
			// the stand-in already runs
		}
		// Without nomeCliente the integration is refused, so none is saved by this post.
		JsonNode erro = post("/configuracao/integracoes", Map.of("integracao", Map.of("nome", "ESUS", "url", URL_ESUS)));
		assertTrue(erro.toString().contains("Nome do cliente no Esus é obrigatório."), erro.toString());
		// Deletes any integration left by earlier runs, so the records created next are not sent
		// as they are made.
		for (JsonNode integracao : get("/configuracao/integracoes")) {
			delete("/configuracao/integracoes/" + integracao.path("id").asText());
		}

		String s = sufixo().toUpperCase();
		post("/unidade", Map.of("unidade", Map.of("sigla", s, "nome", "Caixa " + s, "unidadeMedida", get("/unidade/opcoes-unidade-tce").at("/0/valor").asText())));
		// The sigla search with one record per page returns this unit. Its id becomes the
		// material's codigoUnidadeFornecimento.
		String unidade = get("/unidade?numeroPaginaAtual=1&registrosPorPagina=1&ordenacao=unidade.sigla&busca=" + s).at("/paginaUnidades/registros/0/id").asText();
		Map<String, Object> material = Map.of("codigoMaterial", "M" + s, "codigoUnidadeFornecimento", unidade);
		String produto = novoProduto(material);
		// The new supplier reuses the cnpj of the existing fornecedor and has pessoa as its
		// person.
		String novoFornecedor = post("/fornecedor", Map.of("fornecedor", Map.of("pessoaFornecedor", pessoa, "nomeFantasia", "Forn " + s,
				"cnpj", get("/fornecedor/" + fornecedor).at("/fornecedor/cnpj").asText()))).at("/fornecedor/id").asText();
		entrar(produto, depositoA, agora, 3, 10.0, "L1", agora + 400 * DIA);
		// The stock entry is what the transfer draws from. Its id is looked up by depositoA,
		// fornecedor and product name, then sent as idEntradaProduto.
		String entradaProduto = get("/transferencia-esus/listar-entradas-paginada/" + depositoA + "/" + fornecedor + "?registrosPorPagina=10&nome="
				+ get("/produto/" + produto).at("/produto/nome").asText()).at("/registros/0/valor").asText();
		String transferencia = post("/transferencia-esus", Map.of("transferencia", Map.of("idTipoMovimentacao", tipos.get("TRANSFERENCIA_ESUS"),
				"data", agora, "idDeposito", depositoA, "idFornecedor", fornecedor, "idPessoaServidor", pessoa, "notaFiscal", "NF", "empenho", 1),
				"produtos", List.of(Map.of("idProduto", produto, "quantidade", 1, "valorUnitario", 10, "valorTotal", 10, "idEntradaProduto", entradaProduto))))
				.at("/transferencia/id").asText();

		// A mutable HashMap is used because Map.of is immutable. This lets the same map have its
		// password changed and later restored.
		Map<String, Object> integracao = new java.util.HashMap<>(Map.of("nome", "ESUS", "url", URL_ESUS, "login", "almoxarifado",
				"senha", "esus-almoxarifado", "nomeCliente", "Prefeitura Municipal de Exemplo", "ativo", "S"));
		String id = post("/configuracao/integracoes", Map.of("integracao", integracao)).at("/integracao/id").asText();
		// The counts are read as soon as the call returns, so the sending must be finished by
		// then.
		assertTrue(post("/configuracao/integracoes/enviar", null).toString().contains("Processo concluído"));
		assertEquals(1, enviados("IDPRODUTO", produto));
		assertEquals(1, enviados("IDFORNECEDOR", novoFornecedor));
		assertEquals(1, enviados("IDMOVIMENTOSAIDA", transferencia));

		integracao.put("senha", "errada");
		put("/configuracao/integracoes/" + id, Map.of("integracao", integracao));
		// With the wrong password, this product's transmission must fail. The failure must be the
		// first entry returned by registros-erros/1/10.
		novoProduto(Map.of("codigoMaterial", "E" + s, "codigoUnidadeFornecimento", unidade));
		JsonNode erros = get("/configuracao/integracoes/registros-erros/1/10");
		assertTrue(erros.at("/registros/0/mensagem").asText().contains("Cliente, usuário ou senha inválidos."), erros.toString());
		// Restores the working password, so the integration stays usable after the test.
		integracao.put("senha", "esus-almoxarifado");
		put("/configuracao/integracoes/" + id, Map.of("integracao", integracao));
	}

	/** Successful e-SUS transmissions recorded for one record. */
	private static int enviados(String coluna, String id) throws Exception {
		// Reads the database URL and credentials from the configuration properties and queries the
		// table directly over JDBC rather than through the REST API.
		ConfiguracaoDTO configuracao = new ConfiguracaoFactory().lerConfigProperties();
		try (Connection conexao = DriverManager.getConnection(configuracao.getBdUrl(), configuracao.getBdUsuario(), configuracao.getBdSenha());
				PreparedStatement consulta = conexao.prepareStatement(
						"SELECT COUNT(*) FROM REGISTROTRANSMISSAO WHERE NOME = 'ESUS' AND STATUS = 'SUCESSO' AND " + coluna + " = ?")) {
			consulta.setString(1, id);
			try (ResultSet resultado = consulta.executeQuery()) {
				// COUNT(*) always yields exactly one row, so the result of next() is not checked.
				resultado.next();
				return resultado.getInt(1);
			}
		}
	}
}
