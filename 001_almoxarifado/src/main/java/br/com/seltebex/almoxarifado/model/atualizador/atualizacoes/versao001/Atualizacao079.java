/*
 * Drops the TRANSFERENCIAPRODUTO table with one DROP TABLE statement sent through the inherited
 * executor, discarding every row it held.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao079 extends AtualizacaoDeBancoBase {

	public Atualizacao079(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" DROP TABLE TRANSFERENCIAPRODUTO ");
		executor.executar(sql);
	}

}
