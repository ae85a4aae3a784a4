/*
 * Schema update that changes FORNECEDOR.ENDERECOWEB to VARCHAR(80), choosing the ALTER syntax from
 * the database type ddlUtil reports.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao307 extends AtualizacaoDeBancoBase{

	public Atualizacao307(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

    	StringBuilder sql = new StringBuilder();
    	
    	if(ddlUtil.ehBancoPostgres()){
    		
    		// Postgres changes the type with ALTER COLUMN ... TYPE; a value of up to 80 characters
    		// then fits.
    		sql.append(" ALTER TABLE FORNECEDOR ALTER COLUMN ENDERECOWEB TYPE VARCHAR(80);  ");
    		
    	}else if(ddlUtil.ehBancoOracle()){
    		
			// Oracle expresses the same change with MODIFY (...).
			sql.append(" ALTER TABLE FORNECEDOR MODIFY (ENDERECOWEB VARCHAR(80)) ");
    		
    	}else{
    		
    		sql.append(" ALTER TABLE ");
    		
    	}

		executor.executar(sql);
    }
	
}
