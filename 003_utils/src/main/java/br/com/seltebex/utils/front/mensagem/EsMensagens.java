package br.com.seltebex.utils.front.mensagem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 *         Lista de mensagens resultantes de um processo.
 */
public class EsMensagens {

	public static final String IDENTIFICADOR = "esMensagens";

	/**
	 * Lista de mensagens.
	 */
	private List<Mensagem> mensagens = new ArrayList<Mensagem>();

	/**
	 * Construtor.
	 */
	public EsMensagens() {

		super();
	}

	/**
	 * Construtor.
	 *
	 * @param m
	 */
	public EsMensagens(final Mensagem m) {

		super();

		this.mensagens.add(m);
	}

	/**
	 * Adiciona uma coleção de mensagens.
	 *
	 * @param m
	 */
	public EsMensagens adicionar(final Collection<Mensagem> m) {

		if (m != null) {
			this.mensagens.addAll(m);
		}

		// Pra poder concatenar
		return this;
	}

	/**
	 * Adiciona um EsMensagens.
	 *
	 * @param esMensagens
	 *            o EsMensagens.
	 * @return um EsMensagens.
	 */
	public EsMensagens adicionar(final EsMensagens esMensagens) {

		if (esMensagens != null) {
			this.adicionar(esMensagens.listarMensagens());
		}

		return this;
	}

	/**
	 * Adiciona uma mensagem.
	 *
	 * @param m
	 */
	public EsMensagens adicionar(final Mensagem m) {

		if (m != null) {
			this.mensagens.add(m);
		}

		return this;
	}

	/**
	 * VERDADEIRO se contém avisos.
	 *
	 * @return um Boolean.
	 */
	public Boolean contemAviso() {

		for (final Mensagem m : this.mensagens) {

			if (m.isAviso()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * VERDADEIRO se contém erros.
	 *
	 * @return um Boolean.
	 */
	public Boolean contemErro() {

		for (final Mensagem m : this.mensagens) {

			if (m.isErro()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * VERDADEIRO se contém sucessos.
	 *
	 * @return um Boolean.
	 */
	public Boolean contemSucesso() {

		for (final Mensagem m : this.mensagens) {

			if (m.isSucesso()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * VERDADEIRO se não contém mensagens.
	 *
	 * @return um Boolean.
	 */
	public Boolean estaVazio() {

		return this.mensagens.isEmpty();
	}

	/**
	 * Lista as mensagens.
	 *
	 * @return uma Lista de mensagens.
	 */
	public List<Mensagem> listarMensagens() {

		return new ArrayList<Mensagem>(this.mensagens);
	}

	/**
	 * @return Lsita de mensagens
	 */
	public List<Mensagem> getMensagens() {

		return new ArrayList<Mensagem>(mensagens);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.mensagens.toString();
	}

	/**
	 * @return VERDADEIRO se contém avisos ou erros.
	 */
	public boolean contemAvisoOuErro() {
		return this.contemAviso() || this.contemErro();
	}

	/**
	 * Adiciona um novo erro.
	 *
	 * @param mensagem
	 *            a mensagem.
	 * @param e
	 *            a exceção.
	 *
	 * @return este EsMensagens.
	 */
	public EsMensagens adicionarNovoErro(final String mensagem, final Exception e) {

		this.mensagens.add(MensagemFactory.novoErro(mensagem, e));

		return this;
	}

	/**
	 * Adiciona um novo erro.
	 *
	 * @param e
	 *            a exceção.
	 * @return este EsMensagens.
	 */
	public EsMensagens adicionarNovoErro(final Exception e) {

		this.mensagens.add(MensagemFactory.novoErro(e));

		return this;
	}

	/**
	 * Adiciona um novo erro.
	 *
	 * @param e
	 *            a mensagem.
	 * @return este EsMensagens.
	 */
	public EsMensagens adicionarNovoErro(final String e) {

		this.mensagens.add(MensagemFactory.novoErro(e));

		return this;
	}

	public EsMensagens adicionarNovoErroNaoNulo(final String e) {

		this.mensagens.add(MensagemFactory.novoErroNaoNulo(e));

		return this;
	}

	public EsMensagens adicionarNovoErroNaoVazio(final String e) {

		this.mensagens.add(MensagemFactory.novoErroNaoVazio(e));

		return this;
	}

	/**
	 * @param e
	 * @return EsMensagens
	 */
	public EsMensagens adicionarNovoErroPopup(final String e) {

		this.mensagens.add(MensagemFactory.novoErroPopup(e));

		return this;
	}

	public EsMensagens adicionarNovoAviso(final String aviso) {

		this.mensagens.add(MensagemFactory.novoAviso(aviso));

		return this;
	}

	public EsMensagens adicionarNovoAvisoPopup(final String a) {

		this.mensagens.add(MensagemFactory.novoAvisoPopup(a));

		return this;
	}

	public EsMensagens adicionarNovoSucessoProcessamento() {

		this.mensagens.add(MensagemFactory.novoSucessoProcessamento());

		return this;
	}

	public EsMensagens adicionarNovoSucessoInsercao() {

		this.mensagens.add(MensagemFactory.novoSucessoInsercao());

		return this;
	}

	public EsMensagens adicionarNovoSucessoAtualizacao() {

		this.mensagens.add(MensagemFactory.novoSucessoAtualizacao());

		return this;
	}

	public EsMensagens adicionarNovoSucessoExclusao() {

		this.mensagens.add(MensagemFactory.novoSucessoExclusao());

		return this;
	}

	public EsMensagens adicionarNovoSucesso(final String s) {

		this.mensagens.add(MensagemFactory.novoSucesso(s));

		return this;
	}

	public EsMensagens adicionarNovoSucessoPopup(final String s) {

		this.mensagens.add(MensagemFactory.novoSucessoPopup(s));

		return this;
	}

	public EsMensagens adicionarNovoErroValorInvalido(final String e) {

		this.mensagens.add(MensagemFactory.novoErroValorInvalido(e));

		return this;
	}

}
