/*
 * Sets SOLICITACAOPRODUTO.QUANTIDADESOLICITADA to NUMERIC(18, 4). It writes the PostgreSQL or
 * Oracle form of the ALTER, as ddlUtil reports, and runs it through the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Alterar o tipo do campo QuantidadeSolicitada para considerar 4 casas decimais 
 */
public class Atualizacao519 extends AtualizacaoDeBancoBase {
    public Atualizacao519(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// The Postgres check is made first, so if both checks were true the Postgres form would be
		// used. A value such as 3.14159 is held with four decimals, as 3.1416.
		if(ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE SOLICITACAOPRODUTO ALTER COLUMN QUANTIDADESOLICITADA TYPE NUMERIC(18, 4); ");
		} else if(ddlUtil.ehBancoOracle()) {
			// Oracle takes MODIFY (column type) rather than ALTER COLUMN ... TYPE.
			sql.append(" ALTER TABLE SOLICITACAOPRODUTO MODIFY (QUANTIDADESOLICITADA NUMERIC(18, 4)) ");
		} else {
			sql.append(" ALTER TABLE ");
		}
		executor.executar(sql);		
	}	
}
