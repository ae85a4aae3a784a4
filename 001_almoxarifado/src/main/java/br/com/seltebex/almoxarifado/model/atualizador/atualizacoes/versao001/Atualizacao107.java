/*
 * Drops the unique constraint AK_MOVIMENTOSAIDA_01 from MOVIMENTOSAIDA, as Atualizacao103 does on
 * MOVIMENTOENTRADA. Atualizacao110 recreates the same name over NUMERO, ORIGEM and IDCLIENTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao107 extends AtualizacaoDeBancoBase {
	
	public Atualizacao107(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		sql.append(" ALTER TABLE MOVIMENTOSAIDA DROP CONSTRAINT AK_MOVIMENTOSAIDA_01 ");		
		executor.executar(sql);
	}

	
}
