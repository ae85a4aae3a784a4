/*
 * One row of the movement type listing: id, code, name, category and type, copied from a
 * TipoMovimentacaoModel.
 */
package br.com.seltebex.almoxarifado.controller.tipomovimentacao;

import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

/**
 * Lombok generates the accessors and the empty constructor; the constructor below fills all five
 * fields from the entity in one step.
 */
@Data
@NoArgsConstructor
public class TipoMovimentacaoListagemVO {

  private UUID id;
  private Integer codigo;
  private String nome;
  /**
   * Uses the product classification's CategoriaClassificacao enum, the same type the entity's
   * getCategoria yields here.
   */
  private CategoriaClassificacao categoria;
  private TipoMovimentacao tipo;

  /**
   * Plain copy of values already on the entity with no nested lookups, so only a null
   * tipoMovimentacao throws.
   */
  public TipoMovimentacaoListagemVO(TipoMovimentacaoModel tipoMovimentacao) {
    this.id = tipoMovimentacao.getIdTipoMovimentacao();
    this.codigo = tipoMovimentacao.getCodigo();
    this.nome = tipoMovimentacao.getNome();
    this.categoria = tipoMovimentacao.getCategoria();
    this.tipo = tipoMovimentacao.getTipo();
  }
}
