/*
 * One row of the deposit listing: id, code, name, acronym and active flag, copied from a
 * DepositoModel.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class DepositoListagemVO {

	private UUID id;
	private Integer codigo;
	private String nome;
	private String sigla;
	private SimNao ativo;

	public DepositoListagemVO(DepositoModel deposito) {
		this.id = deposito.getIdDeposito();
		this.codigo = deposito.getCodigo();
		this.nome = deposito.getNome();
		this.sigla = deposito.getSigla();
		this.ativo = deposito.getAtivo();
	}
}
