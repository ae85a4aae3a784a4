/*
 * Adds a uniqueness rule to the UNIDADE table from Atualizacao004, so one client cannot hold two
 * units with the same SIGLA. The ALTER fails if such duplicate pairs are already stored.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao007 extends AtualizacaoDeBancoBase {

	public Atualizacao007(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE UNIDADE ADD CONSTRAINT AK_UNIDADE_01 UNIQUE (SIGLA, IDCLIENTE); ");

		executor.executar(sql);
	}

}
