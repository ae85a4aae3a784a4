/*
 * Adds foreign key FK_FORNECEDOR_REGISTRORECEPCAO from FORNECEDOR.IDREGISTRORECEPCAO to
 * REGISTRORECEPCAO. It needs the column from Atualizacao193, and existing non-null values must
 * match a REGISTRORECEPCAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao194 extends AtualizacaoDeBancoBase {

	public Atualizacao194(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE FORNECEDOR ADD CONSTRAINT FK_FORNECEDOR_REGISTRORECEPCAO FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
		executor.executar(sql);
	}


}
