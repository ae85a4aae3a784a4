package br.com.seltebex.almoxarifado.controller.integracao;

import br.com.seltebex.almoxarifado.TesteRestBase;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The inbound integration behind the licence check (which the sign-in stand-in always refuses): the client's
 * settings and access key are made through /configuracao, then each test runs, on a connection of the
 * integration user, the steps an import controller takes after the check (validation of each record, then
 * gravar in one transaction), with the settings its access key selects.
 */
abstract class IntegracaoTesteBase extends TesteRestBase {

	protected static String chave;

	protected final String s = Integer.toString((int) (System.nanoTime() % 900_000) + 100_000);

	protected final int n = Integer.parseInt(s);

	protected Conexao conexao;

	protected ConfiguracaoModel configuracao;

	@BeforeEach
	void abrir() {
		if (chave == null) {
			if (get("/configuracao").path("configuracao").path("id").isNull()) {
				post("/configuracao", Map.of("configuracao", Map.of("estado", "PR", "quantidadeLnhasTabelas", 10,
						"diferencaOrdemRetirada", "N", "conferenciaCega", "N", "permiteCadastrarProduto", "S")));
			}
			chave = put("/configuracao/alterar-chave", null).path("configuracao").path("chaveAcesso").asText();
		}
		conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO);
		configuracao = new ConfiguracaoControlador().retornarConfiguracao(chave, conexao);
	}

	@AfterEach
	void fechar() {
		conexao.close();
	}

	protected UUID idCliente() {
		return configuracao.getIdCliente();
	}

	/** Calls a (private) method of the controller by name and argument count. */
	protected static Object chamar(Object alvo, String metodo, Object... argumentos) {
		for (Method m : alvo.getClass().getDeclaredMethods()) {
			if (m.getName().equals(metodo) && m.getParameterCount() == argumentos.length) {
				m.setAccessible(true);
				try {
					return m.invoke(alvo, argumentos);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException(metodo);
	}

	protected RegistroRecepcaoModel recepcao(RegistroRecepcaoTipo tipo) {
		return new RegistroRecepcaoControlador().registrarRecepcao(new MockHttpServletRequest(), conexao, idCliente(), tipo);
	}

	/**
	 * What receberX does after the licence check: each record validated (an error is reported under its
	 * code and the record left out), the valid ones written by gravar in one transaction.
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<RespostaSimplificadaVO> importar(List<T> registros, Function<T, Object> codigo, Function<T, String> validar,
			Function<List<T>, Object> gravar) {
		List<RespostaSimplificadaVO> erros = new ArrayList<>();
		List<T> validos = new ArrayList<>();
		for (T registro : registros) {
			String erro = validar.apply(registro);
			if (erro == null || erro.isBlank()) {
				validos.add(registro);
			} else {
				Object c = codigo.apply(registro);
				erros.add(c instanceof Integer ? new RespostaSimplificadaVO((Integer) c, erro) : new RespostaSimplificadaVO((String) c, erro));
			}
		}
		conexao.beginTransaction();
		try {
			erros.addAll((List<RespostaSimplificadaVO>) gravar.apply(validos));
			conexao.commitTransaction();
		} catch (RuntimeException e) {
			conexao.rollbackTransaction();
			throw e;
		}
		return erros;
	}

	protected static <T> T json(String json, Class<T> classe) {
		return TratadorJson.tratarJson(json, classe);
	}

	protected static String mensagens(List<RespostaSimplificadaVO> erros) {
		StringBuilder texto = new StringBuilder();
		erros.forEach(e -> texto.append(e.getCodigo()).append(": ").append(e.getMensagem()).append('\n'));
		return texto.toString();
	}
}
