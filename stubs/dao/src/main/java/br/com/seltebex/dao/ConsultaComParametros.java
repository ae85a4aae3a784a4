/*
 * Stand-in for the maker's data-access library (br.com.seltebex.dao), written from its callers:
 * the text of an HQL or SQL query, built by concatenation, and its named parameters.
 */
package br.com.seltebex.dao;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConsultaComParametros {

	private final StringBuilder consulta = new StringBuilder();
	private final Map<String, Object> parametros = new LinkedHashMap<>();

	/** Appends the fragment as it is: each fragment carries its own spaces. */
	public void concatenar(String trecho) {
		consulta.append(trecho);
	}

	/** Appends the text of the other query and copies its parameters. */
	public void concatenar(ConsultaComParametros outra) {
		consulta.append(outra.consulta);
		parametros.putAll(outra.parametros);
	}

	public void adicionarParametro(String nome, Object valor) {
		parametros.put(nome, valor);
	}

	/** The live map: what is put here is bound to the query. */
	public Map<String, Object> getParametros() {
		return parametros;
	}

	/** The text, for Conexao. */
	public String getConsulta() {
		return consulta.toString();
	}
}
