/*
 * Adds foreign key FK_DERIVCOMP_REGREC from DERIVACAOCOMPONENTE.IDREGISTRORECEPCAO to
 * REGISTRORECEPCAO. The column must already exist, as Atualizacao169 adds it, and every existing
 * non-null value must match a REGISTRORECEPCAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao170 extends AtualizacaoDeBancoBase {

	public Atualizacao170(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE DERIVACAOCOMPONENTE ADD CONSTRAINT FK_DERIVCOMP_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
		executor.executar(sql);
		
	}


}
