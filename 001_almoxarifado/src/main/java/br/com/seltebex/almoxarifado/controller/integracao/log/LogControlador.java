/*
 * Serves the integration log: for a client found by its access key (with a valid licence) and a
 * user found by CPF in the sign-in service, returns as JSON text the audit rows that LogDAO reads
 * between the two dates (dd-MM-yyyy, the final day included whole), one LogModel per changed
 * field, newest first. A wrong date, key, licence or CPF gives a RespostaSimplificadaVO with the
 * message, also as JSON text.
 */
package br.com.seltebex.almoxarifado.controller.integracao.log;

import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.log.LogDAO;
import br.com.seltebex.almoxarifado.model.log.LogModel;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import com.google.gson.Gson;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LogControlador {

	/**
	 * Dates arrive day first with dashes, such as 05-03-2024; any other layout throws
	 * DateTimeParseException.
	 */
	private static final DateTimeFormatter FORMATO_DATA = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	/**
	 * The dates are parsed before any connection is opened, so a bad date is answered at once.
	 * Both the rejections and the result come back as JSON text, not exceptions.
	 */
	public String listarLog(final String chaveAcesso, final String cpf, final String dataInicial, final String dataFinal) {
		Timestamp inicio;
		Timestamp fim;
		try {
			inicio = Timestamp.valueOf(LocalDate.parse(dataInicial, FORMATO_DATA).atStartOfDay());
			// atTime(LocalTime.MAX) ends the range at 23:59:59.999999999, so 05-03-2024 to
			// 05-03-2024 covers that whole day.
			fim = Timestamp.valueOf(LocalDate.parse(dataFinal, FORMATO_DATA).atTime(LocalTime.MAX));
		} catch (DateTimeParseException e) {
			return mensagem("Data inválida, informe dd-MM-yyyy.");
		}

		List<Object> linhas;
		// try-with-resources closes the connection on every return inside the block, including the
		// three early rejections.
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
			if (configuracao == null) {
				return mensagem("Chave de acesso inválida.");
			}
			// The checks run in order: key, then licence, then CPF. An expired licence is reported
			// even when the CPF is also wrong.
			if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
				return mensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
			}

			UUID idUsuario = new ContaControlador().buscarIdUsuarioPorIdClienteEIdSistemaECpf(configuracao.getIdCliente(),
					SistemaIds.ALMOXARIFADO.getIdSistema(), cpf);
			if (idUsuario == null) {
				return mensagem("Usuário não encontrado.");
			}
			// Each row arrives as an Object holding an Object[] with at least 18 columns, read
			// below by position.
			linhas = new LogDAO(conexao).listarLogPorIdClienteEIdUsuario(idUsuario, inicio, fim);
		}

		List<LogModel> logs = new ArrayList<>();
		for (Object linha : linhas) {
			Object[] coluna = (Object[]) linha;
			// Column 9 is formatted as dd/MM/yyyy and column 10 as HH:mm:ss. The system id and the
			// requested cpf are added to every entry.
			logs.add(new LogModel(texto(coluna[0]), texto(coluna[1]), texto(coluna[2]), inteiro(coluna[3]), inteiro(coluna[4]),
					texto(coluna[5]), texto(coluna[6]), inteiro(coluna[7]), inteiro(coluna[8]), data(coluna[9], "dd/MM/yyyy"),
					data(coluna[10], "HH:mm:ss"), texto(coluna[11]), texto(coluna[12]), texto(coluna[13]), texto(coluna[14]),
					texto(coluna[15]), texto(coluna[16]), texto(coluna[17]), SistemaIds.ALMOXARIFADO.getIdSistemaString(), cpf));
		}
		// When no rows match, the result is the JSON text [].
		return new Gson().toJson(logs);
	}

	private String mensagem(final String mensagem) {
		// A rejection stays a JSON object that the caller can parse in the same way as a result.
		return new Gson().toJson(new RespostaSimplificadaVO(mensagem));
	}

	private String texto(final Object valor) {
		return valor == null ? null : valor.toString();
	}

	private Integer inteiro(final Object valor) {
		// Accepts any Number subtype; intValue drops any fraction.
		return valor == null ? null : ((Number) valor).intValue();
	}

	private String data(final Object valor, final String formato) {
		// A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
		// is shared. It uses the JVM default time zone, and a value that is not a Date throws
		// ClassCastException.
		return valor == null ? null : new SimpleDateFormat(formato).format((Date) valor);
	}
}
