/*
 * Converts KeyJson objects to and from JSON text with Gson, implementing both methods of
 * IJsonWebConvertible.
 */
package br.com.seltebex.almoxarifado.webservice.jwt.converter;

import br.com.seltebex.almoxarifado.webservice.interfaces.IJsonWebConvertible;
import br.com.seltebex.almoxarifado.webservice.jwt.json.KeyJson;

import com.google.gson.Gson;

public class KeyJsonConverter implements IJsonWebConvertible<KeyJson> {
    @Override
    public String toJsonWeb(KeyJson model) {
        // A new Gson is built on each call, so the converter keeps no state between conversions.
        return new Gson().toJson(model);
    }

    @Override
    public KeyJson jsonWebToModel(String json) {
        KeyJson fromJson = new Gson().fromJson(json, KeyJson.class);
        return fromJson;
    }
}
