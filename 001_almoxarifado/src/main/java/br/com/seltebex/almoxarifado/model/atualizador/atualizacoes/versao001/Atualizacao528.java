/*
 * Sets INVENTARIOPRODUTO.SALDOLANCADO to NUMERIC(18, 4). It builds the PostgreSQL or Oracle ALTER,
 * as ddlUtil reports, and sends it through the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Alterar o tipo do campo  SaldoLançado para considerar 4 casas decimais 
 */
public class Atualizacao528 extends AtualizacaoDeBancoBase {
    public Atualizacao528(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// NUMERIC(18, 4) leaves 14 integer digits, so an existing balance wider than that cannot
		// convert.
		if(ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE INVENTARIOPRODUTO ALTER COLUMN SALDOLANCADO TYPE NUMERIC(18, 4); ");
		} else if(ddlUtil.ehBancoOracle()) {
			// Oracle writes the change as MODIFY (column type).
			sql.append(" ALTER TABLE INVENTARIOPRODUTO MODIFY (SALDOLANCADO NUMERIC(18, 4)) ");
		} else {
			sql.append(" ALTER TABLE  ");
		}
		executor.executar(sql);		
	}	
}
