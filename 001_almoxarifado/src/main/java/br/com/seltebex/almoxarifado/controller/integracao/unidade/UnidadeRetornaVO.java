/*
 * Lookup response: the found unit plus an always-initialised message container for errors.
 */
package br.com.seltebex.almoxarifado.controller.integracao.unidade;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class UnidadeRetornaVO {

    private UnidadeVO unidade;

    private EsMensagens esMensagens = new EsMensagens();

}
