/*
 * Schema update that adds a TIMESTAMP column named VALIDADE to table SOLICITACAOPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao286 extends AtualizacaoDeBancoBase{

	public Atualizacao286(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        
        // The text from ddlUtil.getAddColumn() sits between ADD and the column name, so the exact
        // statement follows that helper's output.
        sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD " + ddlUtil.getAddColumn() + " VALIDADE TIMESTAMP "); 
        
        executor.executar(sql);			

    }

}
