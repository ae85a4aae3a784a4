package br.com.seltebex.utils.front.mensagem;

/**
 * Mensagem do sistema.
 */
public class Mensagem {

	private final String mensagem;
	private final TipoMensagem tipo;

	/**
	 * Construtor.
	 *
	 * @param mensagem
	 *            a mensagem.
	 * @param tipo
	 *            o tipo da mensagem.
	 */
	protected Mensagem(final String mensagem, final TipoMensagem tipo) {

		super();

		this.mensagem = mensagem;
		this.tipo = tipo;
	}

	public String getMensagem() {
		return this.mensagem;
	}

	public TipoMensagem getTipo() {
		return this.tipo;
	}

	/**
	 * VERDADEIRO se está marcada para ser exibida em um PopUp.
	 *
	 * @return um Boolean.
	 */
	public Boolean isPopup() {
		return this.tipo.isPopup();
	}

	/**
	 * VERDADEIRO se for uma mensagem de sucesso.
	 *
	 * @return um Boolean.
	 */
	public Boolean isSucesso() {
		return this.tipo.isSucesso();
	}

	/**
	 * VERDADEIRO se for uma mensagem informativa.
	 *
	 * @return um Boolean.
	 */
	public Boolean isAviso() {
		return this.tipo.isAviso();
	}

	/**
	 * VERDADEIRO se for uma mensagem de erro.
	 *
	 * @return um Boolean.
	 */
	public Boolean isErro() {
		return this.tipo.isErro();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.tipo + "[" + this.mensagem + "]";
	}

}
