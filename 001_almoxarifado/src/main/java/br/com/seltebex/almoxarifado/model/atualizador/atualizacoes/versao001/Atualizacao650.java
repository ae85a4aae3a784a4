/*
 * Creates ETIQUETAENDERECO in one executed statement. It holds two report files as binary columns,
 * plus a column count, items per page, a description, an active flag and audit columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao650 extends AtualizacaoDeBancoBase{

	public Atualizacao650(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE ETIQUETAENDERECO ( ");
		sql.append(" 	IDETIQUETAENDERECO" + ddlUtil.getUUID() +" NOT NULL, ");
		// Both file columns use the blob type from ddlUtil and are NOT NULL, so a row cannot be
		// stored without both files.
		sql.append(" 	ARQUIVOJASPER " + ddlUtil.getBlob() + " NOT NULL, ");
		sql.append(" 	ARQUIVOJRXML " + ddlUtil.getBlob() + " NOT NULL, ");
		sql.append(" 	QUANTIDADECOLUNAS INTEGER NOT NULL, ");
		sql.append(" 	QUANTIDADEPORPAGINA INTEGER NOT NULL, ");
		sql.append(" 	DESCRICAO VARCHAR(250) NOT NULL, ");
		sql.append(" 	ATIVO VARCHAR(1) NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() +" NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() +" NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		// Only the primary key constrains this table, so DESCRICAO does not have to be unique.
		sql.append(" 	CONSTRAINT PK_ETIQUETAENDERECO PRIMARY KEY (IDETIQUETAENDERECO) ");
		sql.append(" ); ");
		
		executor.executar(sql);
		
	}

}
