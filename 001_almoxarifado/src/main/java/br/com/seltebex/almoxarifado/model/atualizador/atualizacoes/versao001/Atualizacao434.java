package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao434 extends AtualizacaoDeBancoBase {
	public Atualizacao434(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// PostgreSQL uses ALTER COLUMN ... TYPE, Oracle uses MODIFY, and any other database takes
		// the last branch.
		if(ddlUtil.ehBancoPostgres()){
			sql.append(" ALTER TABLE PRODUTOANEXO ALTER COLUMN MIMEARQUIVO TYPE VARCHAR(150); ");
		}else if(ddlUtil.ehBancoOracle()){
			sql.append(" ALTER TABLE PRODUTOANEXO MODIFY (MIMEARQUIVO VARCHAR(150)) ");
		}else{
			sql.append(" ALTER TABLE ");
		}
		executor.executar(sql);
	}
}
