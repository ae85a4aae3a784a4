/*
 * Creates a two-column index on DERIVACAOCOMPONENTE over IDCLIENTE and CODIGO, through the
 * inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao613 extends AtualizacaoDeBancoBase {

	public Atualizacao613(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The _02 suffix keeps this name apart from IDX_DERIVACAOCOMPONENTE_01, which the previous
		// update created on the same table.
		sql.append(" CREATE INDEX IDX_DERIVACAOCOMPONENTE_02 ON DERIVACAOCOMPONENTE (IDCLIENTE, CODIGO); ");
		
		executor.executar(sql);
	}

}
