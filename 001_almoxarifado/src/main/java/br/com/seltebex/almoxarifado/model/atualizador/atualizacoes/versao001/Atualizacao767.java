/*
 * Database update that adds DIFERENCAORDEMRETIRADA, a one-character column, to CONFIGURACAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao767 extends AtualizacaoDeBancoBase {

	public Atualizacao767(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Added without NOT NULL or a default, so existing configuration rows hold null in it.
		sql.append(" ALTER TABLE CONFIGURACAO ADD " + ddlUtil.getAddColumn() + " DIFERENCAORDEMRETIRADA VARCHAR(1) ");
		executor.executar(sql);
	}

}
