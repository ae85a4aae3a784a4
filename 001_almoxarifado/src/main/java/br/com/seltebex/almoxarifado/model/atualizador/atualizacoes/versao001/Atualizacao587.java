/*
 * Creates the COTAFINANCEIRA table. Each row has a UUID key, a required client, an optional cost
 * center, an optional product, and creator and updater audit columns. processar builds one CREATE
 * TABLE statement and passes it to the inherited executor. Atualizacao588 and Atualizacao589 both
 * depend on this table existing.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao587 extends AtualizacaoDeBancoBase {

	public Atualizacao587(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE COTAFINANCEIRA( ");
		// The type text for each UUID column comes from ddlUtil.getUUID() and is appended straight
		// onto the column name, so the type follows the target database.
		sql.append("	IDCOTAFINANCEIRA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		// IDCENTROCUSTO and IDPRODUTO are nullable, so a quota may link to neither, either or both
		// of them. Their foreign keys check only values that are not null.
		sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + ", ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + ", ");
		
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("	CONSTRAINT PK_COTAFINANCEIRA PRIMARY KEY (IDCOTAFINANCEIRA), ");
		sql.append("	CONSTRAINT FK_COTAFINANCEIRA_CENTROCUSTO FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO), ");
		sql.append("	CONSTRAINT FK_COTAFINANCEIRA_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
		sql.append(" ); ");
		
		this.executor.executar(sql);
	}

}
