/*
 * Records the handling of incoming integration requests. registrarRecepcao inserts a record marked
 * as in processing, and registrarFim later marks the same record as succeeded or failed. Each
 * write runs in its own transaction on the caller's Conexao and returns null after a rollback on
 * any failure. It also checks the client's almoxarifado license through a web service and turns a
 * nullable overwrite flag into a boolean.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoStatus;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.autorizacao.util.constantes.ModuloIds;
import br.com.seltebex.autorizacao.util.licenca.VerificaLicencaViaWs;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.model.ResultadoComMensagem;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

public class RegistroRecepcaoControlador {

	/**
	 * The record holds the client, the type, the current time and the caller's remote address, so
	 * a request can be traced even if later processing fails.
	 */
	public RegistroRecepcaoModel registrarRecepcao(final HttpServletRequest request, final Conexao conexao, final UUID idCliente, final RegistroRecepcaoTipo tipo) {

		RegistroRecepcaoModel registroRecepcao = new RegistroRecepcaoModel();
		registroRecepcao.setIdCliente(idCliente);
		registroRecepcao.setTipo(tipo);
		registroRecepcao.setStatus(RegistroRecepcaoStatus.EM_PROCESSAMENTO);
		registroRecepcao.setData(new Timestamp(new Date().getTime()));
		registroRecepcao.setEnderecoRemoto(request.getRemoteAddr());

		conexao.beginTransaction();
		try {
			registroRecepcao = (RegistroRecepcaoModel) conexao.inserir(registroRecepcao);
			conexao.commitTransaction();
			return registroRecepcao;
		} catch (Exception e) {
			conexao.rollbackTransaction();
			return null;
		}

	}

	/**
	 * The check calls the license web service each time, using the given keystore, for the base
	 * almoxarifado module.
	 */
	public boolean temLicencaAlmoxarifadoValidaAgrora(final UUID idCliente, final String caminhoKeystore, final String senhaKeystore) {
		VerificaLicencaViaWs verificaLicencaViaWs = new VerificaLicencaViaWs();
		ResultadoComMensagem<Boolean> resposta = verificaLicencaViaWs.aLicencaEstaValida(ModuloIds.ALMOXARIFADO_BASE.getIdModuloString(), idCliente.toString(), caminhoKeystore, senhaKeystore);
		return resposta.getResultado();
	}

	/**
	 * ok must not be null, since it is unboxed. The passed record has its status changed even when
	 * the update then fails and null is returned.
	 */
	public RegistroRecepcaoModel registrarFim(final Conexao conexao, RegistroRecepcaoModel registroRecepcao, final Boolean ok) {

		if (ok) {
			registroRecepcao.setStatus(RegistroRecepcaoStatus.PROCESSADO_OK);
		} else {
			registroRecepcao.setStatus(RegistroRecepcaoStatus.PROCESSADO_ERRO);
		}

		conexao.beginTransaction();
		try {
			registroRecepcao = (RegistroRecepcaoModel) conexao.atualizar(registroRecepcao);
			conexao.commitTransaction();
			return registroRecepcao;
		} catch (Exception e) {
			conexao.rollbackTransaction();
			return null;
		}

	}

	public boolean getSobrescrever(final Boolean sobrescrever) {
		// A missing flag means overwrite, so only an explicit false disables it.
		return (sobrescrever == null) || sobrescrever;
	}

}
