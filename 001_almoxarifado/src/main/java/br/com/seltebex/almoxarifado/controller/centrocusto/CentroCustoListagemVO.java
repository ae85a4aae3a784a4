/*
 * One row of the cost-centre listing: id, code, name, type and active flag, copied from a
 * CentroCustoModel.
 */
package br.com.seltebex.almoxarifado.controller.centrocusto;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.centrocusto.TipoCentroCusto;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class CentroCustoListagemVO {

	private UUID id;
	private Integer codigo;
	private String nome;
	private TipoCentroCusto tipo;
	private SimNao ativo;

	public CentroCustoListagemVO(CentroCustoModel centro) {
		this.id = centro.getIdCentroCusto();
		this.codigo = centro.getCodigo();
		this.nome = centro.getNome();
		this.tipo = centro.getTipo();
		this.ativo = centro.getAtivo();
	}
}
