package br.com.seltebex.almoxarifado.webservice.interfaces;

/**
 * Interface responsável por converter um model para json e um json para model
 */
public interface IJsonWebConvertible<T> {

	String toJsonWeb(T model);

	T jsonWebToModel(String json);
}
