/*
 * Creates the BRASAO table, which stores a client's image with its MIME type, two single-character
 * print flags and creator and updater audit columns. The whole statement is built in one
 * StringBuilder and run once by the executor. ddlUtil supplies the UUID and blob column types.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao713 extends AtualizacaoDeBancoBase {
	
	public Atualizacao713(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE BRASAO ( ");
		sql.append("	IDBRASAO " + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	NOMEENTIDADE VARCHAR(250), ");
		sql.append("	NOME VARCHAR(250) NOT NULL, ");
		// IMAGEM is NOT NULL, so every insert must carry the image bytes.
		sql.append("	IMAGEM " + ddlUtil.getBlob() + " NOT NULL, ");
		sql.append("	MIMEARQUIVO VARCHAR(150), ");
		// Both print flags are one character long and required, so every insert must supply a
		// value for each.
		sql.append("	IMPRESSAOCABECALHO VARCHAR(1) NOT NULL, ");
		sql.append("	IMPRESSAOMARCADAGUA VARCHAR(1) NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_IMAGEMIMPRESSAO PRIMARY KEY (IDBRASAO), ");
		// The constraints are named IMAGEMIMPRESSAO rather than BRASAO, so any code that drops or
		// refers to them must use these names.
		sql.append("	CONSTRAINT AK_IMAGEMIMPRESSAO_01 UNIQUE (IDBRASAO, IDCLIENTE) ");
		sql.append(" ); ");
		executor.executar(sql);
	}
	
	public static void main(String[] args) {
		
	}	
}
