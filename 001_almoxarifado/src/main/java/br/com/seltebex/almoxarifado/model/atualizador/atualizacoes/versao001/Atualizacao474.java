/*
 * Migration step whose processar removes column CONTRATO from MOVIMENTOENTRADA, discarding every
 * value stored in it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao474 extends AtualizacaoDeBancoBase {

	public Atualizacao474(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Plain DROP COLUMN with no existence check, so the statement fails if CONTRATO is already
		// gone.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP COLUMN CONTRATO ");

		executor.executar(sql);
	}

}
