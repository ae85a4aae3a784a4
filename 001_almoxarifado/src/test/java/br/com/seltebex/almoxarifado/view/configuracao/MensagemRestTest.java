package br.com.seltebex.almoxarifado.view.configuracao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.controller.mensagem.TarefaGravaMensagem;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collection;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class MensagemRestTest extends TesteConfiguracaoBase {

	@Test
	void tarefaDoGerenciadorRodaParaOsClientesDaFila() throws Exception {
		Collection<UUID> fila;
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_CRIADOR)) {
			fila = new ConfiguracaoDAO(conexao).listarTodosIdClientes();
		}
		assertTrue(fila.contains(UUID.fromString(ID_CLIENTE)), String.valueOf(fila));
		TarefaGravaMensagem tarefa = new TarefaGravaMensagem(UUID.fromString(ID_CLIENTE));
		tarefa.start();
		tarefa.join(60000);
		assertTrue(tarefa.acabou());

		JsonNode pagina = get("/mensagens?numeroPaginaAtual=1&registrosPorPagina=10").path("paginaMensagens");
		assertTrue(pagina.has("quantidadeTotal"), texto(pagina));
		assertTrue(texto(post("/mensagens", null)).contains("\"sucesso\":true"));
		assertTrue(texto(post("/mensagens/" + UUID.randomUUID(), null)).contains("Mensagem não encontrada."));
	}
}
