/*
 * Creates LOGCAMPO, which holds the old and new value of each field under a LOG row. A second
 * statement in the same buffer links it to LOG with a foreign key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao002 extends AtualizacaoDeBancoBase {

	public Atualizacao002(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE LOGCAMPO ");
		sql.append(" ( ");
		sql.append("   IDLOGCAMPO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("   IDLOG" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("   NOMECAMPO VARCHAR(50) NOT NULL, ");
		sql.append("   VALORANTERIOR VARCHAR(255), ");
		sql.append("   VALORNOVO VARCHAR(255), ");
		sql.append("   CONSTRAINT PK_LOGCAMPO PRIMARY KEY (IDLOGCAMPO) ");
		sql.append(" ); ");
		// The key references LOG(IDLOG), so the table created by Atualizacao001 must already exist
		// when this runs, or the ALTER fails.
		sql.append(
				" ALTER TABLE LOGCAMPO ADD CONSTRAINT FK_LOGCAMPO_LOG FOREIGN KEY (IDLOG) REFERENCES LOG(IDLOG); ");

		executor.executar(sql);
	}

}
