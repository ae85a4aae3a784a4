package br.com.seltebex.almoxarifado.webservice.jwt.json;

/**
 * Corpo do login na API web: a chave de acesso do usuário (INTEGRACAO_WEB_KEY_USER).
 */
public class KeyJson {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
