/*
 * Adds column IDREGISTRORECEPCAO to FORNECEDOR, with ddlUtil.getUUID() appended straight after the
 * name, so Atualizacao194 can reference REGISTRORECEPCAO from it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao193 extends AtualizacaoDeBancoBase {

	public Atualizacao193(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE FORNECEDOR ADD " + ddlUtil.getAddColumn() +" IDREGISTRORECEPCAO"+ ddlUtil.getUUID() + " ");
		executor.executar(sql);
	}


}
