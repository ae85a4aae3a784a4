/*
 * Schema update that lets PESSOA.NUMERO hold nulls, calling the inherited ddlUtil helper instead
 * of building SQL here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao298 extends AtualizacaoDeBancoBase{

	public Atualizacao298(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        
        ddlUtil.setarCampoComoPermiteNulo("PESSOA", "NUMERO");
    
    }
	
}
