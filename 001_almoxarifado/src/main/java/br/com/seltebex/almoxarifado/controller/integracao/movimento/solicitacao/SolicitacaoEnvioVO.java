/*
 * Request body holding an access key, a single solicitacao, a list of solicitacoes and a
 * sobrescrever flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao;

import lombok.Data;

import java.util.List;

@Data
public class SolicitacaoEnvioVO {

    private String chaveDeAcesso;
    private SolicitacaoVO solicitacao;
    private List<SolicitacaoVO> solicitacoes;
    private Boolean sobrescrever;
}
