/*
 * Carries a deposit address's editable values between the model and the form. It flattens the
 * deposit and the parent address to their ids, and it implements ImpressaoEtiqueta.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco;

import br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta.ImpressaoEtiqueta;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DepositoEnderecoVO implements ImpressaoEtiqueta {

  private UUID id;
  private UUID idDeposito;
  private String descricao;
  private String endereco;
  private String codigoBarras;
  private UUID idEnderecoPai;
  private SimNao bloqueado;

  /**
   * When the model's deposit or parent is null, the matching id stays null.
   * popularDepositoEnderecoModelAtravesDoFormulario then turns that null id back into a null
   * relation.
   */
  public DepositoEnderecoVO(final DepositoEnderecoModel endereco) {
    this.id = endereco.getIdDepositoEndereco();
    if (endereco.getDeposito() != null) {
      this.idDeposito = endereco.getDeposito().getIdDeposito();
    }
    this.descricao = endereco.getDescricao();
    this.endereco = endereco.getEndereco();
    this.codigoBarras = endereco.getCodigoBarras();
    if (endereco.getEnderecoPai() != null) {
      this.idEnderecoPai = endereco.getEnderecoPai().getIdDepositoEndereco();
    }
    this.bloqueado = endereco.getBloqueado();
  }

}
