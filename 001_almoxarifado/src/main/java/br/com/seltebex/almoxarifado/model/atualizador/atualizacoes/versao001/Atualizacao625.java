/*
 * Creates a single-column index on PESSOA over IDCLIENTE, through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao625 extends AtualizacaoDeBancoBase {

	public Atualizacao625(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// Both earlier PESSOA indexes also lead with IDCLIENTE, while this one holds that column
		// alone.
		sql.append(" CREATE INDEX IDX_PESSOA_03 ON PESSOA (IDCLIENTE); ");
		
		executor.executar(sql);
	}

}
