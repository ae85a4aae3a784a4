package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao430 extends AtualizacaoDeBancoBase {
	public Atualizacao430(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE PRODUTOANEXO( ");
		// Each id column name is joined to ddlUtil.getUUID() with no space, so the returned type
		// text must supply its own leading separator.
		sql.append(" \tIDPRODUTOANEXO"+ddlUtil.getUUID()+" NOT NULL, ");
		sql.append(" \tIDPRODUTO"+ddlUtil.getUUID()+" NOT NULL, ");
		sql.append(" \tNOME VARCHAR(100) NOT NULL, ");
		sql.append(" \tANEXO "+ddlUtil.getBlob()+" NOT NULL, ");
		sql.append("\tIDUSUARIOCRIADOR"+ddlUtil.getUUID()+" NOT NULL, ");
		sql.append("\tDATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("\tIDUSUARIOATUALIZADOR"+ddlUtil.getUUID()+" NOT NULL, ");
		sql.append("\tDATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append(" \tCONSTRAINT PK_PRODUTOANEXO PRIMARY KEY (IDPRODUTOANEXO), ");
		// The foreign key requires PRODUTO with IDPRODUTO to exist already, and each attachment
		// row must point at an existing product.
		sql.append("\tCONSTRAINT FK_PRODUTOANEXO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
		sql.append(" ); ");

		executor.executar(sql);
	}
}
