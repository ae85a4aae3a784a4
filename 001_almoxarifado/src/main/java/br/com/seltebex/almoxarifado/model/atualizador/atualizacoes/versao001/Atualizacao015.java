/*
 * Creates the PRODUTO table, whose foreign keys need CLASSIFICACAOPRODUTO, DERIVACAOCOMPONENTE and
 * TCE_OBJETODESPESA to exist before the statement runs. processar joins the whole CREATE TABLE
 * statement into one StringBuilder, takes the identifier column types from the inherited ddlUtil,
 * and hands the statement to the inherited executor in a single call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao015 extends AtualizacaoDeBancoBase {

	public Atualizacao015(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE PRODUTO( ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	CODIGO INTEGER NOT NULL, ");
		sql.append("	NOME VARCHAR(100) NOT NULL, ");
		sql.append("	DESCRICAO VARCHAR(250) NOT NULL, ");
 		// Group, subgroup and class each reference CLASSIFICACAOPRODUTO.IDCLASSIFICACAOPRODUTO
 		// through their own foreign key, so one product points at three rows of the same table.
 		sql.append("	IDCLASSIFICACAOPRODUTOGRUPO" + ddlUtil.getUUID() + "NOT NULL, ");
 		sql.append("	IDCLASSIFICACAOPRODUTOSUBGRUPO" + ddlUtil.getUUID() + "NOT NULL, ");
 		sql.append("	IDCLASSIFICACAOPRODUTOCLASSE" + ddlUtil.getUUID() + "NOT NULL, ");
 		sql.append("	IDDERIVACAOCOMPONENTE" + ddlUtil.getUUID() + "NOT NULL, ");
 		sql.append("	IDTCEOBJETODESPESA" + ddlUtil.getUUID() + "NOT NULL, ");
 		sql.append("	CODIGOGTIN VARCHAR(20), ");
		// NUMERIC(14, 5) keeps 5 decimal places and 9 integer digits, so the largest stock value
		// is 999999999.99999.
		sql.append("	ESTOQUEMINIMO NUMERIC(14, 5) NOT NULL, ");
		sql.append("	ESTOQUEMAXIMO NUMERIC(14, 5)NOT NULL, ");
		sql.append("	TEMPOREPOSICAO INTEGER NOT NULL, ");
		sql.append("	TEMPOHISTORICO INTEGER NOT NULL, ");
		// NUMERIC(4, 2) holds at most 99.99, and this column is nullable, unlike the stock limits
		// above it.
		sql.append("	PERCENTUALSEGURANCA NUMERIC(4, 2), ");
		sql.append("	CLASSIFICACAOBPS VARCHAR(100), ");
		sql.append("	CODIGOMATERIAL VARCHAR(100), ");
		sql.append("	CODIGOUNIDADEFORNECIMENTO VARCHAR(100), ");
		sql.append("	IDUSUARIOCRIADOR"	+ ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_PRODUTO PRIMARY KEY (IDPRODUTO), ");
		sql.append("	CONSTRAINT AK_PRODUTO_01 UNIQUE (NOME, CODIGO, IDCLIENTE), ");
		sql.append("	CONSTRAINT FK_PRODUTO_CLASSPROD_GRUPO "
				+ "FOREIGN KEY (IDCLASSIFICACAOPRODUTOGRUPO) REFERENCES "
				+ "CLASSIFICACAOPRODUTO(IDCLASSIFICACAOPRODUTO), ");
		sql.append("	CONSTRAINT FK_PRODUTO_CLASSPROD_SUBGRUPO "
				+ "FOREIGN KEY (IDCLASSIFICACAOPRODUTOSUBGRUPO) REFERENCES "
				+ "CLASSIFICACAOPRODUTO(IDCLASSIFICACAOPRODUTO), ");
		sql.append("	CONSTRAINT FK_PRODUTO_CLASSPROD_CLASSE "
				+ "FOREIGN KEY (IDCLASSIFICACAOPRODUTOCLASSE) REFERENCES "
				+ "CLASSIFICACAOPRODUTO(IDCLASSIFICACAOPRODUTO), ");
		sql.append("	CONSTRAINT FK_PRODUTO_DERIVACAOCOMPONENTE "
				+ "FOREIGN KEY (IDDERIVACAOCOMPONENTE) REFERENCES "
				+ "DERIVACAOCOMPONENTE(IDDERIVACAOCOMPONENTE), ");
		// The last constraint has no trailing comma because the closing parenthesis is appended
		// right after it.
		sql.append("	CONSTRAINT FK_PRODUTO_TCE_OBJETODESPESA "
				+ "FOREIGN KEY (IDTCEOBJETODESPESA) REFERENCES "
				+ "TCE_OBJETODESPESA(IDTCEOBJETODESPESA) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
