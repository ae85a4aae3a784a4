/*
 * Sets TIPO to 'LOCAL' on every CENTROCUSTO row, since there is no WHERE clause. This leaves no
 * null in the column before Atualizacao598 runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao597 extends AtualizacaoDeBancoBase {

	public Atualizacao597(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" UPDATE CENTROCUSTO SET TIPO = 'LOCAL' ");
		
		this.executor.executar(sql);
	}

}
