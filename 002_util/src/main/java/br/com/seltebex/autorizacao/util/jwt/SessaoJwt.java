/*
 * Gives read access to the JWT of one HTTP request: the constructor parses the Authorization
 * header once through TokenServico.getToken, and each getter then reads claims from that stored
 * token. A missing, unparseable or wrongly signed token leaves the field null, and every getter
 * then returns null (or false for estaValida) instead of throwing.
 */
package br.com.seltebex.autorizacao.util.jwt;

import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.utils.dao.interfaces.UsuarioLogado;

import jakarta.servlet.http.HttpServletRequest;

import java.util.UUID;

/**
 * Sessão jwt torna possível o acesso aos dados do jwt da request, tais como idUsuario, idCliente ...
 */
public class SessaoJwt implements UsuarioLogado {
    private TokenJwt token;

    public SessaoJwt(HttpServletRequest request){
        token = TokenServico.getToken(request);
    }

    public UUID getIdUsuario(){
        if(token == null){
            return null;
        }

        // Only a null token is checked here, so a token whose idUsuario claim is absent or is not
        // UUID text makes UUID.fromString throw.
        return UUID.fromString(token.getIdUsuario());
    }

    public Boolean estaValida(){
        if(token == null){
            return false;
        }
        return token.estaValido();
    }

    @Override
    public String toString() {
        if(token == null){
            return "SessaoJwt[idUsuario:'null', nomeUsuario:'null']";
        }
        return "SessaoJwt[idUsuario:'" + getIdUsuario() + "']";
    }

    /**
     * Null when the token has no claim for this system or its JSON cannot be parsed, as
     * TokenJwt.getDadosPorSistema reports both cases as null.
     */
    public UUID getIdCliente(SistemaIds sistemaIds) {
        if(token == null){
            return null;
        }

        DadosPorSistema dados = token.getDadosPorSistema(sistemaIds);
        if(dados == null){
            return null;
        }
        return dados.getIdCliente();
    }

    public String getCpf() {
        if(token == null){
            return null;
        }

        return token.getCpf();
    }

    public String getNomeUsuario() {
        if(token == null){
            return null;
        }

        return token.getNomeUsuario();
    }

    public Integer getIdClienteNoSca(SistemaIds sistemaIds) {
        if(token == null){
            return null;
        }

        DadosPorSistema dados = token.getDadosPorSistema(sistemaIds);
        if(dados == null){
            return null;
        }
        return dados.getIdClienteSca();
    }
}
