/*
 * Stand-in for the maker's data-access library (br.com.seltebex.dao), written from its callers:
 * holds the entity classes in which Conexao writes the audit log (LOG and LOGCAMPO rows).
 */
package br.com.seltebex.dao.log;

import br.com.seltebex.utils.dao.interfaces.ILog;
import br.com.seltebex.utils.dao.interfaces.ILogCampo;

public class LogInstanciador {

	private static volatile Class<? extends ILog> classeLog;
	private static volatile Class<? extends ILogCampo> classeLogCampo;

	public static void setClasseLog(Class<? extends ILog> classe) {
		classeLog = classe;
	}

	public static void setClasseLogCampo(Class<? extends ILogCampo> classe) {
		classeLogCampo = classe;
	}

	/** A new log row, or null when no log class was given yet. */
	public static ILog novoLog() {
		return instanciar(classeLog);
	}

	/** A new log field row, or null when no log field class was given yet. */
	public static ILogCampo novoLogCampo() {
		return instanciar(classeLogCampo);
	}

	private static <T> T instanciar(Class<? extends T> classe) {
		if (classe == null) {
			return null;
		}
		try {
			return classe.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Não foi possível instanciar " + classe.getName(), e);
		}
	}
}
