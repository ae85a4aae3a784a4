/*
 * Creates, reads and reissues HS512 JWTs signed with ConstantesJwt.SEGREDO and carried in the
 * Authorization header as the Bearer prefix, a space and the token. Tokens start with user claims;
 * adicionarDadosPorSistemaSobrescrevendo parses the current token, copies its claims into a new
 * token and adds one JSON claim for a system, so the client has to send the newest header
 * afterwards. getToken is the reading path SessaoJwt uses and returns null on any failure.
 */
package br.com.seltebex.autorizacao.util.jwt;

import br.com.seltebex.utils.tratamento.TrataData;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.HttpURLConnection;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class TokenServico {
    /**
     * 10 h × 60 min × 60 s × 1000 ms = 36,000,000 ms, which fits in int before being widened to
     * long.
     */
    private static final long DEZ_HORAS_EM_MILLIS = 10 * 60 * 60 * 1000;

    public static String criarTokenAdicionandoNoResponse(HttpServletResponse response,
                                                         String idUsuario, String cpf, String nome){

        JwtBuilder builder = Jwts.builder();
        // Define o algoritmo de assinatura
        builder.signWith(SignatureAlgorithm.HS512, ConstantesJwt.SEGREDO);
        // DEFINE A EXPIRAÇÂO
        builder.setExpiration(calcularDateExpiracao());
        builder.claim(ConstantesJwt.CAMPO_IDUSUARIO, idUsuario);
        builder.claim(ConstantesJwt.CAMPO_CPF, cpf);
        builder.claim(ConstantesJwt.CAMPO_NOME, nome);
        // Crie o token
        String token = builder.compact();

        // addHeader appends, so calling this twice on one response produces two Authorization
        // header values.
        response.addHeader(ConstantesJwt.HEADER_KEY, ConstantesJwt.PREFIXO_TOKEN + " " + token);

        return token;
    }

    public static String criarToken(String idUsuario, String cpf){
        JwtBuilder builder = Jwts.builder();
        // Define o algoritmo de assinatura
        builder.signWith(SignatureAlgorithm.HS512, ConstantesJwt.SEGREDO);
        // DEFINE A EXPIRAÇÂO
        builder.setExpiration(calcularDateExpiracao());
        builder.claim(ConstantesJwt.CAMPO_IDUSUARIO, idUsuario);
        builder.claim(ConstantesJwt.CAMPO_CPF, cpf);
        // Crie o token
        String token = builder.compact();
        return token;
    }

    /**
     * Has to run before the connection is opened, because request properties cannot be added once
     * it is connected.
     */
    public static HttpsURLConnection adicionarTokenNaConexao(HttpsURLConnection connection, String tokenJwt){
        connection.addRequestProperty(ConstantesJwt.HEADER_KEY, ConstantesJwt.PREFIXO_TOKEN + " " + tokenJwt);
        return connection;
    }

    public static HttpURLConnection adicionarTokenNaConexao(HttpURLConnection connection, String tokenJwt){
        connection.addRequestProperty(ConstantesJwt.HEADER_KEY, ConstantesJwt.PREFIXO_TOKEN + " " + tokenJwt);
        return connection;
    }

    public static String adicionarDadosPorSistemaSobrescrevendo(HttpServletRequest request, HttpServletResponse response,
                                                                DadosPorSistema dadosPorSistema){

        return adicionarDadosPorSistemaSobrescrevendo(response, getTokenString(request), dadosPorSistema);
    }

    /**
     * Parsing throws when the current token is expired, wrongly signed or malformed, and a null
     * tokenAtual throws NullPointerException; none of these are caught here.
     */
    public static String adicionarDadosPorSistemaSobrescrevendo(HttpServletResponse response,
                                                                String tokenAtual,
                                                                DadosPorSistema dadosPorSistema){
        // recuperar o token anterior
        Jws<Claims> jwtAtual =
                new TokenJwt(Jwts.parser().setSigningKey(ConstantesJwt.SEGREDO).parseClaimsJws(
                        tokenAtual.replace(ConstantesJwt.PREFIXO_TOKEN, ""))).getJwt();

        JwtBuilder builder = Jwts.builder();
        // Define o algoritmo de assinatura
        builder.signWith(SignatureAlgorithm.HS512, ConstantesJwt.SEGREDO);
        builder.setExpiration(calcularDateExpiracao());
        builder.setClaims(jwtAtual.getBody());
        // A later call for the same system id overwrites the earlier value under this key, while
        // claims for other systems are kept from the copied body.
        builder.claim(ConstantesJwt.CAMPO_DADOS_POR_SISTEMA + "_" + dadosPorSistema.getIdSistema().toString(), dadosPorSistema.toJson());
        // Crie o token
        String token = builder.compact();

        response.addHeader(ConstantesJwt.HEADER_KEY, ConstantesJwt.PREFIXO_TOKEN + " " + token);

        return token;
    }

    /**
     * Raw header value, still carrying the Bearer prefix; null when the header is absent.
     */
    public static String getTokenString(HttpServletRequest request){
        return request.getHeader(ConstantesJwt.HEADER_KEY);
    }

    public static TokenJwt getToken(HttpServletRequest request){
        String token = getTokenString(request);
        if(token != null){
            // Any parse failure, including an expired token, is swallowed and returned as null, so
            // callers cannot tell a bad token from a missing one.
            try {
                return new TokenJwt(Jwts.parser().setSigningKey(ConstantesJwt.SEGREDO).parseClaimsJws(token.replace(ConstantesJwt.PREFIXO_TOKEN, "")));

            } catch (Exception e){
                return null;
            }
        }
        return null;
    }

    /**
     * Returns now plus ten hours unless that goes past the limit built by zeroing today's time and
     * adding one day; at 09:00 the result is 19:00, while at 20:00 the 06:00 next morning is past
     * the limit, so the limit is returned.
     */
    private static Date calcularDateExpiracao() {
        Date agora = new Date();//tempo atual
        Date hojeAMeiaNoite = TrataData.ajustaHoraParaZeroHoras(agora);
        Date amanhaMeiaNoite = TrataData.adicionarDiasToDate(hojeAMeiaNoite, 1);//a expiração não passa da próxima meia-noite
        long agoraMais8HorasEmMillis = agora.getTime() + DEZ_HORAS_EM_MILLIS;//tempo atual mais 10 horas

        if(agoraMais8HorasEmMillis <= amanhaMeiaNoite.getTime()){
            return new Date(agoraMais8HorasEmMillis);

        } else {
            return new Date(amanhaMeiaNoite.getTime());
        }
    }
}
