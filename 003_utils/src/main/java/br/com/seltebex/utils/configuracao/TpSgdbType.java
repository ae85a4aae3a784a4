/*
 * Database types ConfiguracaoDTO recognises; NAO_IMPLEMENTADO stands for any unrecognised type
 * text.
 */
package br.com.seltebex.utils.configuracao;

public enum TpSgdbType {
	
	NAO_IMPLEMENTADO(),
	POSTGRESQL(),
	ORACLE(),
	FIREBIRD();

}
