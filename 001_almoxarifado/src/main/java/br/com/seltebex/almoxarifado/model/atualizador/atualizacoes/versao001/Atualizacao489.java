/*
 * Migration step whose processar adds a nullable IDCLIENTE column, typed by ddlUtil.getUUID(), to
 * PRODUTOANEXO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao489 extends AtualizacaoDeBancoBase {

	public Atualizacao489(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Stays nullable for now. Atualizacao490 fills every row and Atualizacao491 then sets NOT
		// NULL, so this step has to run before them.
		sql.append(" ALTER TABLE PRODUTOANEXO ADD " + ddlUtil.getAddColumn() + " IDCLIENTE" + ddlUtil.getUUID() + " ");

		executor.executar(sql);
	}

}
