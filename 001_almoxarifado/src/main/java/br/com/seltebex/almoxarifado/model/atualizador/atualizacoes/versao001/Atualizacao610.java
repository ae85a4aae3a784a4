/*
 * Creates an index on COMPARTILHAMENTOTABELA over IDCLIENTEUSUARIO and TABELA, but only when
 * ddlUtil reports a Postgres database.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao610 extends AtualizacaoDeBancoBase {

	public Atualizacao610(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// On any other database processar returns without calling the executor and leaves the
		// schema unchanged.
		if(ddlUtil.ehBancoPostgres()) {
			sql.append(" CREATE INDEX IDX_COMPARTILHAMENTOTABELA_01 ON COMPARTILHAMENTOTABELA (IDCLIENTEUSUARIO, TABELA) ");
			executor.executar(sql);	
		}	
	}
}
