/*
 * Adds foreign key FK_PESSOA_REGISTRORECEPCAO from PESSOA.IDREGISTRORECEPCAO to REGISTRORECEPCAO.
 * The column comes from Atualizacao187, and every existing non-null value must match a
 * REGISTRORECEPCAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao188 extends AtualizacaoDeBancoBase {

	public Atualizacao188(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE PESSOA ADD CONSTRAINT FK_PESSOA_REGISTRORECEPCAO FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
		executor.executar(sql);
	}


}
