/*
 * Holds the screen's cota filters, paging and sort order, together with the resulting page; Lombok
 * @Data generates the accessors, equals, hashCode and toString.
 */
package br.com.seltebex.almoxarifado.controller.consulta.cotafinanceira;

import br.com.seltebex.almoxarifado.model.cotafinanceira.TipoCotaFinanceira;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.UUID;

import lombok.Data;

@Data
public class ConsultaCotaFinanceiraFormularioListagem {

	private Integer numeroPaginaAtual;
	private Integer registrosPorPagina;
	private String idProduto;
	private String idCentroCusto;
	private TipoCotaFinanceira tipo;
	private Integer ano;
	private Integer mes;
	private String ordenacao;
	private Pagina<ConsultaCotaFinanceiraVO> paginaCota;

	/**
	 * A null or blank id means no filter and returns null; text that is not a UUID makes
	 * UUID.fromString throw IllegalArgumentException. The text is parsed again on every call.
	 */
	public UUID idCentroCustoComoUUID() {
		UUID idCentroCusto = null;
		if(this.idCentroCusto != null && !this.idCentroCusto.isBlank())
			idCentroCusto = UUID.fromString(this.idCentroCusto);
		return idCentroCusto;
	}

	/**
	 * Applies the same rules as idCentroCustoComoUUID, here to the product filter.
	 */
	public UUID idProdutoComoUUID() {
		UUID idProduto = null;
		if(this.idProduto != null && !this.idProduto.isBlank())
			idProduto = UUID.fromString(this.idProduto);
		return idProduto;
	}

}
