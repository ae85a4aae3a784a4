/*
 * Form state for a structure name, starting empty and carrying its own EsMensagens for feedback.
 */
package br.com.seltebex.almoxarifado.controller.deposito.estrutura;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class NomeEstruturaDepositoFormulario {

    private String nome = "";

    private EsMensagens esMensagens = new EsMensagens();

}
