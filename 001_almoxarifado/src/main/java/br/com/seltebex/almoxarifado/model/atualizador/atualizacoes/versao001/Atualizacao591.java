/*
 * Creates the SOLICITACAO table. It holds a UUID key and a required client, plus required integer
 * columns for entity code, EXERCICIO, integration ID, request code and type. It also has a type
 * description, a date, and optional links to a requesting person, a cost center and a reception
 * record. Atualizacao592 adds a foreign key to this table, so this update must run first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao591 extends AtualizacaoDeBancoBase {

	public Atualizacao591(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE SOLICITACAO ( ");
		sql.append("	IDSOLICITACAO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		
		sql.append("	CODIGOENTIDADE INTEGER NOT NULL, ");
		sql.append("	EXERCICIO INTEGER NOT NULL, ");
		sql.append("	IDSOLICITACAOINTEGRACAO INTEGER NOT NULL, ");
		sql.append("	CODIGOSOLICITACAO INTEGER NOT NULL, ");
		
		sql.append("	TIPOSOLICITACAO INTEGER NOT NULL, ");
		sql.append("	DESCRICAOTIPOSOLICITACAO VARCHAR(250) NOT NULL, ");
		sql.append("	DATA TIMESTAMP NOT NULL, ");
		
		sql.append("	IDPESSOASOLICITANTE" + ddlUtil.getUUID() + ", ");
		sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + ", ");
		// Each of these three UUID columns gets a foreign key below. Because they are nullable, a
		// row may leave any of them empty and still satisfy those constraints.
		sql.append("	IDREGISTRORECEPCAO" + ddlUtil.getUUID() + ", ");
		
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");

		sql.append("	CONSTRAINT PK_SOLICITACAO PRIMARY KEY (IDSOLICITACAO), ");
		sql.append("	CONSTRAINT FK_SOLICITACAO_CENTROCUSTO FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO), ");
		sql.append("	CONSTRAINT FK_SOLICITACAO_PESSOA FOREIGN KEY (IDPESSOASOLICITANTE) REFERENCES PESSOA(IDPESSOA), ");
		sql.append("	CONSTRAINT FK_SOLICITACAO_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
		sql.append(" ); ");
		
		this.executor.executar(sql);
	}

}
