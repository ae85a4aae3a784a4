/*
 * Adds foreign key FK_MOVIENTA_REGREC, tying MOVIMENTOENTRADA.IDREGISTRORECEPCAO to
 * REGISTRORECEPCAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao222 extends AtualizacaoDeBancoBase {

	public Atualizacao222(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Runs after Atualizacao221 creates the column, and any unmatched non-null value would
		// make the constraint fail.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT FK_MOVIENTA_REGREC "
				+ "FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");

		executor.executar(sql);

	}

}
