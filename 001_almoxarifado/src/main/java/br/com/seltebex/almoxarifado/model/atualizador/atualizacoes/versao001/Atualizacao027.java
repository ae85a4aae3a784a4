/*
 * Creates the FORNECEDOR table, one row per supplier registered by a client, and runs the DDL
 * through the inherited executor when processar is called. Key and reference columns take their
 * type text from ddlUtil.getUUID(), so their type follows whatever that helper returns. The two
 * foreign keys need a PESSOA table with an IDPESSOA column to exist before this runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao027 extends AtualizacaoDeBancoBase{

	public Atualizacao027(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);

	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE FORNECEDOR ( ");
		sql.append("	IDFORNECEDOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDPESSOAFORNECEDOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	NOMEFANTASIA VARCHAR(100) NOT NULL, ");
		sql.append("	TELEFONE VARCHAR(11), ");
		sql.append("	CELULAR VARCHAR(11), ");
		sql.append("	EMAIL VARCHAR(50), ");
		sql.append("	ENDERECOWEB VARCHAR(50), ");
		sql.append("	CNPJ VARCHAR(14), ");
		// RESPONSAVEL is a required person key. FK_FORNECEDOR_PESSOARESP checks it against PESSOA,
		// the same way the supplier's own person is checked.
		sql.append("	RESPONSAVEL" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_FORNECEDOR PRIMARY KEY (IDFORNECEDOR), ");
		// A person can be a supplier of a given client only once, though the same person may
		// supply several clients.
		sql.append("	CONSTRAINT AK_FORNECEDOR_01 UNIQUE (IDPESSOAFORNECEDOR, IDCLIENTE), ");
		sql.append("	CONSTRAINT FK_FORNECEDOR_PESSOAFORNECEDOR FOREIGN KEY (IDPESSOAFORNECEDOR) REFERENCES PESSOA(IDPESSOA), ");
		sql.append("	CONSTRAINT FK_FORNECEDOR_PESSOARESP FOREIGN KEY (RESPONSAVEL) REFERENCES PESSOA(IDPESSOA) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
