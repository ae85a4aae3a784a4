package br.com.seltebex.autorizacao.util.jwt;

/**
 * Constantes usadas na criação e na leitura do JWT.
 */
public class ConstantesJwt {
    static final String SEGREDO = "CHANGE_ME_JWT_SECRET";
    static final String HEADER_KEY = "Authorization";
    static final String PREFIXO_TOKEN = "Bearer";
    static final String CAMPO_IDUSUARIO = "idUsuario";
    static final String CAMPO_CPF = "cpf";
    static final String CAMPO_NOME = "nome";
    static final String CAMPO_DADOS_POR_SISTEMA = "dadosSistema";
}
