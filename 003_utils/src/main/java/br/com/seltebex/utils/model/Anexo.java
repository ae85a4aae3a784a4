/*
 * Holds an attachment's name, MIME type and raw bytes; the array is stored and returned as given,
 * not copied.
 */
package br.com.seltebex.utils.model;

/**
 * Arquivo anexado a um e-mail.
 */
public class Anexo {

	private String nome;
	private String contentType;
	private byte[] conteudo;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] getConteudo() {
		return conteudo;
	}

	public void setConteudo(byte[] conteudo) {
		this.conteudo = conteudo;
	}

}
