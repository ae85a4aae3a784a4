/*
 * Creates an index on PESSOA over IDCLIENTE then CODIGO, executed through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao615 extends AtualizacaoDeBancoBase {

	public Atualizacao615(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// Later updates add IDX_PESSOA_02 and IDX_PESSOA_03 on the same table, and the numeric
		// suffix keeps the three names distinct.
		sql.append(" CREATE INDEX IDX_PESSOA_01 ON PESSOA (IDCLIENTE, CODIGO); ");
		
		executor.executar(sql);
	}

}
