/*
 * Schema update that drops constraint AK_DEPOSITOENDERECO_01 from table DEPOSITOENDERECO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao288 extends AtualizacaoDeBancoBase{

	public Atualizacao288(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

    	StringBuilder sql = new StringBuilder();
    	// One statement serves every database here, since no ddlUtil type check is made before
    	// executor runs it.
    	sql.append(" ALTER TABLE DEPOSITOENDERECO DROP CONSTRAINT AK_DEPOSITOENDERECO_01  ");
    	    	
    	executor.executar(sql);         
    
    }
	
}
