/*
 * Schema update that lets MOVIMENTOENTRADA.IDDEPOSITO hold nulls, calling the inherited ddlUtil
 * helper instead of building SQL here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao287 extends AtualizacaoDeBancoBase{

	public Atualizacao287(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        
        ddlUtil.setarCampoComoPermiteNulo("MOVIMENTOENTRADA", "IDDEPOSITO");
    
    }
	
}
