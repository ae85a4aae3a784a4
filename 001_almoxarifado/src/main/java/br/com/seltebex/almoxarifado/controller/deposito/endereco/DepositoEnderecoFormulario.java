/*
 * Binds the deposit-address edit form: a DepositoEnderecoVO with the form's values and an
 * EsMensagens holder. The constructor creates both, so neither starts null.
 * popularDepositoEnderecoModelAtravesDoFormulario copies the VO's values onto a model passed in by
 * the caller.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class DepositoEnderecoFormulario {

  private DepositoEnderecoVO endereco;
  private EsMensagens esMensagens;

  public DepositoEnderecoFormulario() {
    this.endereco = new DepositoEnderecoVO();
    this.esMensagens = new EsMensagens();
  }

  /**
   * Overwrites every listed field on the given model and returns that same instance. A null in the
   * form clears the model's value rather than keeping the old one.
   */
  public DepositoEnderecoModel popularDepositoEnderecoModelAtravesDoFormulario(final DepositoEnderecoModel endereco) {

    // The deposit and the parent become bare models that hold only their id.
    if (this.endereco.getIdDeposito() != null) {
      final DepositoModel deposito = new DepositoModel();
      deposito.setIdDeposito(this.endereco.getIdDeposito());
      endereco.setDeposito(deposito);
    } else {
      endereco.setDeposito(null);
    }

    // Text is trimmed, so "  A1 " is stored as "A1".
    if (this.endereco.getDescricao() != null) {
      endereco.setDescricao(this.endereco.getDescricao().trim());
    } else {
      endereco.setDescricao(null);
    }

    if (this.endereco.getEndereco() != null) {
      endereco.setEndereco(this.endereco.getEndereco().trim());
    } else {
      endereco.setEndereco(null);
    }

    if (this.endereco.getCodigoBarras() != null) {
      endereco.setCodigoBarras(this.endereco.getCodigoBarras().trim());
    } else {
      endereco.setCodigoBarras(null);
    }

    if (this.endereco.getIdEnderecoPai() != null) {
      final DepositoEnderecoModel pai = new DepositoEnderecoModel();
      pai.setIdDepositoEndereco(this.endereco.getIdEnderecoPai());
      endereco.setEnderecoPai(pai);
    } else {
      endereco.setEnderecoPai(null);
    }

    // An unset bloqueado defaults to SimNao.N, so the model never gets null here.
    if (this.endereco.getBloqueado() != null) {
      endereco.setBloqueado(this.endereco.getBloqueado());
    } else {
      endereco.setBloqueado(SimNao.N);
    }

    return endereco;
  }

}
