/*
 * Fixed message texts kept as enum constants, each read through getMensagem. The success texts
 * become whole messages, while NAO_NULO, NAO_VAZIO and VALOR_INVALIDO are appended by the message
 * factory after a caller's label and " - ".
 */
package br.com.seltebex.utils.front.mensagem;

/**
 *
 *         Mensagens padrões.
 */
public enum MensagensPadrao {

	SUCESSO_PROCESSO("Processo realizado com sucesso."),
	SUCESSO_INSERCAO("Registro inserido com sucesso."),
	SUCESSO_ATUALIZACAO("Registro atualizado com sucesso."),
	SUCESSO_EXCLUSAO("Registro excluído com sucesso."),
	OPERACAO_INVALIDA("Operação inválida."),
	/**
	 * Starts in lowercase because it follows a caller's label, e.g. "Nome" gives "Nome - não pode
	 * ser nulo.".
	 */
	NAO_NULO("não pode ser nulo."),
	NAO_VAZIO("não pode ser nulo ou vazio."),
	NAO_ENCONTRADA("Não encontrada."),
	NAO_ENCONTRADO("Não encontrado."),
	PERIODO_INVALIDO("Período inválido."),
	VALOR_INVALIDO("Valor inválido."),
	VALOR_NULO_OU_ZERO("Não é permitido valor nulo ou zero."),
	DATA_INICIO_MAIOR_QUE_FINAL("A data inicial não pode ser maior que a final."),
	NULL_POINTER_EXCEPTION("Ocorreu um erro inesperado, entre em contato com o suporte da Sistemas Exemplo.");

	private final String mensagem;

	/**
	 * Construtor.
	 *
	 * @param msg
	 *            mensagem.
	 */
	MensagensPadrao(final String msg) {

		this.mensagem = msg;
	}

	/**
	 * Obtém a mensagem.
	 *
	 * @return a mensagem.
	 */
	public String getMensagem() {
		return this.mensagem;
	}

}
