/*
 * Collects the settings of a web integration call through chained setters, each returning the same
 * builder, and then turns them into an IntegradorWeb. Setters may be called in any order, but
 * build must come last, and it rejects a missing endpoint or origem before the constructor runs.
 * Converters, connection, referencia and headers may stay null, and exigeTokenAcesso stays true
 * unless it is switched off.
 */
package br.com.seltebex.almoxarifado.webservice;

import br.com.seltebex.almoxarifado.webservice.interfaces.IJsonWebConvertible;
import br.com.seltebex.dao.Conexao;

import java.util.HashMap;

public class IntegradorWebBuilder<E, R> {

	private IJsonWebConvertible<E> conversorEntrada = null;
	private IJsonWebConvertible<R> conversorRetorno = null;
	private String endpoint = null;
	private Integer idTarefa = null;
	private String referencia = null;
	private Conexao conexao;
	private String origem;
	private HashMap<String, String> headers = null;
	/**
	 * Defaults to true; only an explicit exigeTokenAcesso(false) turns it off.
	 */
	private boolean exigeTokenAcesso = true;

	public IntegradorWebBuilder<E, R> conversorEntrada(IJsonWebConvertible<E> conversorEntrada) {
		this.conversorEntrada = conversorEntrada;
		return this;
	}

	public IntegradorWebBuilder<E, R> headers(HashMap<String, String> headers) {
		this.headers = headers;
		return this;
	}

	public IntegradorWebBuilder<E, R> conversorRetorno(IJsonWebConvertible<R> conversorRetorno) {
		this.conversorRetorno = conversorRetorno;
		return this;
	}
	
	public IntegradorWebBuilder<E, R> conexao(Conexao conexao) {
		this.conexao = conexao;
		return this;
	}

	public IntegradorWebBuilder<E, R> endpoint(String endpoint) {
		this.endpoint = endpoint;
		return this;
	}

	public IntegradorWebBuilder<E, R> origem(String origem) {
		this.origem = origem;
		return this;
	}

	public IntegradorWebBuilder<E, R> referencia(String referencia) {
		this.referencia = referencia;
		return this;
	}	
	
	public IntegradorWebBuilder<E, R> exigeTokenAcesso(boolean exigeTokenAcesso) {
		this.exigeTokenAcesso = exigeTokenAcesso;
		return this;
	}	
	
	public IntegradorWeb<E, R> build() {
		consistirParametrosObrigatorios();
		return new IntegradorWeb<E, R>(this.conversorEntrada, this.conversorRetorno, this.endpoint, this.conexao,
				this.origem, this.idTarefa, this.referencia, this.headers, this.exigeTokenAcesso);		
	}
	
	
	/**
	 * Only endpoint and origem are checked, and only for null, so an empty string passes. The
	 * first missing value found is reported as an IllegalArgumentException.
	 */
	private void consistirParametrosObrigatorios() {
        if (endpoint == null) {
            throw new IllegalArgumentException("O endpoint é obrigatório.");
        }
        
        if (origem == null) {
            throw new IllegalArgumentException("O Sistema de origem é obrigatório. (TpOrigemType)");
        }        
		
	}
	
}
