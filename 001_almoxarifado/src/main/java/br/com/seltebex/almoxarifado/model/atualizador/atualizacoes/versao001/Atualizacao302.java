/*
 * Schema update that drops constraint AK_PESSOA_01 from table PESSOA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao302 extends AtualizacaoDeBancoBase{

	public Atualizacao302(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

    	StringBuilder sql = new StringBuilder();
    	// The same text runs on every database, with no ddlUtil type check before executor
    	// receives it.
    	sql.append(" ALTER TABLE PESSOA DROP CONSTRAINT AK_PESSOA_01  ");
    	    	
    	executor.executar(sql);         
    
    }
	
}
