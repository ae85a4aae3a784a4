/*
 * One row of the e-SUS transfer listing: id, number and date of the exit, its deposit and cost
 * centre.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus;

import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.util.UUID;

@Data
@NoArgsConstructor
public class TransferenciaEsusListagemVO {

	private UUID id;
	private Integer numero;
	private Timestamp data;
	private String nomeDeposito;
	private String nomeCentroCusto;

	public TransferenciaEsusListagemVO(MovimentoSaidaModel transferencia) {
		this.id = transferencia.getIdMovimentoSaida();
		this.numero = transferencia.getNumero();
		this.data = transferencia.getData();
		if (transferencia.getDeposito() != null) {
			this.nomeDeposito = transferencia.getDeposito().getNome();
		}
		if (transferencia.getCentroCusto() != null) {
			this.nomeCentroCusto = transferencia.getCentroCusto().getNome();
		}
	}
}
