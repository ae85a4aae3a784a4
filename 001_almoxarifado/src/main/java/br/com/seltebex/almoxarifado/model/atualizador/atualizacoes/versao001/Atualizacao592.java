/*
 * Creates PRODUTOSOLICITACAO, which holds the product lines of a SOLICITACAO. Each row names its
 * request, a SEQUENCIA number, a required product, LOTE and ITEM numbers and a quantity. It may
 * also carry a unit and minimum and maximum values. Its foreign keys need SOLICITACAO (created by
 * Atualizacao591), PRODUTO and REGISTRORECEPCAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao592 extends AtualizacaoDeBancoBase {

	public Atualizacao592(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE PRODUTOSOLICITACAO ( ");
		sql.append("	IDPRODUTOSOLICITACAO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDSOLICITACAO" + ddlUtil.getUUID() + " NOT NULL, "); 
		sql.append("	SEQUENCIA INTEGER NOT NULL, ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, 	 ");
		
		sql.append("	LOTE INTEGER NOT NULL, ");
		sql.append("	DESCRICAOLOTE VARCHAR(250), ");
		sql.append("	ITEM INTEGER NOT NULL, ");
		// QUANTIDADE, VALORMINIMO and VALORMAXIMO share NUMERIC(18,4), so values such as 2.5 or
		// 1234.5678 keep four decimal places. Only QUANTIDADE is required.
		sql.append("	QUANTIDADE NUMERIC(18,4) NOT NULL, ");
		
		sql.append("	UNIDADEMEDIDA VARCHAR(250), ");
		sql.append("	VALORMINIMO NUMERIC(18,4), ");
		sql.append("	VALORMAXIMO NUMERIC(18,4), ");
		
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		// IDREGISTRORECEPCAO sits among the audit columns, but it is an optional link that
		// FK_PRODSOL_REGREC checks whenever it is not null.
		sql.append("	IDREGISTRORECEPCAO" + ddlUtil.getUUID() + ", ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("	CONSTRAINT PK_PRODUTOSOLICITACAO PRIMARY KEY (IDPRODUTOSOLICITACAO), ");
		sql.append("	CONSTRAINT FK_PRODSOL_SOL FOREIGN KEY (IDSOLICITACAO) REFERENCES SOLICITACAO(IDSOLICITACAO), ");
		sql.append("	CONSTRAINT FK_PRODSOL_PROD FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO), ");
		sql.append("	CONSTRAINT FK_PRODSOL_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
		sql.append(" ); ");
		
		this.executor.executar(sql);
	}

}
