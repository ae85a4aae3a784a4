/*
 * Creates MOVIMENTOHISTORICO, a table whose rows copy a movement's identifiers, names, product
 * data and values together with the reason, time and user of its deletion. The whole CREATE TABLE
 * is built piece by piece in one StringBuilder and run in a single executar call. The ID columns
 * take their type from ddlUtil.getUUID().
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao759 extends AtualizacaoDeBancoBase {

	public Atualizacao759(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// IF NOT EXISTS makes a rerun leave an existing table as it is, even if its columns
		// differ.
		sql.append(" CREATE TABLE IF NOT EXISTS MOVIMENTOHISTORICO ( ");
		sql.append("	IDMOVIMENTOHISTORICO " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDMOVIMENTO " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	TIPOMOVIMENTOHISTORICO VARCHAR(7) NOT NULL, ");
		sql.append("	NUMERO INTEGER NOT NULL, ");
		sql.append("	EXERCICIO INTEGER NOT NULL, ");
		sql.append("	DATA TIMESTAMP NOT NULL, ");
		sql.append("	IDDEPOSITO " + ddlUtil.getUUID() + ", ");
		// Names are stored beside their IDs and no foreign keys are declared, so a row keeps its
		// text even after the referenced record changes or is deleted.
		sql.append("	NOMEDEPOSITO VARCHAR, ");
		sql.append("	IDCENTROCUSTO " + ddlUtil.getUUID() + ", ");
		sql.append("	NOMECENTROCUSTO VARCHAR, ");
		sql.append("	IDCENTROCUSTOVINCULADO " + ddlUtil.getUUID() + ", ");
		sql.append("	NOMECENTROCUSTOVINCULADO VARCHAR, ");
		sql.append("	IDFORNECEDOR " + ddlUtil.getUUID() + ", ");
		sql.append("	NOMEFORNECEDOR VARCHAR, ");
		sql.append("	NOTAFISCAL VARCHAR, ");
		sql.append("	DESCRICAO VARCHAR, ");
		sql.append("	IDPRODUTO " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	CODIGOPRODUTO INTEGER NOT NULL, ");
		sql.append("	NOMEPRODUTO VARCHAR NOT NULL, ");
		sql.append("	DESCRICAOPRODUTO VARCHAR, ");
		sql.append("	VALIDADE DATE, ");
		sql.append("	LOTE VARCHAR, ");
		sql.append("	UNIDADEMEDIDA VARCHAR, ");
		// NUMERIC(14, 4) holds up to 10 integer digits and 4 decimals, for example
		// 9999999999.9999.
		sql.append("	VALORUNITARIO NUMERIC(14, 4) NOT NULL, ");
		sql.append("	QUANTIDADE NUMERIC(14, 4) NOT NULL, ");
		sql.append("	VALORTOTAL NUMERIC(14, 4) NOT NULL, ");
		// The three exclusion columns are NOT NULL, so every insert must supply the reason, the
		// timestamp and the user.
		sql.append("	MOTIVOEXCLUSAO VARCHAR NOT NULL, ");
		sql.append("	DATAEXCLUSAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOEXCLUIDOR VARCHAR NOT NULL, ");
		sql.append("	CONSTRAINT PK_MOVIMENTOHISTORICO PRIMARY KEY (IDMOVIMENTOHISTORICO) ");
		sql.append(" ); ");

		this.executor.executar(sql);

	}

}
