/*
 * Input widget kinds a parameter screen can render for an IParameter.
 */
package br.com.seltebex.almoxarifado.model.integracao.web;

/**
 * Tipo dos campos utilizados para exibir os parâmetros
 */
public enum FieldType {

	FILE, 
	TEXT, 
	NUMBER, 
	CALENDAR, 
	SELECT, 
	TEXTAREA,
	PASSWORD
}
