package br.com.seltebex.utils.front.mensagem;

/**
 *
 *         Fábrica de mensagens.
 */

class MensagemFactory {

	/**
	 * Novo erro.
	 *
	 * @param mensagem
	 * @param e
	 *
	 * @return Mensagem
	 */

	protected static Mensagem novoErro(final String mensagem, final Exception e) {

		final StringBuilder mensagemComException = new StringBuilder();
		mensagemComException.append(mensagem + "\n");

		mensagemComException.append(e.getClass().getName() + (e.getMessage() != null ? " " + e.getMessage() : "")
				+ "\n");

		for (final StackTraceElement element : e.getStackTrace()) {
			mensagemComException.append("\tat " + element.getClassName() + "." + element.getMethodName() + "("
					+ element.getFileName() + ":" + element.getLineNumber() + ")\n");
		}

		return new Mensagem(mensagemComException.toString(), TipoMensagem.ERRO);
	}

	/**
	 * Novo erro.
	 *
	 * @param e
	 * @return Mensagem
	 */

	protected static Mensagem novoErro(final Exception e) {

		final StringBuilder stackTrace = new StringBuilder();

		stackTrace.append(e.getClass().getName() + (e.getMessage() != null ? " " + e.getMessage() : "") + "\n");

		for (final StackTraceElement element : e.getStackTrace()) {
			stackTrace.append("\tat " + element.getClassName() + "." + element.getMethodName() + "("
					+ element.getFileName() + ":" + element.getLineNumber() + ")\n");
		}

		return new Mensagem(stackTrace.toString(), TipoMensagem.ERRO);
	}

	/**
	 * Novo erro.
	 *
	 * @param e
	 * @return Mensagem
	 */

	protected static Mensagem novoErro(final String e) {
		return new Mensagem(e, TipoMensagem.ERRO);
	}

	/**
	 * Novo Erro.
	 *
	 * @param e
	 * @return Mensagem
	 */
	protected static Mensagem novoErroNaoNulo(final String e) {
		return new Mensagem(e + " - " + MensagensPadrao.NAO_NULO.getMensagem(), TipoMensagem.ERRO);
	}

	/**
	 * Novo erro.
	 *
	 * @param e
	 * @return Mensagem
	 */
	protected static Mensagem novoErroNaoVazio(final String e) {
		return new Mensagem(e + " - " + MensagensPadrao.NAO_VAZIO.getMensagem(), TipoMensagem.ERRO);
	}

	/**
	 * Novo erro.
	 *
	 * @param e
	 * @return Mensagem
	 */
	protected static Mensagem novoErroPopup(final String e) {
		return new Mensagem(e, TipoMensagem.ERRO_POPUP);
	}

	/**
	 * @param aviso
	 * @return Mensagem
	 */
	protected static Mensagem novoAviso(final String aviso) {
		return new Mensagem(aviso, TipoMensagem.AVISO);
	}

	/**
	 * @param a
	 * @return Mensagem
	 */
	protected static Mensagem novoAvisoPopup(final String a) {
		return new Mensagem(a, TipoMensagem.AVISO_POPUP);
	}

	/**
	 * @return Mensagem
	 */
	protected static Mensagem novoSucessoProcessamento() {
		return new Mensagem(MensagensPadrao.SUCESSO_PROCESSO.getMensagem(), TipoMensagem.SUCESSO);
	}

	/**
	 * @return Mensagem
	 */
	protected static Mensagem novoSucessoInsercao() {
		return new Mensagem(MensagensPadrao.SUCESSO_INSERCAO.getMensagem(), TipoMensagem.SUCESSO);
	}

	/**
	 * @return Mensagem
	 */
	protected static Mensagem novoSucessoAtualizacao() {
		return new Mensagem(MensagensPadrao.SUCESSO_ATUALIZACAO.getMensagem(), TipoMensagem.SUCESSO);
	}

	/**
	 * @return Mensagem
	 */
	protected static Mensagem novoSucessoExclusao() {
		return new Mensagem(MensagensPadrao.SUCESSO_EXCLUSAO.getMensagem(), TipoMensagem.SUCESSO);
	}

	/**
	 * @param s
	 * @return Mensagem
	 */
	protected static Mensagem novoSucesso(final String s) {
		return new Mensagem(s, TipoMensagem.SUCESSO);
	}

	/**
	 * @param s
	 * @return Mensagem
	 */
	protected static Mensagem novoSucessoPopup(final String s) {
		return new Mensagem(s, TipoMensagem.SUCESSO_POPUP);
	}

	/**
	 * @param e
	 * @return Mensagem
	 */
	protected static Mensagem novoErroValorInvalido(final String e) {
		return new Mensagem(e + " - " + MensagensPadrao.VALOR_INVALIDO.getMensagem(), TipoMensagem.ERRO);
	}

}
