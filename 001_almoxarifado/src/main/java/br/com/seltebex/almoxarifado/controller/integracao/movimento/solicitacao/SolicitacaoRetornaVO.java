/*
 * Holds the requisition returned by retornarSolicitacao together with any error messages the
 * lookup produced.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class SolicitacaoRetornaVO {

    private SolicitacaoVO solicitacao;
    private EsMensagens esMensagens = new EsMensagens();
}
