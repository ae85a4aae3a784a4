/*
 * Closes a month/year period for the session's client. gravarFechamento validates the form and
 * looks up any existing closing record for that month, year and client. It then creates the record
 * as active or reactivates an inactive one, writes it inside a transaction, and returns the same
 * form carrying the resulting messages. Each call opens and closes its own connection.
 */
package br.com.seltebex.almoxarifado.controller.configuracao.periodo.fechamento;

import br.com.seltebex.almoxarifado.controller.configuracao.periodo.FechamentoFormulario;
import br.com.seltebex.almoxarifado.controller.configuracao.periodo.FechamentoVO;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

public class FechamentoControlador {

	private AlmoxarifadoSessaoJwt sessaoJwt;

	public FechamentoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * Adds one error per missing field, so a form with neither field set yields two errors; no
	 * errors means the form is valid.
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

	public FechamentoFormulario gravarFechamento(FechamentoFormulario formulario) {

		// A null form becomes an empty one, whose empty FechamentoVO fails validation with both
		// errors.
		if (formulario == null) {
			formulario = new FechamentoFormulario();
		}

		var esMensagens = new EsMensagens();

		// Replaces the fresh instance, so every later message is added to the validation result.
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

			// Three outcomes: no record means create one active, an inactive record is switched to
			// active, and an already active record is left unwritten.
			if (fechamento == null) {
				
				gravar = true;
				fechamento = new FechamentoModel();
				// Fills month, year and the first and last day of the month before the record is
				// marked active and tied to the client.
				fechamento = formulario.getFechamento().popularFechamentoModelAtravesDoFormulario(fechamento);
				fechamento.setAtivo(SimNao.S);
				fechamento.setIdCliente(idCliente);
				
			} else if (fechamento.getAtivo().equals(SimNao.N)) {

				gravar = true;
				fechamento.setAtivo(SimNao.S);
				
			}

			if (gravar) {
			
				conexao.beginTransaction();
				
				try {

					fechamento = fechamentoDao.gravar(fechamento);
	
					conexao.commitTransaction();
	
					esMensagens.adicionarNovoSucessoAtualizacao();
	
				} catch (Exception e) {
					// Any failure in gravar or commit is undone and reported as an error message
					// rather than thrown, and the form is still returned.
					conexao.rollbackTransaction();
					esMensagens.adicionarNovoErro(e);
				}
				
			} else {
				esMensagens.adicionarNovoSucesso("Período já está fechado.");
			}


		}

		formulario.setEsMensagens(esMensagens);

		return formulario;

	}

}
