/*
 * Creates a composite index on SAIDAPRODUTO keyed by IDMOVIMENTOSAIDA then SEQUENCIA, handing the
 * statement to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao605 extends AtualizacaoDeBancoBase {

	public Atualizacao605(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// IDMOVIMENTOSAIDA is the leading column, so queries that filter on it alone can also use
		// this index.
		sql.append(" CREATE INDEX IDX_SAIDAPRODUTO ON SAIDAPRODUTO (IDMOVIMENTOSAIDA, SEQUENCIA); ");
		
		executor.executar(sql);
	}

}
