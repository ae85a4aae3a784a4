/*
 * Holds a file name and its bytes as a pair of final fields.
 */
package br.com.seltebex.utils.model;

public class Arquivo {

	private final String nomeArquivo;
	private final byte[] conteudoArquivo;

	public Arquivo(String nomeArquivo, byte[] conteudoArquivo) {

		this.nomeArquivo = nomeArquivo;
		this.conteudoArquivo = conteudoArquivo;

	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public byte[] getConteudoArquivo() {
		// Returns the same array the object holds, so callers share it.
		return conteudoArquivo;
	}

	public boolean estaValido() {

		// Only null is checked; an empty name or a zero-length array still passes.
		return nomeArquivo != null && conteudoArquivo != null;

	}

	@Override
	public String toString() {

		// Only the name is printed; the content bytes are left out.
		StringBuilder str = new StringBuilder();

		str.append("Arquivo[");
		str.append("nomeArquivo:" + "\"" + nomeArquivo + "\"");
		str.append("]");

		return str.toString();
		
	}

}
