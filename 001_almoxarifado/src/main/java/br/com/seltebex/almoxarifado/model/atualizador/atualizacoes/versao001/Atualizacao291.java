/*
 * Schema update that drops constraint AK_CENTROCUSTO_01 from table CENTROCUSTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao291 extends AtualizacaoDeBancoBase{

	public Atualizacao291(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

    	StringBuilder sql = new StringBuilder();
    	// The statement is the same for every database, with no ddlUtil type check before it
    	// reaches executor.
    	sql.append(" ALTER TABLE CENTROCUSTO DROP CONSTRAINT AK_CENTROCUSTO_01  ");
    	    	
    	executor.executar(sql);         
    
    }
	
}
