/*
 * Drops DATAOCORRENCIA from PRODUTOOCORRENCIA after Atualizacao019 has removed the unique
 * constraint that named the column; any dates stored in it are lost.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao020 extends AtualizacaoDeBancoBase {

	public Atualizacao020(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA DROP COLUMN DATAOCORRENCIA  ");

		executor.executar(sql);
	}

}
