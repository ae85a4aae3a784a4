/*
 * Holds the rows for an address listing. The list starts empty, never null.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DepositoEnderecoFormularioListagem {

  private List<DepositoEnderecoListagemVO> enderecos;

  public DepositoEnderecoFormularioListagem() {
    this.enderecos = new ArrayList<>();
  }

}
