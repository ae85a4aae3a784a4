/*
 * Drops HORAOCORRENCIA from PRODUTOOCORRENCIA, the second of the two columns that Atualizacao022
 * replaces with a single DATAHORAOCORRENCIA timestamp; any times stored in it are lost.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao021 extends AtualizacaoDeBancoBase {

	public Atualizacao021(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA DROP COLUMN HORAOCORRENCIA  ");

		executor.executar(sql);
	}

}
