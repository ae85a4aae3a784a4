/*
 * Carries one user's link to a deposit for the screen, with Lombok @Data supplying accessors,
 * equals and hashCode.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoUsuarioModel;
import lombok.Data;

import java.util.UUID;

@Data
public class DepositoUsuarioVO {
	
	private UUID id;
	private String nome;
	private UUID idUsuario;
	private UUID idDeposito;
	private boolean selecionado;
	
	/**
	 * Built from an existing link, so it starts selected; getDeposito() must not be null, or
	 * reading its id throws.
	 */
	public DepositoUsuarioVO(DepositoUsuarioModel depositoUsuario, String nome) {
		this.id = depositoUsuario.getIdDepositoUsuario();
		this.nome = nome;
		this.idUsuario = depositoUsuario.getIdUsuario();
		this.idDeposito = depositoUsuario.getDeposito().getIdDeposito();
		this.selecionado = true;
	}
	
	/**
	 * Built from a permission option where only the user is known, so id and idDeposito stay null
	 * and it starts unselected.
	 */
	public DepositoUsuarioVO(OpcaoPermissaoVO item) {
		this.nome = item.getTexto();
		this.idUsuario = item.getValor();
		this.selecionado = false;
	}
}
