/*
 * Schema update that lets UNIDADE.UNIDADERELACIONADA hold nulls, calling the inherited ddlUtil
 * helper instead of building SQL here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao290 extends AtualizacaoDeBancoBase{

	public Atualizacao290(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        
        ddlUtil.setarCampoComoPermiteNulo("UNIDADE", "UNIDADERELACIONADA");
    
    }
	
}
