/*
 * Holds a response made of a sucesso string and a DadosJwt payload, and converts such objects to
 * and from JSON with Gson.
 */
package br.com.seltebex.almoxarifado.webservice.jwt.json;

import br.com.seltebex.almoxarifado.webservice.interfaces.IJsonWebConvertible;

import com.google.gson.Gson;

public class ResponseJwtJson implements IJsonWebConvertible<ResponseJwtJson> {
    private String sucesso;
    /**
     * Gson writes and reads this field as a nested JSON object.
     */
    private DadosJwt dados;

    public String getSucesso() {
        return sucesso;
    }

    public void setSucesso(String sucesso) {
        this.sucesso = sucesso;
    }

    public DadosJwt getDados() {
        return dados;
    }

    public void setDados(DadosJwt dados) {
        this.dados = dados;
    }

    @Override
    public String toJsonWeb(ResponseJwtJson model) {
        // Serializes the model argument, not this instance, so callers must pass the object to
        // convert.
        return new Gson().toJson(model);
    }

    @Override
    public ResponseJwtJson jsonWebToModel(String json) {
        // Returns a newly built object and leaves this instance's fields unchanged.
        ResponseJwtJson fromJson = new Gson().fromJson(json, ResponseJwtJson.class);
        return fromJson;
    }
}
