/*
 * Schema update that drops constraint AK_FORNECEDOR_01 from table FORNECEDOR.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao306 extends AtualizacaoDeBancoBase{

	public Atualizacao306(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

    	StringBuilder sql = new StringBuilder();
    	// The same text runs on every database, with no ddlUtil type check before executor
    	// receives it.
    	sql.append(" ALTER TABLE FORNECEDOR DROP CONSTRAINT AK_FORNECEDOR_01 ");
    	    	
    	executor.executar(sql);
    
    }
	
}
