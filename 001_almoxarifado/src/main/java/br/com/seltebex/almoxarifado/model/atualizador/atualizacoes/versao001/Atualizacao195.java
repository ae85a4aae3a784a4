/*
 * Adds column IDCOMPONENTE to PRODUTO, typed by the ddlUtil.getUUID() text joined with no space,
 * which Atualizacao196 then fills from DERIVACAOCOMPONENTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao195 extends AtualizacaoDeBancoBase {

	public Atualizacao195(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE PRODUTO ADD " + ddlUtil.getAddColumn() + " IDCOMPONENTE" + ddlUtil.getUUID() + "  ");
		executor.executar(sql);
	}


}
