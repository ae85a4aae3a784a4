/*
 * Request body for the ESUS product endpoint. Gson serializes it as the inherited identification
 * fields plus the list under "produtos".
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.model.configuracao.IntegracaoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProdutosEsusFormulario extends IdentificacaoEsusVO {

  private List<ProdutoEsusVO> produtos = new ArrayList<ProdutoEsusVO>();

  /**
   * Appends one ProdutoEsusVO per model to the existing list, so repeated calls accumulate
   * entries.
   */
  public void popularListaProdutos(List<ProdutoModel> produtos) {

    for (ProdutoModel produto : produtos) {

      this.produtos.add(new ProdutoEsusVO(produto));
    }
  }

  public void popularIdentificacao(IntegracaoModel integracao) {

    setUsuario(integracao.getLogin());
    setSenha(integracao.getSenha());
    setCliente(integracao.getNomeCliente());
  }
}
