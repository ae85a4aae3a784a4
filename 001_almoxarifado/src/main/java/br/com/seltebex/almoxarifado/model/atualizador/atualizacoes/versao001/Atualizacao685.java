/*
 * Sets ENTRADAPRODUTO.VALIDADE to NULL on rows holding one specific timestamp, using a single
 * UPDATE run by the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao685 extends AtualizacaoDeBancoBase {

	public Atualizacao685(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Only exact matches of '1899-12-30 00:00:00' change; a second run finds no matching rows
		// and changes nothing.
		sql.append(" UPDATE ENTRADAPRODUTO SET VALIDADE = NULL WHERE VALIDADE = '1899-12-30 00:00:00' ");

		executor.executar(sql);

	}

}
