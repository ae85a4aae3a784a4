/*
 * Adds the nullable UUID column IDPESSOARESPONSAVEL to CENTROCUSTO, using the database-specific
 * ADD syntax from ddlUtil.getAddColumn(). Atualizacao595 puts a foreign key on this column, so
 * this update must come first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao594 extends AtualizacaoDeBancoBase {

	public Atualizacao594(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE CENTROCUSTO ADD " + this.ddlUtil.getAddColumn() + " IDPESSOARESPONSAVEL" + this.ddlUtil.getUUID() + " ");
		
		this.executor.executar(sql);
	}

}
