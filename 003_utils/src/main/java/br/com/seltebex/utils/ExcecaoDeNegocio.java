package br.com.seltebex.utils;

/**
 * Erro de regra de negócio, com a mensagem a ser mostrada ao usuário.
 */
public class ExcecaoDeNegocio extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExcecaoDeNegocio(String mensagem) {
		super(mensagem);
	}

}
