/*
 * Response with a list of exits plus messages, which start as a new EsMensagens instance rather
 * than null.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.List;

import lombok.Data;

@Data
public class MovimentoSaidaListaRetornaVO {

    private List<MovimentoSaidaVO> saidas;
    private EsMensagens esMensagens = new EsMensagens();

}
