/*
 * Adds a nullable QUANTIDADEMULTIPLICADOR column to ENTRADAPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao270 extends AtualizacaoDeBancoBase {

	public Atualizacao270(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// NUMERIC(14, 4) allows 10 integer digits and 4 decimal digits, for example
		// 1234567890.1234. Existing rows start with null here until Atualizacao271 fills them.
		sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn()
				+ " QUANTIDADEMULTIPLICADOR NUMERIC(14, 4) ");

		executor.executar(sql);

	}

}
