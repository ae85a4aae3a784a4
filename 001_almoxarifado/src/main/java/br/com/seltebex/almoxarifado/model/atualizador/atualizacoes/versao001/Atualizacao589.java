/*
 * Creates COTAFINANCEIRAMENSAL, which holds a monetary VALOR for each MES and ANO of one
 * COTAFINANCEIRA row. It carries the same creator and updater audit columns as its parent. The
 * foreign key on IDCOTAFINANCEIRA means Atualizacao587 must run first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao589 extends AtualizacaoDeBancoBase {

	public Atualizacao589(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE COTAFINANCEIRAMENSAL( ");
		sql.append("	IDCOTAFINANCEIRAMENSAL" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCOTAFINANCEIRA" + ddlUtil.getUUID() + " NOT NULL, ");
		
		sql.append("	MES INTEGER NOT NULL, ");
		sql.append("	ANO INTEGER NOT NULL, ");
		// NUMERIC(18, 4) keeps four decimal places and up to fourteen integer digits, so a value
		// like 12345.6789 is stored exactly.
		sql.append("	VALOR NUMERIC(18, 4) NOT NULL, ");
		
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("	CONSTRAINT PK_COTAFINANCEIRAMENSAL PRIMARY KEY (IDCOTAFINANCEIRAMENSAL), ");
		sql.append("	CONSTRAINT AK_COTAFINANCEIRAMENSAL_01 UNIQUE (IDCOTAFINANCEIRAMENSAL, MES, ANO), ");
		sql.append("	CONSTRAINT FK_COTAFINMEN_COTAFIN FOREIGN KEY (IDCOTAFINANCEIRA) REFERENCES COTAFINANCEIRA(IDCOTAFINANCEIRA) ");
		sql.append(" ); ");
		
		this.executor.executar(sql);
	}

}
