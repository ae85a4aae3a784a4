/*
 * Copies a `SolicitacaoModel` into a flat view object with its identifying codes, type, date and
 * related names. The no-argument constructor leaves every field null. The model constructor fills
 * the fields directly from the model's getters.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao;

import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.util.UUID;

@Data
@NoArgsConstructor
public class SolicitacaoVO {

	private UUID id;
	private Integer codigoEntidade;
	private Integer exercicio;
	private Integer idSolicitacaoIntegracao;
	private Integer codigoSolicitacao;
	/**
	 * The numeric type is copied as-is beside `descricaoTipoSolicitacao`. This class never checks
	 * that the two agree.
	 */
	private Integer tipoSolicitacao;
	private String descricaoTipoSolicitacao;
	private Timestamp data;
	private String nomePessoaSolicitante;
	private String nomeCentroCusto;

	/**
	 * The model must not be null, since the first getter is called on it unconditionally. The
	 * requester and cost center names are read only when those relations are present, and
	 * otherwise stay null.
	 */
	public SolicitacaoVO(SolicitacaoModel solicitacao) {
		this.id = solicitacao.getIdSolicitacao();
		this.codigoEntidade = solicitacao.getCodigoEntidade();
		this.exercicio = solicitacao.getExercicio();
		this.idSolicitacaoIntegracao = solicitacao.getIdSolicitacaoIntegracao();
		this.codigoSolicitacao = solicitacao.getCodigoSolicitacao();
		this.tipoSolicitacao = solicitacao.getTipoSolicitacao();
		this.descricaoTipoSolicitacao = solicitacao.getDescricaoTipoSolicitacao();
		this.data = solicitacao.getData();

		if (solicitacao.getPessoaSolicitante() != null) {
			this.nomePessoaSolicitante = solicitacao.getPessoaSolicitante().getNome();
		}

		// Unlike the listing row, this keeps only the cost center name with no code prefix, so
		// code 10 with name "Obras" gives just "Obras".
		if (solicitacao.getCentroCusto() != null) {
			this.nomeCentroCusto = solicitacao.getCentroCusto().getNome();
		}
	}

}
