/*
 * Migration step whose processar removes column REQUISICAOCOMPRA from MOVIMENTOENTRADA, losing the
 * values it held.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao476 extends AtualizacaoDeBancoBase {

	public Atualizacao476(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Has no existence check, so running it against a table without this column fails.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP COLUMN REQUISICAOCOMPRA ");

		executor.executar(sql);
	}

}
