package br.com.seltebex.almoxarifado.controller.integracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.log.LogDAO;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The audit log by CPF, behind the licence check: the user the sign-in service names, and the rows of that user. */
class IntegracaoLogTest extends IntegracaoTesteBase {

	@Test
	void logDoUsuarioPorCpf() {
		put("/configuracao", Map.of("configuracao", Map.of("estado", "PR", "quantidadeLnhasTabelas", 10, "diferencaOrdemRetirada", "N",
				"conferenciaCega", "N", "permiteCadastrarProduto", "S")));
		UUID idUsuario = new ContaControlador().buscarIdUsuarioPorIdClienteEIdSistemaECpf(idCliente(), SistemaIds.ALMOXARIFADO.getIdSistema(),
				"11144477735");
		assertEquals(ID_USUARIO, String.valueOf(idUsuario));
		long agora = System.currentTimeMillis();
		List<Object> linhas = new LogDAO(conexao).listarLogPorIdClienteEIdUsuario(idUsuario, new Timestamp(agora - 3_600_000), new Timestamp(agora + 60_000));
		assertFalse(linhas.isEmpty());
	}
}
