/*
 * Unchecked business-rule exception, so throwers need no throws clause; its constructors pass
 * message and cause straight to RuntimeException.
 */
package br.com.seltebex.almoxarifado.webservice.exception;

public class ExceptionBusiness extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExceptionBusiness(String msg) {
		super(msg);
	}

	public ExceptionBusiness(String message, Throwable e) {
		super(message, e);
	}

	public ExceptionBusiness(Throwable e) {
		super(e);
	}

}
