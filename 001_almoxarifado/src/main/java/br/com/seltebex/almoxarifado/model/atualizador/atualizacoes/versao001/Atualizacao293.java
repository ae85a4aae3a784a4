/*
 * Schema update that removes AK_CLASSIFICACAOPRODUTO_01, dropping it as an index on Postgres and
 * as a table constraint on Oracle.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao293 extends AtualizacaoDeBancoBase{

	public Atualizacao293(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
    	
    	StringBuilder sql = new StringBuilder();
    	
    	
		if(ddlUtil.ehBancoPostgres()){
    		
    		// On Postgres the name is dropped with DROP INDEX, which takes no table name, so the
    		// index is found by its name alone.
    		sql.append(" DROP INDEX AK_CLASSIFICACAOPRODUTO_01  ");

    	}else if(ddlUtil.ehBancoOracle()){
    		
    		// On Oracle the same name is removed as a constraint of CLASSIFICACAOPRODUTO.
    		sql.append("ALTER TABLE CLASSIFICACAOPRODUTO DROP CONSTRAINT AK_CLASSIFICACAOPRODUTO_01");
    		
    	}else{

    		sql.append("ALTER TABLE ");
    	}

		  executor.executar(sql);
    
    }
	
}
