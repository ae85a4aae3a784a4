/*
 * Schema update that lets PESSOA.CIDADE hold nulls, calling the inherited ddlUtil helper instead
 * of building SQL here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao296 extends AtualizacaoDeBancoBase{

	public Atualizacao296(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        
        ddlUtil.setarCampoComoPermiteNulo("PESSOA", "CIDADE");
    
    }
	
}
