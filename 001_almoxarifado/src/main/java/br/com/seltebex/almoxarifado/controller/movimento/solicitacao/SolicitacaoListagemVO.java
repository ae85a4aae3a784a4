/*
 * Flattens a `SolicitacaoModel` into one listing row, keeping the id, exercise, date and type
 * description. The related cost center and requester are reduced to display strings.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao;

import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.util.UUID;

@Data
@NoArgsConstructor
public class SolicitacaoListagemVO {

	private UUID id;
	private Integer exercicio;
	private Timestamp data;
	private String descricaoTipoSolicitacao;
	private String nomeCentroCusto;
	private String nomePessoaSolicitante;

	/**
	 * A null `solicitacao` throws `NullPointerException` on the first getter.
	 */
	public SolicitacaoListagemVO(SolicitacaoModel solicitacao) {
		this.id = solicitacao.getIdSolicitacao();
		this.exercicio = solicitacao.getExercicio();
		this.data = solicitacao.getData();
		this.descricaoTipoSolicitacao = solicitacao.getDescricaoTipoSolicitacao();
		// When the cost center is absent, `nomeCentroCusto` stays null. Otherwise it joins the
		// code and name, so code 10 with name "Obras" becomes "10 - Obras".
		if (solicitacao.getCentroCusto() != null) {
			this.nomeCentroCusto = solicitacao.getCentroCusto().getCodigo() + " - " + solicitacao.getCentroCusto().getNome();
		}
		if (solicitacao.getPessoaSolicitante() != null) {
			this.nomePessoaSolicitante = solicitacao.getPessoaSolicitante().getNome();
		}
	}
}
