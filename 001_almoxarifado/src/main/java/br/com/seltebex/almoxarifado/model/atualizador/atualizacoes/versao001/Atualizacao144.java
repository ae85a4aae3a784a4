/*
 * Drops the unique constraint AK_TIPOMOVIMENTACAO_01 from TIPOMOVIMENTACAO, so that Atualizacao145
 * can re-create it under the same name in a per-dialect form.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao144 extends AtualizacaoDeBancoBase {

	public Atualizacao144(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE TIPOMOVIMENTACAO DROP CONSTRAINT AK_TIPOMOVIMENTACAO_01  ");
		executor.executar(sql);	
	}
	
}
