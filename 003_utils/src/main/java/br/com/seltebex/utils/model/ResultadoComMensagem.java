/*
 * Pairs a result of any type with an EsMensagens message collection, so an operation can return
 * both.
 */
package br.com.seltebex.utils.model;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

public class ResultadoComMensagem<T> {
	
	private EsMensagens esMensagens;
	private T resultado;
	
	public ResultadoComMensagem() {
		
		// Starts with an empty message set so toString can call contemErro without a null check.
		esMensagens = new EsMensagens();
		
	}
	
	public ResultadoComMensagem(EsMensagens esMensagens, T resultado) {
		
		this.esMensagens = esMensagens;
		this.resultado = resultado;
		
	}
	
	public EsMensagens getEsMensagens() {
		return esMensagens;
	}
	
	public void setEsMensagens(EsMensagens esMensagens) {
		this.esMensagens = esMensagens;
	}
	
	public T getResultado() {
		return resultado;
	}
	
	public void setResultado(T resultado) {
		this.resultado = resultado;
	}
	
	@Override
	public String toString() {
		
		// When the messages contain an error, they are printed instead of the result; otherwise
		// the result is printed, or "null" when it is null.
		if (this.esMensagens.contemErro()) {
			return this.esMensagens.getMensagens().toString();
		}
		
		return String.valueOf(resultado);
		
	}

}
