/*
 * Adds the IDDEPOSITOTRANSPORTE column to MOVIMENTOENTRADA with the id type from ddlUtil.getUUID()
 * and without NOT NULL, so existing rows get NULL. Atualizacao414 later constrains this column.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao413 extends AtualizacaoDeBancoBase {

	public Atualizacao413(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " IDDEPOSITOTRANSPORTE" + ddlUtil.getUUID() + " ");
		executor.executar(sql);
	}
}
