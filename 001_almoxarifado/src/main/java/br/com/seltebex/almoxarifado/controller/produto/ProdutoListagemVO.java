/*
 * One row of the product listing: id, code, name, unit acronym and blocked flag, copied from a
 * ProdutoModel.
 */
package br.com.seltebex.almoxarifado.controller.produto;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class ProdutoListagemVO {

    private UUID id;
    private Integer codigo;
    private String nome;
    private String siglaUnidade;
    private SimNao bloqueado;

    public ProdutoListagemVO(ProdutoModel produto) {
        this.id = produto.getIdProduto();
        this.codigo = produto.getCodigo();
        this.nome = produto.getNome();
        if (produto.getUnidade() != null) {
            this.siglaUnidade = produto.getUnidade().getSigla();
        }
        this.bloqueado = produto.getBloqueado();
    }
}
