/*
 * Adds a CODIGOCDB column to PRODUTO, choosing its type by database.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao725 extends AtualizacaoDeBancoBase {

	public Atualizacao725(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		if (ddlUtil.ehBancoPostgres()) {
			// PostgreSQL gets ddlUtil's text type and Oracle gets VARCHAR(100), so on Oracle a
			// code longer than 100 characters is rejected.
			sql.append(" ALTER TABLE PRODUTO ADD " + ddlUtil.getAddColumn() + " CODIGOCDB " + ddlUtil.getText());
		} else if (ddlUtil.ehBancoOracle()) {
			sql.append(" ALTER TABLE PRODUTO ADD CODIGOCDB VARCHAR(100) ");
		} else {
			sql.append(" ALTER TABLE  ");
		}
		executor.executar(sql);
	}
}
