/*
 * Adds an ATIVO column of up to 250 characters to CENTROCUSTO with one ALTER TABLE run by the
 * inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao698 extends AtualizacaoDeBancoBase {

	public Atualizacao698(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Existing rows are left without a value here; Atualizacao699 then sets ATIVO to 'S'
		// wherever it is NULL.
		sql.append(" ALTER TABLE CENTROCUSTO ADD  " + ddlUtil.getAddColumn() + " ATIVO VARCHAR(250) ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
