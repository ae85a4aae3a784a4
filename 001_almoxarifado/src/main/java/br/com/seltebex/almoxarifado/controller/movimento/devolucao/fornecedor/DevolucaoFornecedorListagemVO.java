/*
 * One row of the supplier return listing: id, number and date of the exit, its deposit and the
 * supplier's trade name.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor;

import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.util.UUID;

@Data
@NoArgsConstructor
public class DevolucaoFornecedorListagemVO {

	private UUID id;
	private Integer numero;
	private Timestamp data;
	private String nomeDeposito;
	private String nomeFornecedor;

	public DevolucaoFornecedorListagemVO(MovimentoSaidaModel devolucao) {
		this.id = devolucao.getIdMovimentoSaida();
		this.numero = devolucao.getNumero();
		this.data = devolucao.getData();
		if (devolucao.getDeposito() != null) {
			this.nomeDeposito = devolucao.getDeposito().getNome();
		}
		if (devolucao.getFornecedor() != null) {
			this.nomeFornecedor = devolucao.getFornecedor().getNomeFantasia();
		}
	}
}
