/*
 * Adds column IDREGISTRORECEPCAO to ENTRADAPRODUTO, and Atualizacao224 then attaches the foreign
 * key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao223 extends AtualizacaoDeBancoBase {

	public Atualizacao223(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// The column type text comes from ddlUtil.getUUID(), appended directly after the column
		// name.
		sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " IDREGISTRORECEPCAO"
				+ ddlUtil.getUUID() + " ");

		executor.executar(sql);

	}

}
