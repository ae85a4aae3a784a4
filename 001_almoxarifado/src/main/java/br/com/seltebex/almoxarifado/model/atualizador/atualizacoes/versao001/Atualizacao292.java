/*
 * Schema update that changes CLASSIFICACAOPRODUTO.PERCENTUALSEGURANCA to NUMERIC(14,4), choosing
 * the ALTER syntax from the database type ddlUtil reports.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao292 extends AtualizacaoDeBancoBase{

	public Atualizacao292(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

    	StringBuilder sql = new StringBuilder();
    	
    	
		if(ddlUtil.ehBancoPostgres()){
    		
    		// NUMERIC(14,4) keeps 14 digits in total, 4 of them after the point, so the largest
    		// value is 9999999999.9999 and a value such as 12.34567 is stored with four decimals.
    		sql.append(" ALTER TABLE CLASSIFICACAOPRODUTO ALTER COLUMN PERCENTUALSEGURANCA TYPE NUMERIC(14,4);  ");
    		
    	}else if(ddlUtil.ehBancoOracle()){
    		
			// Oracle accepts the same type through MODIFY (...) instead of ALTER COLUMN ... TYPE.
			sql.append(" ALTER TABLE CLASSIFICACAOPRODUTO MODIFY (PERCENTUALSEGURANCA NUMERIC(14,4))  ");
    		
    	}else{
    		
    		sql.append(" ALTER TABLE ");    		
    	}
    	
    	
		executor.executar(sql);	
    
    }
	
}
