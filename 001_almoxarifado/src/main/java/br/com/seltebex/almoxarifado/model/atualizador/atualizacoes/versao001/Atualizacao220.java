/*
 * Adds foreign key FK_MULTPROD_REGREC, tying MULTIPLICADORPRODUTO.IDREGISTRORECEPCAO to
 * REGISTRORECEPCAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao220 extends AtualizacaoDeBancoBase {

	public Atualizacao220(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Runs after Atualizacao219 creates the column, and any unmatched non-null value would
		// make the constraint fail.
		sql.append(" ALTER TABLE MULTIPLICADORPRODUTO ADD CONSTRAINT FK_MULTPROD_REGREC "
				+ "FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO); ");

		executor.executar(sql);

	}

}
