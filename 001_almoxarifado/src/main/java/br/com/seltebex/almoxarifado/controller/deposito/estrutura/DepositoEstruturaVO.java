/*
 * Copies a DepositoEstruturaModel into a flat query object that keeps plain values and refers to
 * the deposit and the parent structure only by id, plus the parent's name.
 */
package br.com.seltebex.almoxarifado.controller.deposito.estrutura;

import br.com.seltebex.almoxarifado.model.deposito.estrutura.DepositoEstruturaModel;
import lombok.Data;

import java.util.UUID;

/**
 * Classe publica usada na consulta da DepositoEstrutura
 */
@Data
public class DepositoEstruturaVO {

	private UUID id;
	private UUID idDeposito;
	private String nome;
	private String sigla;
	private Integer quantidadeMedia;
	private UUID idEstruturaPai;
	private String nomePai;

	public DepositoEstruturaVO(DepositoEstruturaModel estrutura) {

		this.id = estrutura.getIdDepositoEstrutura();

		if (estrutura.getDeposito() != null) {
			this.idDeposito = estrutura.getDeposito().getIdDeposito();
		}

		this.nome = estrutura.getNome();
		this.sigla = estrutura.getSigla();
		this.quantidadeMedia = estrutura.getQuantidadeMedia();


		// A structure without a parent leaves both idEstruturaPai and nomePai null, and a missing
		// deposit likewise leaves idDeposito null.
		if (estrutura.getEstruturaPai() != null) {
			this.idEstruturaPai = estrutura.getEstruturaPai().getIdDepositoEstrutura();
			this.nomePai = estrutura.getEstruturaPai().getNome();
		}
	}

    public DepositoEstruturaVO() {
    }

}
