package br.com.seltebex.utils.front.mensagem;

/**
 *
 *         Tipos de mensagem.
 */
public enum TipoMensagem {

	SUCESSO,
	SUCESSO_POPUP,
	AVISO,
	AVISO_POPUP,
	ERRO,
	ERRO_POPUP;

	/**
	 * VERDADEIRO se está marcada para ser exibida em um PopUp.
	 *
	 * @return um Boolean.
	 */
	public Boolean isPopup() {
		return this.equals(SUCESSO_POPUP) || this.equals(AVISO_POPUP) || this.equals(ERRO_POPUP);
	}

	/**
	 * VERDADEIRO se for uma mensagem de sucesso.
	 *
	 * @return um Boolean.
	 */
	public Boolean isSucesso() {
		return this.equals(SUCESSO_POPUP) || this.equals(SUCESSO);
	}

	/**
	 * VERDADEIRO se for uma mensagem informativa.
	 *
	 * @return um Boolean.
	 */
	public Boolean isAviso() {
		return this.equals(AVISO_POPUP) || this.equals(AVISO);
	}

	/**
	 * VERDADEIRO se for uma mensagem de erro.
	 *
	 * @return um Boolean.
	 */
	public Boolean isErro() {
		return this.equals(ERRO_POPUP) || this.equals(ERRO);
	}

}
