/*
 * Database update that adds a unique constraint on IDCLIENTE to CONFIGURACAOMENSAGEMVALIDADE, so
 * each client can have at most one row there.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao776 extends AtualizacaoDeBancoBase {

	public Atualizacao776(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE CONFIGURACAOMENSAGEMVALIDADE ");
		// Creating the constraint fails if two existing rows share a client id, and that failure
		// stops the update.
		sql.append("	ADD CONSTRAINT AK_CONFIGURACAOMENSAGEM_01 UNIQUE (IDCLIENTE) ");
		executor.executar(sql);
	}

}
