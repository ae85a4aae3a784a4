/*
 * Adds a nullable IDTRANSFERENCIA column to MOVIMENTOENTRADA, using ddlUtil for the add-column
 * keyword and ID type, so that Atualizacao085 can give it a self-referencing key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao084 extends AtualizacaoDeBancoBase {

	public Atualizacao084(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " IDTRANSFERENCIA" + ddlUtil.getUUID() + " ");
		executor.executar(sql);
	}

}
