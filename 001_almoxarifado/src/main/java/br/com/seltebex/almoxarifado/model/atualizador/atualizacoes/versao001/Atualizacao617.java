/*
 * Creates an index on CLASSIFICACAOPRODUTO over IDCLIENTE then CODIGO, executed through the
 * inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao617 extends AtualizacaoDeBancoBase {

	public Atualizacao617(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The next update adds IDX_CLASSIFICACAOPRODUTO_02, which extends these same two columns
		// with the parent id.
		sql.append(" CREATE INDEX IDX_CLASSIFICACAOPRODUTO_01 ON CLASSIFICACAOPRODUTO (IDCLIENTE, CODIGO); ");
		
		executor.executar(sql);
	}

}
