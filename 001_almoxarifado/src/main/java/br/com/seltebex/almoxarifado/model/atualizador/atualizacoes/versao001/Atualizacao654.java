/*
 * Adds a nullable UUID-typed IDPRODUTODESCRICAO column to PRODUTO, which the next step fills. No
 * foreign key to PRODUTODESCRICAO is declared here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao654 extends AtualizacaoDeBancoBase{

	public Atualizacao654(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE PRODUTO ADD " + ddlUtil.getAddColumn() + " IDPRODUTODESCRICAO" + ddlUtil.getUUID() + " ");
		
		executor.executar(sql);
		
	}

}
