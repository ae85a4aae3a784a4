/*
 * Drops the AK_PRODUTOOCORRENCIA_01 unique constraint, which lists DATAOCORRENCIA and
 * HORAOCORRENCIA, before Atualizacao020 and Atualizacao021 drop those columns; Atualizacao023
 * recreates the constraint over DATAHORAOCORRENCIA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao019 extends AtualizacaoDeBancoBase {

	public Atualizacao019(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA DROP CONSTRAINT AK_PRODUTOOCORRENCIA_01  ");

		executor.executar(sql);
	}

}
