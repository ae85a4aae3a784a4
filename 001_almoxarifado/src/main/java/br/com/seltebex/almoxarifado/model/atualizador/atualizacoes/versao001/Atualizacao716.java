/*
 * Adds a required ARQUIVADA flag to ORDEMSEPARACAO, with one statement for PostgreSQL and one for
 * Oracle chosen through ddlUtil.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao716 extends AtualizacaoDeBancoBase {

	public Atualizacao716(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Existing orders receive 'N' from the default, which is what allows NOT NULL on rows
		// already present. The Oracle text puts DEFAULT ahead of NOT NULL, as Oracle's column
		// syntax requires.
		if (ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE ORDEMSEPARACAO ADD COLUMN ARQUIVADA VARCHAR(1) NOT NULL DEFAULT 'N' ");
		} else if (ddlUtil.ehBancoOracle()) {
			sql.append(" ALTER TABLE ORDEMSEPARACAO ADD ARQUIVADA VARCHAR(1) DEFAULT 'N' NOT NULL ");
		} else {
			sql.append(" ALTER TABLE ");
		}
		executor.executar(sql);
	}
}
