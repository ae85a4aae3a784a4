/*
 * Unchecked exception for business-rule failures; the no-argument and cause-only constructors fall
 * back to a generic message, and AlmoxarifadoMensagemGenericaHandler answers it with HTTP 422.
 */
package br.com.seltebex.almoxarifado.view.infra;

public class AlmoxarifadoBusinessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private static final String MENSAGEM_GENERICA = "Erro ao processar regra de negócio.";
	
	public AlmoxarifadoBusinessException() {
		super(MENSAGEM_GENERICA);
	}

	public AlmoxarifadoBusinessException(Throwable t) {
		super(MENSAGEM_GENERICA, t);
	}
	
	public AlmoxarifadoBusinessException(String message, Throwable t) {
		super(message, t);
	}
	
	public AlmoxarifadoBusinessException(String message) {
		super(message);
	}
}
