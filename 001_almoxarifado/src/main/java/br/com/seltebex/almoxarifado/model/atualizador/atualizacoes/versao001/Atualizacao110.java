/*
 * Recreates the unique constraint AK_MOVIMENTOSAIDA_01 on MOVIMENTOSAIDA over NUMERO, ORIGEM and
 * IDCLIENTE, so NUMERO may repeat only across different ORIGEM or IDCLIENTE values.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao110 extends AtualizacaoDeBancoBase {
	
	public Atualizacao110(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD CONSTRAINT AK_MOVIMENTOSAIDA_01 UNIQUE (NUMERO, ORIGEM, IDCLIENTE) ");		
		executor.executar(sql);
	}

	
}
