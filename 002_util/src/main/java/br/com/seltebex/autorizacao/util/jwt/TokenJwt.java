/*
 * Wraps parsed JWT claims and exposes them as typed getters; per-system data is kept as a JSON
 * string claim and rebuilt into DadosPorSistema on demand.
 */
package br.com.seltebex.autorizacao.util.jwt;

import br.com.seltebex.autorizacao.util.constantes.SistemaIds;

import com.google.gson.Gson;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;

import java.util.Date;

public class TokenJwt {
    private Jws<Claims> jwt;

    public TokenJwt(Jws<Claims> ClaimsJws) {
        jwt = ClaimsJws;
    }

    /**
     * Valid only with claims present, a user id and an expiration date not yet past; an expiration
     * equal to the current instant still counts as valid because before() is strict.
     */
    public Boolean estaValido(){
        if(jwt == null){
            return false;
        }
        if(getIdUsuario() == null){
            return false;
        }
        if(getDataExpiracao() == null){
            return false;
        }
        if(getDataExpiracao().before(new Date())){
            return false;
        } else {
            return true;
        }
    }

    public Date getDataExpiracao() {
        return jwt.getBody().getExpiration();
    }

    public String getIdUsuario() {
        return jwt.getBody().get(ConstantesJwt.CAMPO_IDUSUARIO, String.class);
    }

    public String getCpf() {
        return jwt.getBody().get(ConstantesJwt.CAMPO_CPF, String.class);
    }

    public String getNomeUsuario() {
        return jwt.getBody().get(ConstantesJwt.CAMPO_NOME, String.class);
    }

    @Override
    public String toString() {
        return jwt.toString();
    }

    public DadosPorSistema getDadosPorSistema(SistemaIds sistemaIds) {
        // The claim name is the dadosSistema prefix, an underscore and the system id text,
        // matching the key TokenServico writes; JSON that Gson cannot parse yields null instead of
        // an exception.
        String json = jwt.getBody().get(ConstantesJwt.CAMPO_DADOS_POR_SISTEMA + "_" + sistemaIds.getIdSistemaString(), String.class);
        if(json == null){
            return null;
        }
        try {
            return (new Gson()).fromJson(json, DadosPorSistema.class);
        } catch (Exception e){
            return null;
        }
    }

    protected Jws<Claims> getJwt() {
        return jwt;
    }
}
