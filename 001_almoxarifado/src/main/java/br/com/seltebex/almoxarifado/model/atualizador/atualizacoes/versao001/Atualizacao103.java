/*
 * Drops the unique constraint AK_MOVIMENTOENTRADA_01 from MOVIMENTOENTRADA through the inherited
 * executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao103 extends AtualizacaoDeBancoBase {
	
	public Atualizacao103(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		// Atualizacao106 recreates a constraint with this name over NUMERO, ORIGEM and IDCLIENTE.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP CONSTRAINT AK_MOVIMENTOENTRADA_01 ");		
		executor.executar(sql);
	}

	
}
