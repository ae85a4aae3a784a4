/*
 * Reopens a month/year period for the session's client, mirroring the closing controller with the
 * active flag reversed. gravarReabertura validates the form and looks up the closing record for
 * that month, year and client. It then marks the record inactive, creating it if needed, and
 * writes it in a transaction. It returns the form with the messages.
 */
package br.com.seltebex.almoxarifado.controller.configuracao.periodo.reabertura;

import br.com.seltebex.almoxarifado.controller.configuracao.periodo.FechamentoFormulario;
import br.com.seltebex.almoxarifado.controller.configuracao.periodo.FechamentoVO;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

public class ReaberturaControlador {

	private AlmoxarifadoSessaoJwt sessaoJwt;

	public ReaberturaControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * Same checks as the closing controller: one error per missing month or year.
	 */
	public EsMensagens validarFechamento(FechamentoVO fechamento) {

		var esMensagens = new EsMensagens();

		if (fechamento.getMes() == null) {
			esMensagens.adicionarNovoErro("Mês é obrigatório.");
		}

		if (fechamento.getAno() == null) {
			esMensagens.adicionarNovoErro("Ano é obrigatório.");
		}

		return esMensagens;

	}

	public FechamentoFormulario gravarReabertura(FechamentoFormulario formulario) {

		if (formulario == null) {
			// A null form is replaced by an empty one, which then fails validation.
			formulario = new FechamentoFormulario();
		}

		var esMensagens = new EsMensagens();

		// The validation instance carries all later messages.
		esMensagens = validarFechamento(formulario.getFechamento());

		if (esMensagens.contemErro()) {
			formulario.setEsMensagens(esMensagens);
			return formulario;
		}

		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

		try (var conexao = new Conexao(sessaoJwt)) {

			var fechamentoDao = new FechamentoDAO(conexao);
			var fechamento = fechamentoDao.buscarFechamento(formulario.getFechamento().getMes(), formulario.getFechamento().getAno(), idCliente);

			boolean gravar = false;

			// No record means insert one already inactive, an active record is switched to
			// inactive, and an inactive record is left as is.
			if (fechamento == null) {

				gravar = true;
				fechamento = new FechamentoModel();
				fechamento = formulario.getFechamento().popularFechamentoModelAtravesDoFormulario(fechamento);
				// A period that was never closed still gets a row, stored as open.
				fechamento.setAtivo(SimNao.N);
				fechamento.setIdCliente(idCliente);

			} else if (fechamento.getAtivo().equals(SimNao.S)) {

				gravar = true;
				fechamento.setAtivo(SimNao.N);

			}

			if (gravar) {

				conexao.beginTransaction();

				try {

					fechamento = fechamentoDao.gravar(fechamento);

					conexao.commitTransaction();

					esMensagens.adicionarNovoSucessoAtualizacao();

				} catch (Exception e) {
					// Errors from gravar or commit roll back and become messages; nothing is
					// thrown to the caller.
					conexao.rollbackTransaction();
					esMensagens.adicionarNovoErro(e);
				}

			} else {
				esMensagens.adicionarNovoSucesso("Período já está aberto.");
			}

		}

		formulario.setEsMensagens(esMensagens);

		return formulario;

	}

}
