package br.com.seltebex.autorizacao.util.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Contexto SSL padrão da JVM, usado quando não há keystore configurado.
 */
public class InstanciadorContextoDefaultSsl {

	/**
	 * Esta classe não pode ser instanciada
	 */
	private InstanciadorContextoDefaultSsl() {
	}

	/**
	 * @return o contexto SSL padrão, ou nulo quando não pode ser obtido
	 */
	public static SSLContext getContextoSsl() {
		try {
			return SSLContext.getDefault();
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

}
