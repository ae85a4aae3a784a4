/*
 * Creates the DEVOLUCAOPRODUTO table when processar runs, building one CREATE TABLE statement in a
 * StringBuilder and handing it to the inherited executor, with every ID column typed by
 * ddlUtil.getUUID().
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao073 extends AtualizacaoDeBancoBase {

	public Atualizacao073(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE DEVOLUCAOPRODUTO ( ");
		sql.append("	IDDEVOLUCAOPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDDEVOLUCAODEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	SEQUENCIA INTEGER NOT NULL, ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
		// NUMERIC(14, 4) leaves ten digits before the point, so the largest quantity is
		// 9999999999.9999, while the two NUMERIC(14, 2) money columns allow twelve digits before
		// the point.
		sql.append("	QUANTIDADE NUMERIC(14, 4) NOT NULL, ");
		sql.append("	VALORUNITARIO NUMERIC(14, 2) NOT NULL, ");
		sql.append("	VALORTOTAL NUMERIC(14, 2) NOT NULL, ");

		// Controle
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");

		// Constraints
		sql.append("	CONSTRAINT PK_DEVOLUCAOPRODUTO PRIMARY KEY (IDDEVOLUCAOPRODUTO), ");
		// Both foreign keys need DEVOLUCAODEPOSITO and PRODUTO to exist already with those key
		// columns, or the whole statement fails.
		sql.append("	CONSTRAINT FK_DEVPROD_DEVDEP FOREIGN KEY (IDDEVOLUCAODEPOSITO) REFERENCES DEVOLUCAODEPOSITO(IDDEVOLUCAODEPOSITO), ");
		sql.append("	CONSTRAINT FK_DEVOLUCAOPRODUTO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
