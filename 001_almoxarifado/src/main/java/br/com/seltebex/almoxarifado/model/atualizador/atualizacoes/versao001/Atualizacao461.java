/*
 * Creates MENSAGEMRECEBE, where each row points through a required IDMENSAGEMSISTEMA foreign key
 * to one MENSAGEMSISTEMA row and may name an IDUSUARIO and an IDPAPEL; it depends on
 * Atualizacao460 having created MENSAGEMSISTEMA first. Unlike RECEBEMENSAGEM it has no TIPO or
 * audit columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao461 extends AtualizacaoDeBancoBase {

	public Atualizacao461(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE MENSAGEMRECEBE ( ");
		sql.append("	IDMENSAGEMRECEBE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDMENSAGEMSISTEMA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDUSUARIO" + ddlUtil.getUUID() + ", ");
		sql.append("	IDPAPEL" + ddlUtil.getUUID() + ", ");
		sql.append("	CONSTRAINT PK_MENSAGEMRECEBE PRIMARY KEY (IDMENSAGEMRECEBE), ");
		sql.append("	CONSTRAINT FK_MENRCB_MENSIS FOREIGN KEY (IDMENSAGEMSISTEMA) REFERENCES MENSAGEMSISTEMA(IDMENSAGEMSISTEMA) ");
		sql.append(" ); ");
		
		executor.executar(sql);
	}

}
