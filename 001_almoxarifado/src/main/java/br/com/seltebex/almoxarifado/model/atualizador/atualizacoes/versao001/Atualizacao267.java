/*
 * Creates the FAVORITO table, with two columns typed by ddlUtil.getUUID and a LINK text column.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao267 extends AtualizacaoDeBancoBase {

	public Atualizacao267(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		sql.append( " CREATE TABLE FAVORITO ( " );
		// The getUUID result is appended directly after the column name, so the returned type text
		// has to begin with whitespace for the DDL to parse.
		sql.append( "	IDFAVORITO" + ddlUtil.getUUID() +" NOT NULL, " );
		sql.append( "	IDUSUARIO" + ddlUtil.getUUID() +" NOT NULL, " );
		sql.append( "	LINK VARCHAR(255) NOT NULL, " );
		sql.append( "	CONSTRAINT PK_FAVORITO PRIMARY KEY (IDFAVORITO), " );
		// Storing the same LINK twice for one IDUSUARIO violates AK_FAVORITO_01, so that INSERT
		// fails.
		sql.append( "	CONSTRAINT AK_FAVORITO_01 UNIQUE (IDUSUARIO, LINK) " );
		sql.append( " ); " );
		
		executor.executar( sql );
		
	}

}
