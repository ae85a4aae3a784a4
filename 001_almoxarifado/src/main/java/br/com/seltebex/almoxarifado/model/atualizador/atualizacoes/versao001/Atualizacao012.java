/*
 * Creates TCE_OBJETODESPESA, which pairs one expense-object category with one expense-object type
 * for a client. It also carries creator and updater audit columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao012 extends AtualizacaoDeBancoBase {

	public Atualizacao012(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE TCE_OBJETODESPESA ( ");
		sql.append("	IDTCEOBJETODESPESA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDTCECATEGORIAOBJETODESPESA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDTCETIPOOBJETODESPESA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_TCE_OBJETODESPESA PRIMARY KEY (IDTCEOBJETODESPESA), ");
		// A client can register each category and type pair only once; the same pair under another
		// IDCLIENTE is allowed.
		sql.append("	CONSTRAINT AK_TCE_OBJETODESPESA_01 UNIQUE (IDTCECATEGORIAOBJETODESPESA, IDTCETIPOOBJETODESPESA, IDCLIENTE), ");
		// Both keys point at the reference tables of Atualizacao008 and Atualizacao010, so those
		// must run first. With the seeded rows, a client may combine, for example, category
		// 'Combustível' with type 'Gasolina'.
		sql.append("	CONSTRAINT FK_TCE_OBJDESP_TCE_CATOBJDESP FOREIGN KEY (IDTCECATEGORIAOBJETODESPESA) REFERENCES TCE_CATEGORIAOBJETODESPESA(IDTCECATEGORIAOBJETODESPESA), ");
		sql.append("	CONSTRAINT FK_TCE_OBJDESP_TCE_TPOBJDESP FOREIGN KEY (IDTCETIPOOBJETODESPESA) REFERENCES TCE_TIPOOBJETODESPESA(IDTCETIPOOBJETODESPESA) ");
		sql.append(" ); ");
		executor.executar(sql);
	}

}
