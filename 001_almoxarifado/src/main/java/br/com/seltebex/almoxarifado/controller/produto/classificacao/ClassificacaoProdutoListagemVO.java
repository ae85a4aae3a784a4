/*
 * One row of the product classification listing: id, code, name, type and category, copied from
 * a ClassificacaoProdutoModel.
 */
package br.com.seltebex.almoxarifado.controller.produto.classificacao;

import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

/**
 * Lombok generates the getters and setters the listing reads, and the empty constructor for a
 * blank instance; the other constructor fills every field from the entity.
 */
@Data
@NoArgsConstructor
public class ClassificacaoProdutoListagemVO {

    private UUID id;
    private Integer codigo;
    private String nome;
    private TipoClassificacao tipo;
    private CategoriaClassificacao categoria;

    /**
     * Copies each value as it stands, with no nested object to read, so a classification without
     * type or category just gives null there; only a null argument throws NullPointerException.
     */
    public ClassificacaoProdutoListagemVO(ClassificacaoProdutoModel classificacao) {
        this.id = classificacao.getIdClassificacaoProduto();
        this.codigo = classificacao.getCodigo();
        this.nome = classificacao.getNome();
        this.tipo = classificacao.getTipo();
        this.categoria = classificacao.getCategoria();
    }
}
