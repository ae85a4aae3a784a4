/*
 * Converts one product model into an ESUS product entry, cutting long values to fit the target
 * fields.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ProdutoEsusVO {

  private Integer idProduto;
  private String tipoProduto;
  private String tipoUnidade;
  private String codTipoUnidade;
  private String nomeProduto;
  private String codProduto;

  /**
   * Needs a non-null class, unit, class name, unit name, unit abbreviation and code. The class and
   * unit names are cut to 45 characters, so a 50-character unit name keeps its first 45. The unit
   * abbreviation is cut to 6, so a 7-character abbreviation loses its last character. The product
   * name is not cut.
   */
  public ProdutoEsusVO(ProdutoModel produto) {
	
	this.idProduto = produto.getCodigo();
	
	if (produto.getClasse().getNome().length() <= 45) {
		
		this.tipoProduto = produto.getClasse().getNome();
		
	} else {
		
		this.tipoProduto = produto.getClasse().getNome().substring(0, 45);
	}
	
	if (produto.getUnidade().getNome().length() <= 45) {
		
		this.tipoUnidade = produto.getUnidade().getNome();
		
	} else {
		
		this.tipoUnidade = produto.getUnidade().getNome().substring(0, 45);
	}
	
	if (produto.getUnidade().getSigla().length() <= 6) {
		
		this.codTipoUnidade = produto.getUnidade().getSigla();
		
	} else {
		
		this.codTipoUnidade = produto.getUnidade().getSigla().substring(0, 6);
	}
	
	this.nomeProduto = produto.getNome();
	// idProduto and codProduto both come from the same code, once as a number and once as text;
	// code 123 gives 123 and "123".
	this.codProduto = produto.getCodigo().toString();
  }
}
