/*
 * Adds foreign key FK_PRODOCOR_REGREC, tying PRODUTOOCORRENCIA.IDREGISTRORECEPCAO to
 * REGISTRORECEPCAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao218 extends AtualizacaoDeBancoBase {

	public Atualizacao218(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Runs after Atualizacao217 creates the column, and any unmatched non-null value would
		// make the constraint fail.
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA ADD CONSTRAINT FK_PRODOCOR_REGREC "
				+ "FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");

		executor.executar(sql);

	}

}
