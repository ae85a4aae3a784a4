/*
 * Adds unique constraint AK_TIPOMOVIMENTACAO_02 on TIPOMOVIMENTACAO (CODIGO, IDCLIENTE). The
 * per-client numbering from Atualizacao181 already satisfies it for existing rows.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao183 extends AtualizacaoDeBancoBase {

	public Atualizacao183(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE TIPOMOVIMENTACAO ADD CONSTRAINT AK_TIPOMOVIMENTACAO_02 UNIQUE (CODIGO, IDCLIENTE) ");
		executor.executar(sql);
	}


}
