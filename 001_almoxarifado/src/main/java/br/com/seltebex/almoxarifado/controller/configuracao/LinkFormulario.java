/*
 * Backing object for the link form. It starts with an empty LinkVO and EsMensagens, so binding and
 * messages have non-null targets.
 */
package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class LinkFormulario {

  @Getter
  @Setter
  private LinkVO link;

  @Getter
  @Setter
  private EsMensagens esMensagens;


  public LinkFormulario() {
    this.link = new LinkVO();
    this.esMensagens = new EsMensagens();
  }


}
