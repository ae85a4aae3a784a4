/*
 * Widens PESSOA.RG to VARCHAR(30). PostgreSQL uses ALTER COLUMN ... TYPE and Oracle uses MODIFY,
 * because the two dialects write column changes differently.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao143 extends AtualizacaoDeBancoBase {

	public Atualizacao143(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		if (ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE PESSOA ALTER COLUMN RG TYPE VARCHAR(30) ");			
		} else {
			if (ddlUtil.ehBancoOracle()) {
				sql.append(" ALTER TABLE PESSOA MODIFY (RG VARCHAR(30)) ");
			} else {
				sql.append(" ALTER TABLE  ");				
			}						
		}
		// A single executar call runs whichever statement the chosen branch built.
		executor.executar(sql);
	}

}
