/*
 * Converts RetornoDadosIntegracaoVO to and from JSON with Gson, mapping fields by name, so it can
 * serve as a request or response converter for the web integration.
 */
package br.com.seltebex.almoxarifado.webservice.converter;

import br.com.seltebex.almoxarifado.controller.integracao.movimentoentrada.RetornoDadosIntegracaoVO;
import br.com.seltebex.almoxarifado.webservice.interfaces.IJsonWebConvertible;

import com.google.gson.Gson;

public class DadosIntegracaoJsonConverter implements IJsonWebConvertible<RetornoDadosIntegracaoVO> {

	@Override
	public String toJsonWeb(RetornoDadosIntegracaoVO model) {
		return new Gson().toJson(model);
	}

	@Override
	public RetornoDadosIntegracaoVO jsonWebToModel(String json) {
		return new Gson().fromJson(json, RetornoDadosIntegracaoVO.class);
	}

}
