/*
 * Creates MENSAGEMLIDA, where each row pairs one MENSAGEMSISTEMA row with a client and a required
 * IDUSUARIO; the foreign key needs MENSAGEMSISTEMA from Atualizacao460. Only the primary key is
 * unique, so the same message and user pair can be stored more than once; Atualizacao463 adds its
 * DATA column.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao462 extends AtualizacaoDeBancoBase {

	public Atualizacao462(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE MENSAGEMLIDA ( ");
		sql.append("	IDMENSAGEMLIDA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDMENSAGEMSISTEMA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDUSUARIO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	CONSTRAINT PK_MENSAGEMLIDA PRIMARY KEY (IDMENSAGEMLIDA), ");
		sql.append("	CONSTRAINT FK_MENLIDA_MENSIS FOREIGN KEY (IDMENSAGEMSISTEMA) REFERENCES MENSAGEMSISTEMA(IDMENSAGEMSISTEMA) ");
		sql.append(" ); ");
		
		executor.executar(sql);
	}

}
