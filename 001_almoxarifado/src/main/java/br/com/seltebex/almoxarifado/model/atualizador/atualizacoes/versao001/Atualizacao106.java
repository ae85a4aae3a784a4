/*
 * Adds the unique constraint AK_MOVIMENTOENTRADA_01 to MOVIMENTOENTRADA over NUMERO, ORIGEM and
 * IDCLIENTE, reusing the name that Atualizacao103 dropped.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao106 extends AtualizacaoDeBancoBase {
	
	public Atualizacao106(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		// A repeated NUMERO is allowed only when ORIGEM or IDCLIENTE differs, and rows that
		// already match on all three make this fail.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT AK_MOVIMENTOENTRADA_01 UNIQUE (NUMERO, ORIGEM, IDCLIENTE) ");		
		executor.executar(sql);
	}

	
}
