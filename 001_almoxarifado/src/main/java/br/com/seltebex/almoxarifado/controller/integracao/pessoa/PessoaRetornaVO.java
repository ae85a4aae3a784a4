/*
 * Response for a single-person lookup: the person found, or error messages.
 */
package br.com.seltebex.almoxarifado.controller.integracao.pessoa;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class PessoaRetornaVO {

    private PessoaVO pessoa;
    private EsMensagens esMensagens = new EsMensagens();
}
