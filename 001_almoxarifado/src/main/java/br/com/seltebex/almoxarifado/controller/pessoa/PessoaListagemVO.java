/*
 * One row of the person listing: id, code, name, type and CPF/CNPJ, copied from a PessoaModel.
 */
package br.com.seltebex.almoxarifado.controller.pessoa;

import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.TipoPessoa;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class PessoaListagemVO {

  private UUID id;
  private Integer codigo;
  private String nome;
  private TipoPessoa tipo;
  private String cpfCnpj;

  public PessoaListagemVO(PessoaModel pessoa) {
    this.id = pessoa.getIdPessoa();
    this.codigo = pessoa.getCodigo();
    this.nome = pessoa.getNome();
    this.tipo = pessoa.getTipo();
    this.cpfCnpj = pessoa.getCpfCnpj();
  }
}
