/*
 * Adds foreign key FK_DEPOSITO_REGISTRORECEPCAO from DEPOSITO.IDREGISTRORECEPCAO to
 * REGISTRORECEPCAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao216 extends AtualizacaoDeBancoBase {

	public Atualizacao216(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Needs the column from Atualizacao215, and any non-null value without a matching
		// REGISTRORECEPCAO row makes the statement fail.
		sql.append(" ALTER TABLE DEPOSITO ADD CONSTRAINT FK_DEPOSITO_REGISTRORECEPCAO FOREIGN KEY "
				+ "(IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");

		executor.executar(sql);

	}

}
