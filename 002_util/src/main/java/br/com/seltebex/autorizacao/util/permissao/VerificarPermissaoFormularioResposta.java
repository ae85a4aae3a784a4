/*
 * Reduces a checked form to a reply: ok is true only when its messages hold no error, and
 * mensagemErro is then left empty.
 */
package br.com.seltebex.autorizacao.util.permissao;

import br.com.seltebex.utils.front.mensagem.Mensagem;

public class VerificarPermissaoFormularioResposta {

	
	private Boolean ok = false;
	private String mensagemErro = "";
	
	public VerificarPermissaoFormularioResposta(VerificarPermissaoFormulario formulario) {
		/*
		 * Se houver uma mensagem de erro, é porque não está ok
		 */ 
		this.ok = (formulario.getEsMensagens().contemErro() == false);
		
		if (formulario.getEsMensagens().contemErro()) {
			// Takes the text of whichever message the iterator yields first; any further messages
			// are dropped.
			this.mensagemErro = ((Mensagem) formulario.getEsMensagens().getMensagens().iterator().next()).getMensagem();
		}
	}
	
	
	
	public Boolean getOk() {
		return ok;
	}
	public void setOk(Boolean ok) {
		this.ok = ok;
	}
	public String getMensagemErro() {
		return mensagemErro;
	}
	public void setMensagemErro(String mensagemErro) {
		this.mensagemErro = mensagemErro;
	}

	
	
}
