/*
 * Adds the foreign key FK_MOVISAI_ORDSEP from MOVIMENTOSAIDA.IDORDEMSEPARACAO to ORDEMSEPARACAO.
 * It relies on Atualizacao122 for the column and Atualizacao118 for the table, and rows left null
 * pass the check.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao123 extends AtualizacaoDeBancoBase {
	
	public Atualizacao123(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD CONSTRAINT FK_MOVISAI_ORDSEP FOREIGN KEY (IDORDEMSEPARACAO) REFERENCES ORDEMSEPARACAO(IDORDEMSEPARACAO) ");	
		
		executor.executar(sql);
	}

	
}
