/*
 * Adds a QUANTIDADEMULTIPLICADOR column to SAIDAPRODUTO with the same NUMERIC(14, 4) type used for
 * ENTRADAPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao279 extends AtualizacaoDeBancoBase {

	public Atualizacao279(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// The column is nullable, so existing rows hold null until Atualizacao280 copies
		// QUANTIDADE into it.
		sql.append(" ALTER TABLE SAIDAPRODUTO ADD " + ddlUtil.getAddColumn()
				+ " QUANTIDADEMULTIPLICADOR NUMERIC(14, 4) ");

		executor.executar(sql);

	}

}
