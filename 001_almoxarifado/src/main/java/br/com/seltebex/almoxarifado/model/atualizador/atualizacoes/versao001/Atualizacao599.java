/*
 * Adds a nullable integer EXERCICIO column to CENTROCUSTO through ddlUtil.getAddColumn(). Existing
 * rows hold null, because this update gives no default and runs no UPDATE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao599 extends AtualizacaoDeBancoBase {

	public Atualizacao599(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE CENTROCUSTO ADD " + this.ddlUtil.getAddColumn() + " EXERCICIO INTEGER ");
		
		this.executor.executar(sql);
	}

}
