/*
 * Copies the cost-center form data held in a CentroCustoVO onto a CentroCustoModel so the caller
 * can persist it, with an EsMensagens holder for the screen's messages. Related records are set as
 * new objects that carry only their id.
 */
package br.com.seltebex.almoxarifado.controller.centrocusto;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.centrocusto.TipoCentroCusto;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class CentroCustoFormulario {
	private CentroCustoVO centro = new CentroCustoVO();
	private EsMensagens esMensagens = new EsMensagens();

	/**
	 * Changes and returns the same model passed in. A null name, responsible person or main center
	 * in the VO clears that field on the model, while the exercise keeps its old value unless the
	 * type is GRUPO or SUBGRUPO.
	 */
	public CentroCustoModel popularCentroCustoModelAtravesDoFormulario(CentroCustoModel centro) {

		if (this.centro.getNome() != null) {
			// Trimming keeps stray spaces from the form out of the saved name.
			centro.setNome(this.centro.getNome().trim());
		} else {
			centro.setNome(null);
		}
		// Only the id is set on the new PessoaModel, so it refers to the person without loading
		// it.
		if (this.centro.getIdPessoaResponsavel() != null) {
			PessoaModel pessoa = new PessoaModel();
			pessoa.setIdPessoa(this.centro.getIdPessoaResponsavel());
			centro.setPessoaResponsavel(pessoa);
		} else {
			centro.setPessoaResponsavel(null);
		}
		centro.setTipo(this.centro.getTipo());

		// O exercício só é aplicado a grupos e subgrupos
		if (TipoCentroCusto.GRUPO.equals(this.centro.getTipo()) || TipoCentroCusto.SUBGRUPO.equals(this.centro.getTipo())) {
			centro.setExercicio(this.centro.getExercicio());
		}

		centro.setAtivo(this.centro.getAtivo());
		if (this.centro.getIdCentroCustoPrincipal() != null) {
			CentroCustoModel centroCustoPrincipal = new CentroCustoModel();
			centroCustoPrincipal.setIdCentroCusto(this.centro.getIdCentroCustoPrincipal());
			centro.setCentroCustoPrincipal(centroCustoPrincipal);
		} else {
			centro.setCentroCustoPrincipal(null);
		}
		return centro;

	}
}
