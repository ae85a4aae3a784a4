/*
 * Drops the EMTRANSPORTE column, which Atualizacao726 adds, from MOVIMENTOENTRADA and discards its
 * values.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao728 extends AtualizacaoDeBancoBase {

	public Atualizacao728(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// If the column is already gone, the database rejects this statement.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP COLUMN EMTRANSPORTE ");
		executor.executar(sql);
	}
}
