/*
 * Unchecked exception for failed login checks; AlmoxarifadoMensagemGenericaHandler answers it with
 * HTTP 401.
 */
package br.com.seltebex.almoxarifado.view.infra;

public class AlmoxarifadoLoginInvalidoException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AlmoxarifadoLoginInvalidoException() {
		super("Login Inválido");
	}

	public AlmoxarifadoLoginInvalidoException(String mensagem) {
		super(mensagem);
	}
}
