/*
 * Schema update that removes column CODIGOENDERECO from table DEPOSITOENDERECO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao289 extends AtualizacaoDeBancoBase{

	public Atualizacao289(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

		StringBuilder sql = new StringBuilder();
		// Dropping the column discards whatever values it held; the same text is sent whatever the
		// database type.
		sql.append(" ALTER TABLE DEPOSITOENDERECO DROP COLUMN CODIGOENDERECO  ");

		executor.executar(sql);        
    
    }
	
}
