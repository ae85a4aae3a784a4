/*
 * Holds one role row for the stock-message settings: built from a stored receiving record it is
 * selected and carries that record's id, while built from a bare role option it is unselected and
 * leaves the id null.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.estoque;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import lombok.Data;

import java.util.UUID;

@Data
public class MensagemEstoquePapelVO {

  private UUID id;
  private String nome;
  private UUID idPapel;
  private boolean selecionado;

  public MensagemEstoquePapelVO( RecebeMensagemModel recebe, String nome ) {
    id = recebe.getIdRecebeMensagem();
    this.nome = nome;
    this.idPapel = recebe.getIdPapel();

    selecionado = true;
  }

  public MensagemEstoquePapelVO( OpcaoPermissaoVO item ) {
    nome = item.getTexto();
    idPapel = item.getValor();

    selecionado = false;
  }
}
