/*
 * Wraps one ObjetoDespesaVO for returning to a caller, with a message holder that starts as a
 * fresh EsMensagens rather than null.
 */
package br.com.seltebex.almoxarifado.controller.integracao.objetodespesa;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

/**
 * Classe de encapsulamento de comunicação para Objeto de Despesa
 */
@Data
public class ObjetoDespesaRetornaVO
{
   private ObjetoDespesaVO objetoDespesa;
   private EsMensagens esMensagens = new EsMensagens();
}
