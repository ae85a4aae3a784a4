/*
 * Removes one DOCUMENTACAO row, matched by its fixed IDDOCUMENTACAO key, through the inherited
 * executor; if no row has that key the DELETE affects nothing and does not fail.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao451 extends AtualizacaoDeBancoBase {

	public Atualizacao451(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" DELETE FROM DOCUMENTACAO WHERE IDDOCUMENTACAO = '700247a6-207d-3286-34ca-0428fe34356a' ");
		
		executor.executar(sql);
	}

}
