/*
 * Builds the request body that sends warehouse outgoing movements to esus as entries. The
 * inherited identification fields carry the login, password and client name, and entradas holds
 * one entry per movement. Identification and entries are filled independently, so the two methods
 * can be called in either order.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.model.configuracao.IntegracaoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo utilizado para integração com o Esus para a saida.
 */
@NoArgsConstructor
@Getter
@Setter
public class EntradaEsusFormulario extends IdentificacaoEsusVO {

	/**
	 * Starts as an empty list, so popularEntrada can append without a null check.
	 */
	private List<EntradaEsusVO> entradas = new ArrayList<>();

	/**
	 * Método responsável por popular o objeto de entrada do esus a partir do modelo de saida.
	 * @param saida A saida de produtos para ser integrado como entrada no esus.
	 */
	public void popularEntrada(final MovimentoSaidaModel saida, final List<SaidaProdutoEntradaModel> produtos) {
		// Each call appends a new entry without checking for repeats, so the same movement added
		// twice is sent twice.
		this.entradas.add(new EntradaEsusVO(saida, produtos));
	}

	/**
	 * Método responsável por popular a identificação do cliente no esus.
	 * @param integracao O modelo de integração cadastrado.
	 */
	public void popularIdentificacao(final IntegracaoModel integracao) {
		// Overwrites any identification set earlier with the values from the stored integration
		// record.
		this.setUsuario(integracao.getLogin());
		this.setSenha(integracao.getSenha());
		this.setCliente(integracao.getNomeCliente());
	}
}
