/*
 * Business exception for a failed integration reply that can carry the parsed error body.
 */
package br.com.seltebex.almoxarifado.webservice.exception;

import br.com.seltebex.almoxarifado.webservice.dto.json.RespostaErro;

public class RespostaIntegracaoWebException extends ExceptionBusiness {

	private static final long serialVersionUID = 1L;
	private RespostaErro respostaErroPadrao = null;
	
	public RespostaIntegracaoWebException(String msg) {
		super(msg);
	}
	
	public RespostaIntegracaoWebException(String msg, RespostaErro respostaErro) {
		// Builds the message from a fixed prefix, msg and causa: msg "falha" with causa "timeout"
		// ends in "falha / Detalhes: timeout". A null respostaErro fails here with a
		// NullPointerException.
		super("WebPlano: " + msg + " / Detalhes: " + respostaErro.getCausa());
		this.respostaErroPadrao = respostaErro;
	}

	public RespostaErro getRespostaErroPadrao() {
		return respostaErroPadrao;
	}

	public void setRespostaErroPadrao(RespostaErro respostaErroPadrao) {
		this.respostaErroPadrao = respostaErroPadrao;
	}

}
