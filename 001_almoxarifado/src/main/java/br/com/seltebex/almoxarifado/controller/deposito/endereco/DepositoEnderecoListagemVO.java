/*
 * Flattens a DepositoEnderecoModel into a listing row with its id, its description and its
 * parent's id.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco;

import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DepositoEnderecoListagemVO {

  private UUID id;
  private String descricao;
  /**
   * The constructor never sets this, so it stays false until its setter is called.
   */
  private boolean temFilhos;
  private UUID idPai;

  public DepositoEnderecoListagemVO(final DepositoEnderecoModel endereco) {
    this.id = endereco.getIdDepositoEndereco();
    this.descricao = endereco.getDescricao();
    // For an address without a parent, idPai stays null.
    if (endereco.getEnderecoPai() != null) {
      this.idPai = endereco.getEnderecoPai().getIdDepositoEndereco();
    }
  }

}
