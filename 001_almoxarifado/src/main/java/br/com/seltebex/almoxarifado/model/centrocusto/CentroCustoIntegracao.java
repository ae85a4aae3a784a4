/*
 * Plain Lombok data holder pairing a cost center's id and name with a batch, its expiry timestamp
 * and a quantity.
 */
package br.com.seltebex.almoxarifado.model.centrocusto;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;

@Data
public class CentroCustoIntegracao {

	private UUID idCentroCusto;
	private String nome;
	private String lote;
	private Timestamp validade;
	private BigDecimal quantidade;

	public CentroCustoIntegracao(UUID idCentroCusto, String nome, String lote, Timestamp validade,
			BigDecimal quantidade) {
		this.idCentroCusto = idCentroCusto;
		this.nome = nome;
		this.lote = lote;
		this.validade = validade;
		this.quantidade = quantidade;
	}

	/**
	 * Leaves quantidade null, for callers that have no quantity to report.
	 */
	public CentroCustoIntegracao(UUID idCentroCusto, String nome, String lote, Timestamp validade) {
		this.idCentroCusto = idCentroCusto;
		this.nome = nome;
		this.lote = lote;
		this.validade = validade;
	}

	/**
	 * Leaves every field null until the generated setters fill them.
	 */
	public CentroCustoIntegracao() {
	}

}
