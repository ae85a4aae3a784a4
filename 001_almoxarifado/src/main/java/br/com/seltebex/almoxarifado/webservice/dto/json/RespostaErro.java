/*
 * Error reply body from the web integration; Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package br.com.seltebex.almoxarifado.webservice.dto.json;

import lombok.Data;

@Data
public class RespostaErro {
	
    private String nome;
    private boolean propagavel;
    private String codigoResposta;
    private String mensagem;
    private Object causa;
    private String descricao;
    private String nomeServico;
    private String idSolicitacao;
    
}
