/*
 * Marks every CENTROCUSTO row whose ATIVO is NULL with 'S', using one UPDATE run by the inherited
 * executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao699 extends AtualizacaoDeBancoBase {

	public Atualizacao699(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Rows that already hold any ATIVO value keep it, so a second run changes nothing; ATIVO
		// must exist, as Atualizacao698 adds it.
		sql.append(" UPDATE CENTROCUSTO SET ATIVO = 'S' WHERE ATIVO IS NULL ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
