/*
 * Creates an index on CENTROCUSTO over IDCLIENTE then CODIGO so that lookups by client and code
 * can use it, run through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao609 extends AtualizacaoDeBancoBase {

	public Atualizacao609(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The index is not declared UNIQUE, so it does not stop a CODIGO from repeating within one
		// client.
		sql.append(" CREATE INDEX IDX_CENTROCUSTO_01 ON CENTROCUSTO (IDCLIENTE, CODIGO); ");
		
		executor.executar(sql);
	}

}
