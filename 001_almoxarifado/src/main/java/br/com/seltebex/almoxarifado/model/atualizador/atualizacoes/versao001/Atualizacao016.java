/*
 * Creates MULTIPLICADORPRODUTO, which holds child rows of PRODUTO, in one CREATE TABLE statement
 * that processar builds and passes to the inherited executor; PRODUTO must already exist for the
 * foreign key to be accepted.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao016 extends AtualizacaoDeBancoBase {

	public Atualizacao016(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE MULTIPLICADORPRODUTO( ");
		sql.append("	IDMULTIPLICADORPRODUTO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DESCRICAO VARCHAR(100) NOT NULL, ");
		sql.append("	CODIGOBARRAS VARCHAR(50), ");
		sql.append("	QUANTIDADE NUMERIC(14, 5) NOT NULL, ");
		sql.append("	CONSTRAINT PK_MULTIPLICADORPRODUTO PRIMARY KEY (IDMULTIPLICADORPRODUTO), ");
		// One product may list the same DESCRICAO several times as long as QUANTIDADE differs, for
		// example 1 and 12.
		sql.append("	CONSTRAINT AK_MULTIPLICADORPRODUTO_01 UNIQUE (QUANTIDADE, DESCRICAO, IDPRODUTO), ");
		sql.append("	CONSTRAINT FK_MULTPROD_PRODUTO "
				+ "FOREIGN KEY (IDPRODUTO) REFERENCES "
				+ "PRODUTO(IDPRODUTO) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
