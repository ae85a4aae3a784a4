/*
 * Migration step whose processar removes column SOLICITACAO from ENTRADAPRODUTO, discarding every
 * value stored in it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao499 extends AtualizacaoDeBancoBase {

	public Atualizacao499(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// No existence check, so this fails on a table where SOLICITACAO is already gone.
		sql.append(" ALTER TABLE ENTRADAPRODUTO DROP COLUMN SOLICITACAO ");

		executor.executar(sql);
	}

}
