/*
 * Converts ResponseJwtJson objects to and from JSON text with Gson, the same two conversions that
 * ResponseJwtJson also offers on itself.
 */
package br.com.seltebex.almoxarifado.webservice.jwt.converter;

import br.com.seltebex.almoxarifado.webservice.interfaces.IJsonWebConvertible;
import br.com.seltebex.almoxarifado.webservice.jwt.json.ResponseJwtJson;

import com.google.gson.Gson;

public class ResponseJwtJsonConverter implements IJsonWebConvertible<ResponseJwtJson> {
    @Override
    public String toJsonWeb(ResponseJwtJson model) {
        return new Gson().toJson(model);
    }

    @Override
    public ResponseJwtJson jsonWebToModel(String json) {
        // Gson fills fields by matching JSON keys to field names, so a key named sucesso sets the
        // sucesso field.
        ResponseJwtJson fromJson = new Gson().fromJson(json, ResponseJwtJson.class);
        return fromJson;
    }
}
