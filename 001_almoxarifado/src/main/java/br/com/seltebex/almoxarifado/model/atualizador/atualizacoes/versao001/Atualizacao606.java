/*
 * Creates a composite index on SAIDAPRODUTOENTRADA over IDSAIDAPRODUTO and IDENTRADAPRODUTO, sent
 * through the inherited executor as a single statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao606 extends AtualizacaoDeBancoBase {

	public Atualizacao606(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The index is not declared UNIQUE, so it does not stop a pair of IDSAIDAPRODUTO and
		// IDENTRADAPRODUTO from repeating.
		sql.append(" CREATE INDEX IDX_SAIDAPRODUTOENTRADA ON SAIDAPRODUTOENTRADA (IDSAIDAPRODUTO, IDENTRADAPRODUTO); ");
		
		executor.executar(sql);
	}

}
