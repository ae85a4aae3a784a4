/*
 * Adds foreign key FK_TPMOVI_REGREC from TIPOMOVIMENTACAO.IDREGISTRORECEPCAO to REGISTRORECEPCAO.
 * It runs after Atualizacao184 creates the column, and existing non-null values must match a
 * REGISTRORECEPCAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao185 extends AtualizacaoDeBancoBase {

	public Atualizacao185(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE TIPOMOVIMENTACAO ADD CONSTRAINT FK_TPMOVI_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
		executor.executar(sql);
		
	}


}
