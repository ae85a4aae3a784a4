/*
 * Builds the supplier payload for ESUS. The identification fields come from the inherited
 * IdentificacaoEsusVO and are filled from the integration settings (login, password, client name).
 * Each supplier model is converted into one FornecedorEsusVO.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.model.configuracao.IntegracaoModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;

import java.util.ArrayList;
import java.util.List;

public class FornecedorEsusFormulario extends IdentificacaoEsusVO {

  private List<FornecedorEsusVO> fornecedores = new ArrayList<>();

  /**
   * Appends to the existing list, so calling it twice with the same suppliers adds them twice.
   */
  public void popularListaFornecedores(List<FornecedorModel> fornecedores) {

    for (FornecedorModel fornecedor : fornecedores) {

      this.fornecedores.add(new FornecedorEsusVO(fornecedor));
    }
  }

  public void popularIdentificacao(IntegracaoModel integracao) {

    setUsuario(integracao.getLogin());
    setSenha(integracao.getSenha());
    setCliente(integracao.getNomeCliente());
  }

  public List<FornecedorEsusVO> getFornecedores() {

    return fornecedores;
  }

  public void setFornecedores(List<FornecedorEsusVO> fornecedores) {

    this.fornecedores = fornecedores;
  }
}
