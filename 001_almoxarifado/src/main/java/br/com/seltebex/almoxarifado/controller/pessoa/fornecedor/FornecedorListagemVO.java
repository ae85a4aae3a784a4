/*
 * One row of the supplier listing: id, code, trade name, the supplier person's name and CNPJ.
 */
package br.com.seltebex.almoxarifado.controller.pessoa.fornecedor;

import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class FornecedorListagemVO {

	private UUID id;
	private Integer codigo;
	private String nomeFantasia;
	private String nome;
	private String cnpj;

	public FornecedorListagemVO(FornecedorModel fornecedor) {
		this.id = fornecedor.getIdFornecedor();
		this.codigo = fornecedor.getCodigo();
		this.nomeFantasia = fornecedor.getNomeFantasia();
		if (fornecedor.getPessoaFornecedor() != null) {
			this.nome = fornecedor.getPessoaFornecedor().getNome();
		}
		this.cnpj = fornecedor.getCnpj();
	}
}
