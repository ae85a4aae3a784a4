/*
 * Creates MENSAGEMSISTEMA, which Atualizacao461 and Atualizacao462 reference by foreign key, so it
 * has to exist before either runs. Each row holds message text of up to 1000 characters, a TIPO of
 * up to 20, and optional IDDEPOSITO and IDCENTROCUSTO references checked against DEPOSITO and
 * CENTROCUSTO, which must already exist. Atualizacao464 to Atualizacao468 later add DATA,
 * IDPRODUTO and IDENTRADAPRODUTO to it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao460 extends AtualizacaoDeBancoBase {

	public Atualizacao460(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE MENSAGEMSISTEMA ( ");
		sql.append("	IDMENSAGEMSISTEMA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	MENSAGEMSISTEMA VARCHAR(1000) NOT NULL, ");
		sql.append("	TIPO VARCHAR(20) NOT NULL, ");
		sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + ", ");
		sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + ", ");
		sql.append("	CONSTRAINT PK_MENSAGEMSISTEMA PRIMARY KEY (IDMENSAGEMSISTEMA), ");
		sql.append("	CONSTRAINT FK_MENSAGEMSISTEMA_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
		sql.append("	CONSTRAINT FK_MENSAGEMSISTEMA_CENTROCUSTO FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO) ");
		sql.append(" ); ");
		
		executor.executar(sql);
	}

}
