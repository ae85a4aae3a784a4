/*
 * Carries the requested page number and page size in, and the resulting page of MensagemVO out;
 * Lombok @Data generates its accessors.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

import br.com.seltebex.utils.front.paginacao.Pagina;

import lombok.Data;

@Data
public class MensagemFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private Pagina<MensagemVO> paginaMensagens;

}
