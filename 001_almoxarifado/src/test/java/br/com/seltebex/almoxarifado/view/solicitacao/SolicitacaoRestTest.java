/*
 * Imports one purchase request by invoking SolicitacaoImportacaoControlador's validarSolicitacao
 * and gravar through chamar, then reads it back over HTTP. The JSON points every reference
 * (person, place, product and integration id) at codigoBase. The assertions expect the names read
 * back to combine codigoBase and sufixo.
 */
package br.com.seltebex.almoxarifado.view.solicitacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.controller.integracao.IntegracaoTesteBase;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao.SolicitacaoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao.SolicitacaoImportacaoControlador;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** A request imported behind the licence check, read back through the listing and the detail routes. */
class SolicitacaoRestTest extends IntegracaoTesteBase {

	@Test
	void solicitacaoImportadaNaListagemENoDetalhe() {
		cadastrarMestres();
		SolicitacaoImportacaoControlador sol = new SolicitacaoImportacaoControlador();
		RegistroRecepcaoModel r = recepcao(RegistroRecepcaoTipo.SOLICITACAO);
		// The whole import must yield an empty string from mensagens. Each request is validated by
		// its getIdSolicitacao, then the list is saved.
		assertEquals("", mensagens(importar(json("{solicitacoes:[{codEntidade:1,exercicio:2024,codSolicitacao:7,tipoSolicitacao:1,"
				+ "descricaoTipoSolicitacao:'Compra',data:'03/06/2024',pessoaSolicitante:" + codigoBase + ",codLocal:" + codigoBase + ",idSolicitacao:" + codigoBase
				+ ",produtos:[{sequencia:1,codigoProduto:" + codigoBase + ",lote:1,item:1,quantidade:2}]}]}", SolicitacaoEnvioVO.class).getSolicitacoes(),
				x -> x.getIdSolicitacao(), x -> (String) chamar(sol, "validarSolicitacao", x, conexao, idCliente()),
				l -> chamar(sol, "gravar", l, true, configuracao, r, conexao))));

		// The search term is the requester's name with this test's sufixo, and exactly one match
		// is expected on the first page of ten.
		JsonNode lista = get("/solicitacao?numeroPaginaAtual=1&registrosPorPagina=10&ordenacao=solicitacao.data&busca=Pessoa " + sufixo)
				.path("paginaSolicitacoes");
		assertEquals(1, lista.path("quantidadeTotal").asInt(), lista.toString());
		JsonNode linha = lista.path("registros").get(0);
		assertEquals(codigoBase + " - Centro " + sufixo, linha.path("nomeCentroCusto").asText());
		JsonNode detalhe = get("/solicitacao/" + linha.path("id").asText());
		// The id sent as idSolicitacao comes back as idSolicitacaoIntegracao.
		assertEquals(codigoBase, detalhe.at("/solicitacao/idSolicitacaoIntegracao").asInt(), detalhe.toString());
		assertEquals("Pessoa " + sufixo, detalhe.at("/solicitacao/nomePessoaSolicitante").asText());
		assertEquals(codigoBase + " - Produto " + sufixo, detalhe.at("/produtos/0/nomeProduto").asText());
		assertEquals(2, detalhe.at("/produtos/0/quantidade").asInt());

		// A random UUID matches no request, so the route answers with the not-found message in the
		// body.
		JsonNode busca = get("/solicitacao/" + UUID.randomUUID());
		assertTrue(busca.toString().contains("Solicitação não encontrada."), busca.toString());
	}
}
