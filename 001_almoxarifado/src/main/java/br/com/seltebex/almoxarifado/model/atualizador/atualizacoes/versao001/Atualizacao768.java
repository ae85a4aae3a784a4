/*
 * Database update that adds an optional IDDEPOSITO column to INVENTARIOPRODUTO, typed as the text
 * UUID of the current database.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao768 extends AtualizacaoDeBancoBase {

	public Atualizacao768(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// The trailing semicolon only ends the part; executar skips the blank text after it.
		sql.append(" ALTER TABLE INVENTARIOPRODUTO ADD " + ddlUtil.getAddColumn() + " IDDEPOSITO" + ddlUtil.getUUID() + "; ");
		executor.executar(sql);
	}

}
