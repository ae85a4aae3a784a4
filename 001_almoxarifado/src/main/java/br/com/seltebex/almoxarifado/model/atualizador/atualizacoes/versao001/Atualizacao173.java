/*
 * Adds foreign key FK_OCORPROD_REGREC from OCORRENCIAPRODUTO.IDREGISTRORECEPCAO to
 * REGISTRORECEPCAO. It depends on Atualizacao172 having created the column, and each existing
 * non-null value must match a REGISTRORECEPCAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao173 extends AtualizacaoDeBancoBase {

	public Atualizacao173(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE OCORRENCIAPRODUTO ADD CONSTRAINT FK_OCORPROD_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
		executor.executar(sql);
		
	}


}
