package br.com.seltebex.almoxarifado.webservice.jwt.json;

/**
 * Dados da resposta do login na API web: o token JWT que as chamadas seguintes enviam.
 */
public class DadosJwt {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
