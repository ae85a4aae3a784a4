/*
 * Adds foreign key FK_CENTCUST_REGREC from CENTROCUSTO.IDREGISTRORECEPCAO to REGISTRORECEPCAO. It
 * needs the column from Atualizacao178, and any existing non-null value must match a
 * REGISTRORECEPCAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao179 extends AtualizacaoDeBancoBase {

	public Atualizacao179(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE CENTROCUSTO ADD CONSTRAINT FK_CENTCUST_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
		executor.executar(sql);
		
	}


}
