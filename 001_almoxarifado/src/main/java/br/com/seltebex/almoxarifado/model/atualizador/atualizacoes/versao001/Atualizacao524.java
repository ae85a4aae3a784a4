/*
 * Sets ENTRADAPRODUTO.VALORTOTAL to NUMERIC(18, 4). It uses ddlUtil's database checks to pick the
 * ALTER syntax and sends the statement through the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Alterar o tipo do campo  ValorTotal para considerar 4 casas decimais 
 */
public class Atualizacao524 extends AtualizacaoDeBancoBase {
    public Atualizacao524(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// NUMERIC(18, 4) allows at most 14 integer digits. An existing total above that cannot
		// convert, and the statement fails.
		if(ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE ENTRADAPRODUTO ALTER COLUMN VALORTOTAL TYPE NUMERIC(18, 4); ");
		} else if(ddlUtil.ehBancoOracle()) {
			// Oracle writes this as MODIFY (column type).
			sql.append(" ALTER TABLE ENTRADAPRODUTO MODIFY (VALORTOTAL NUMERIC(18, 4)) ");
		} else {
			sql.append(" ALTER TABLE  ");
		}
		executor.executar(sql);		
	}	
}
