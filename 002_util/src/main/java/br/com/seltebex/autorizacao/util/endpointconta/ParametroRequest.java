package br.com.seltebex.autorizacao.util.endpointconta;

/**
 * Cabeçalho (nome e valor) enviado numa requisição ao Conta.
 */
public class ParametroRequest {

	private String nome;
	private String valor;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

}
