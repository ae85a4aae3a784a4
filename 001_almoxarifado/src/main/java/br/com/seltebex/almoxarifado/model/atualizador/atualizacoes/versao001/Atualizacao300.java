/*
 * Schema update that lets PESSOA.CEP hold nulls, calling the inherited ddlUtil helper instead of
 * building SQL here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao300 extends AtualizacaoDeBancoBase{

	public Atualizacao300(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        
        ddlUtil.setarCampoComoPermiteNulo("PESSOA", "CEP");
    
    }
	
}
