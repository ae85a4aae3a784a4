/*
 * Lookup response carrying the deposit found, or error messages in a ready-made EsMensagens.
 */
package br.com.seltebex.almoxarifado.controller.integracao.deposito;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class DepositoRetornaVO {
  private DepositoVO deposito;
  private EsMensagens esMensagens = new EsMensagens();
}
