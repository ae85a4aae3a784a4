/*
 * Response with a single exit plus messages, which start as a new EsMensagens instance rather than
 * null.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class MovimentoSaidaRetornaVO {

    private MovimentoSaidaVO saida;
    private EsMensagens esMensagens = new EsMensagens();

}
