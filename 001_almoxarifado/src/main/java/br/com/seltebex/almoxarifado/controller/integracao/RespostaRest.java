/*
 * Result of one call to an outside web service: the HTTP status code (-1 when the call itself
 * failed) and the body that came back, or the error body.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import lombok.Data;

@Data
public class RespostaRest {

	private int codigo;
	private String mensagem;
}
