/*
 * Creates an index on PRODUTO over IDCLIENTE then CODIGO, passed to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao619 extends AtualizacaoDeBancoBase {

	public Atualizacao619(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The client id leads, so this index also serves queries that filter by IDCLIENTE alone.
		sql.append(" CREATE INDEX IDX_PRODUTO_01 ON PRODUTO (IDCLIENTE, CODIGO); ");
		
		executor.executar(sql);
	}

}
