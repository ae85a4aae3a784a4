/*
 * Turns an EntradaMovimento and its nested entry movement into one listing row. It copies the id,
 * number, date and temSaida flag, and reads the deposit and cost-centre names only when those
 * links exist.
 */
package br.com.seltebex.almoxarifado.controller.movimento.entrada;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaMovimento;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.util.UUID;

@Data
@NoArgsConstructor
public class MovimentoEntradaListagemVO {

	private UUID id;
	private Integer numero;
	private String nomeDeposito;
	private Timestamp data;
	private Boolean temSaida;
	private String nomeCentroDeCusto;
	private Boolean movimentoIntegrado;
	
	public MovimentoEntradaListagemVO(EntradaMovimento entrada) {
		this.id = entrada.getMovimentoEntrada().getIdMovimentoEntrada();
		this.numero = entrada.getMovimentoEntrada().getNumero();
		if (entrada.getMovimentoEntrada().getDeposito() != null) {
			this.nomeDeposito = entrada.getMovimentoEntrada().getDeposito().getNome(); 
		}
		this.data = entrada.getMovimentoEntrada().getData();
		this.temSaida = entrada.getTemSaida();
		// The deposit name stays null when there is no deposit, but the cost-centre name becomes
		// "" when a centre exists and its name is null or blank.
		if (entrada.getMovimentoEntrada().getCentroCusto() != null) {
			if (entrada.getMovimentoEntrada().getCentroCusto().getNome() != null && !entrada.getMovimentoEntrada().getCentroCusto().getNome().isEmpty() && !entrada.getMovimentoEntrada().getCentroCusto().getNome().isBlank()) {
				this.nomeCentroDeCusto = entrada.getMovimentoEntrada().getCentroCusto().getNome(); 
			} else {
				this.nomeCentroDeCusto = "";
			}
		}
		// Movimento criado pelo usuário de integração
		this.movimentoIntegrado = entrada.getMovimentoEntrada().getIdUsuarioCriador().toString().equals("d083dd62-bf93-4638-9a04-fff38aea924d");
	}
}
