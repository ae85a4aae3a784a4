/*
 * Migration step whose processar adds a nullable IDCLIENTE column, typed by ddlUtil.getUUID(), to
 * PRODUTOOCORRENCIA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao492 extends AtualizacaoDeBancoBase {

	public Atualizacao492(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Left nullable because existing rows need a value first. Atualizacao493 supplies it and
		// Atualizacao494 then sets NOT NULL.
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA ADD " + ddlUtil.getAddColumn() + " IDCLIENTE" + ddlUtil.getUUID() + " ");

		executor.executar(sql);
	}

}
