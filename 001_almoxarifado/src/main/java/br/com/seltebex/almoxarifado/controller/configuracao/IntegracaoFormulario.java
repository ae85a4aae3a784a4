/*
 * Backing object for the integration form. The constructor pre-creates the IntegracaoVO and an
 * empty EsMensagens, so the form never starts with either one null.
 */
package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class IntegracaoFormulario {

  @Getter
  @Setter
  private IntegracaoVO integracao;

  @Getter
  @Setter
  private EsMensagens esMensagens;


  public IntegracaoFormulario() {
    this.integracao = new IntegracaoVO();
    this.esMensagens = new EsMensagens();
  }


}
