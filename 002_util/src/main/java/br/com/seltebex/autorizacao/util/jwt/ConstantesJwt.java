package br.com.seltebex.autorizacao.util.jwt;

import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import java.util.Optional;

/**
 * Constantes usadas na criação e na leitura do JWT. O segredo vem da chave segredoJwt do config.properties
 * (sem ela, o valor de fábrica).
 */
public class ConstantesJwt {
    static final String SEGREDO = Optional.ofNullable(new ConfiguracaoFactory().lerConfigProperties().getSegredoJwt())
            .orElse("CHANGE_ME_JWT_SECRET");
    static final String HEADER_KEY = "Authorization";
    static final String PREFIXO_TOKEN = "Bearer";
    static final String CAMPO_IDUSUARIO = "idUsuario";
    static final String CAMPO_CPF = "cpf";
    static final String CAMPO_NOME = "nome";
    static final String CAMPO_DADOS_POR_SISTEMA = "dadosSistema";
}
