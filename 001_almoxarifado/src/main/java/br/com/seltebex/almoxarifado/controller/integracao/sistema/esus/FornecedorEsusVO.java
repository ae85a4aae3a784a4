/*
 * The supplier shape sent to esus: the supplier code (the same number that entries send as
 * idFornecedor), its trade name and CNPJ.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class FornecedorEsusVO {

  private Integer idFornecedor;
  private String nomeFornecedor;
  private String cnpjFornecedor;

  public FornecedorEsusVO(FornecedorModel fornecedor) {

	this.idFornecedor = fornecedor.getCodigo();
	this.nomeFornecedor = fornecedor.getNomeFantasia();
	this.cnpjFornecedor = fornecedor.getCnpj();
  }
}
