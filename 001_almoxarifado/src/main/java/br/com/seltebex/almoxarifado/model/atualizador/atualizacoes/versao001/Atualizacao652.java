/*
 * Rewrites NUMEROVERSAOBANCO in every VERSAO_ALMOXARIFADO row with its own value. The stored
 * number is the same after the statement runs as before.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao652 extends AtualizacaoDeBancoBase{

	public Atualizacao652(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE VERSAO_ALMOXARIFADO SET NUMEROVERSAOBANCO = NUMEROVERSAOBANCO ");
		
		executor.executar(sql);
		
	}

}
