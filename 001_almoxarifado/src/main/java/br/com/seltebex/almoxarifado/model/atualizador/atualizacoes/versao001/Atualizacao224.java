/*
 * Adds foreign key FK_ENTPROD_REGREC, tying ENTRADAPRODUTO.IDREGISTRORECEPCAO to REGISTRORECEPCAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao224 extends AtualizacaoDeBancoBase {

	public Atualizacao224(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Runs after Atualizacao223 creates the column, and any unmatched non-null value would
		// make the constraint fail.
		sql.append(" ALTER TABLE ENTRADAPRODUTO ADD CONSTRAINT FK_ENTPROD_REGREC "
				+ "FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");

		executor.executar(sql);

	}

}
