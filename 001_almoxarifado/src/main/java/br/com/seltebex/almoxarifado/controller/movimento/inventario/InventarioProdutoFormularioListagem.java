/*
 * Holds the filters and paging state of an inventory product listing form, with Lombok-generated
 * accessors. The id filters arrive as text, and each ComoUUID getter turns one into a UUID. Null
 * or blank text gives null, so an unset filter stays unset. Malformed text makes UUID.fromString
 * throw IllegalArgumentException.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.util.UUID;

@Data
public class InventarioProdutoFormularioListagem {

	private String idDeposito;
	private String idCentroCusto;
	private String idGrupo;
	private String idSubGrupo;
	private String idClasse;

	private boolean comEstoque;
	private String busca;
	
	private Integer numeroPaginaAtual;
	private Integer registrosPorPagina;
	
	/**
	 * Result page of product rows matching the filters above.
	 */
	private Pagina<InventarioProdutoVO> paginaProdutos;
	
	public UUID getIdDepositoComoUUID() {
		if (idDeposito == null || idDeposito.isBlank()) return null;
		return UUID.fromString(idDeposito);
	}
	
	public UUID getIdCentroCustoComoUUID() {
		if (idCentroCusto == null || idCentroCusto.isBlank()) return null;
		return UUID.fromString(idCentroCusto);
	}
	
	public UUID getIdGrupoComoUUID() {
		if (idGrupo == null || idGrupo.isBlank()) return null;
		return UUID.fromString(idGrupo);
	}
	
	public UUID getIdSubGrupoComoUUID() {
		if (idSubGrupo == null || idSubGrupo.isBlank()) return null;
		return UUID.fromString(idSubGrupo);
	}
	
	public UUID getIdClasseComoUUID() {
		if (idClasse == null || idClasse.isBlank()) return null;
		return UUID.fromString(idClasse);
	}
	
}
