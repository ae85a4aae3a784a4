/*
 * Database update that adds six nullable columns to MOVIMENTOSAIDA: five INTEGER columns whose
 * names start with ANO, and MODALIDADELICITACAO as text of up to 50 characters.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao770 extends AtualizacaoDeBancoBase {

	public Atualizacao770(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Each statement ends in a semicolon because executar runs the parts one at a time, in
		// this order; a failing one throws before the later columns are added.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " ANONUMEROEMPENHO INTEGER; ");
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " ANOLICITACAO INTEGER; ");
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " ANOCONTRATO INTEGER; ");
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " ANOREQUISICAOCOMPRA INTEGER; ");
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " ANOREQUISICAOEMPENHO INTEGER; ");
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " MODALIDADELICITACAO VARCHAR(50); ");
		executor.executar(sql);
	}

}
