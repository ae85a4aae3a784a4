/*
 * Creates an index on FORNECEDOR over IDCLIENTE then CODIGO, sent through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao616 extends AtualizacaoDeBancoBase {

	public Atualizacao616(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The index is not declared UNIQUE: it speeds up lookups by client and code but does not
		// reject repeated codes.
		sql.append(" CREATE INDEX IDX_FORNECEDOR_01 ON FORNECEDOR (IDCLIENTE, CODIGO); ");
		
		executor.executar(sql);
	}

}
