/*
 * Creates PRODUTOOCORRENCIA, which links a PRODUTO row to an OCORRENCIAPRODUTO row, so both tables
 * must exist before processar hands its CREATE TABLE statement to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao017 extends AtualizacaoDeBancoBase {

	public Atualizacao017(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE PRODUTOOCORRENCIA( ");
		sql.append("	IDPRODUTOOCORRENCIA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDOCORRENCIAPRODUTO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAOCORRENCIA TIMESTAMP NOT NULL, ");
		// Date and time are kept in two separate TIMESTAMP columns here; Atualizacao019 to
		// Atualizacao023 drop this unique constraint and both columns and replace them with
		// DATAHORAOCORRENCIA.
		sql.append("	HORAOCORRENCIA TIMESTAMP NOT NULL, ");
		sql.append("	DESCRICAO VARCHAR(999) NOT NULL, ");
		sql.append("	CONSTRAINT PK_PRODUTOOCORRENCIA PRIMARY KEY (IDPRODUTOOCORRENCIA), ");
		// All five columns together form the key, so identical text is allowed for the same
		// product at a different moment.
		sql.append("	CONSTRAINT AK_PRODUTOOCORRENCIA_01 UNIQUE (DATAOCORRENCIA, HORAOCORRENCIA, DESCRICAO, IDOCORRENCIAPRODUTO, IDPRODUTO), ");
		sql.append("	CONSTRAINT FK_PRODUTOOCORRENCIA_PRODUTO "
				+ "FOREIGN KEY (IDPRODUTO) REFERENCES "
				+ "PRODUTO(IDPRODUTO), ");
		sql.append("	CONSTRAINT FK_PRODOCORR_OCORRPROD "
				+ "FOREIGN KEY (IDOCORRENCIAPRODUTO) REFERENCES "
				+ "OCORRENCIAPRODUTO(IDOCORRENCIAPRODUTO) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
