/*
 * Creates an index on TCE_OBJETODESPESA over IDCLIENTE then CODIGO, handed to the inherited
 * executor as one statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao614 extends AtualizacaoDeBancoBase {

	public Atualizacao614(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// It uses the same client-then-code column layout as the other per-client code indexes in
		// this batch.
		sql.append(" CREATE INDEX IDX_TCE_OBJETODESPESA_01 ON TCE_OBJETODESPESA (IDCLIENTE, CODIGO); ");
		
		executor.executar(sql);
	}

}
