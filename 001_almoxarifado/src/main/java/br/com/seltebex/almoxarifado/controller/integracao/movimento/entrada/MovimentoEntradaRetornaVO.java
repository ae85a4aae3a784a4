/*
 * Returns an entry movement together with its messages in one object.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class MovimentoEntradaRetornaVO {

    private MovimentoEntradaVO entrada;
    /**
     * Initialised at construction, so the messages are non-null unless a setter replaces them.
     */
    private EsMensagens esMensagens = new EsMensagens();

}
