/*
 * Adds a TIMESTAMP column to CENTROCUSTO, choosing the column name by database type before passing
 * the statement to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao703 extends AtualizacaoDeBancoBase {

	public Atualizacao703(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// On Postgres the column is DATAALTUALIZACAOPARAPRINCIPALOUVINCULADO, on Oracle the
		// shorter DTALTPRINCIPALOUVINCULADO, so any code reading this column must pick the name
		// that matches the database.
		if (ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE CENTROCUSTO ADD " + ddlUtil.getAddColumn() + " DATAALTUALIZACAOPARAPRINCIPALOUVINCULADO TIMESTAMP ");
		} else if (ddlUtil.ehBancoOracle()) {
			sql.append(" ALTER TABLE CENTROCUSTO ADD " + ddlUtil.getAddColumn() + " DTALTPRINCIPALOUVINCULADO TIMESTAMP ");
		} else {
			sql.append(" ALTER TABLE ");
		}

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
