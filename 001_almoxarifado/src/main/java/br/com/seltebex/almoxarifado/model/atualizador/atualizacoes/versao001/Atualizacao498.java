/*
 * Migration step whose processar adds LOTEREQUISICAO back to ENTRADAPRODUTO as VARCHAR(250), after
 * Atualizacao497 drops it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao498 extends AtualizacaoDeBancoBase {

	public Atualizacao498(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Values longer than 250 characters will not fit, and existing rows start with NULL in
		// this column.
		sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " LOTEREQUISICAO VARCHAR(250); ");

		executor.executar(sql);
	}

}
