/*
 * Outcome of a transmission; each constant carries a display text returned by getDescricao.
 */
package br.com.seltebex.almoxarifado.model.integracao;

public enum RegistroTransmissaoStatus {
	
	SUCESSO("Enviado com sucess"),
	ERRO("Erro na integração");
	
	private final String descricao;

	RegistroTransmissaoStatus(String descricao) {
		this.descricao = descricao;
	}
	
	public String getDescricao() {
		return this.descricao;
	}

}
