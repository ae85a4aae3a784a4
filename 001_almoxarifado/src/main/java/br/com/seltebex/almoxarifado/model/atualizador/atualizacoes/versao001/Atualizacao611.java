/*
 * Creates an index on DEPOSITO over IDCLIENTE then CODIGO, passed to the inherited executor in one
 * statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao611 extends AtualizacaoDeBancoBase {

	public Atualizacao611(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The client id leads, so queries that filter only by IDCLIENTE can also use this index.
		sql.append(" CREATE INDEX IDX_DEPOSITO_01 ON DEPOSITO (IDCLIENTE, CODIGO); ");
		
		executor.executar(sql);
	}

}
