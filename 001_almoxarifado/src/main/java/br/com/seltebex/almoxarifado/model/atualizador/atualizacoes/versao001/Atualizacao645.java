/*
 * Adds a nullable UUID-typed IDMOVIMENTOSAIDA column to REGISTROTRANSMISSAO in one ALTER
 * statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao645 extends AtualizacaoDeBancoBase{

	public Atualizacao645(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// There is no NOT NULL, so rows written before this step keep IDMOVIMENTOSAIDA empty. No
		// foreign key is declared here.
		sql.append(" ALTER TABLE REGISTROTRANSMISSAO ADD " + ddlUtil.getAddColumn() + " IDMOVIMENTOSAIDA" + ddlUtil.getUUID() + " ");
		
		executor.executar(sql);
		
	}

}
