/*
 * Adds unique constraint AK_PESSOA_02 on PESSOA (CODIGO, IDCLIENTE). The ALTER fails if any client
 * already has two PESSOA rows with the same CODIGO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao186 extends AtualizacaoDeBancoBase {

	public Atualizacao186(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE PESSOA ADD CONSTRAINT AK_PESSOA_02 UNIQUE (CODIGO, IDCLIENTE) ");
		executor.executar(sql);
	}


}
