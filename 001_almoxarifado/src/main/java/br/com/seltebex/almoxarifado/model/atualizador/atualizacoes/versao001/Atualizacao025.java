/*
 * Creates CIDADEIBGE in one statement passed to the inherited executor; the table is keyed by the
 * integer CODIGOIBGE rather than by a ddlUtil identifier type.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao025 extends AtualizacaoDeBancoBase {

	public Atualizacao025(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE CIDADEIBGE ( ");
		sql.append(" 	CODIGOIBGE INTEGER NOT NULL, ");
		sql.append(" 	NOMEMUNICIPIO VARCHAR(100) NOT NULL, ");
		sql.append(" 	UF VARCHAR(2) NOT NULL, ");
		sql.append(" 	CONSTRAINT PK_CIDADEIBGE PRIMARY KEY (CODIGOIBGE), ");
		// A municipality name may repeat across different UF values but may appear only once
		// within one UF.
		sql.append(" 	CONSTRAINT AK_CIDADEIBGE_01 UNIQUE (NOMEMUNICIPIO, UF) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
