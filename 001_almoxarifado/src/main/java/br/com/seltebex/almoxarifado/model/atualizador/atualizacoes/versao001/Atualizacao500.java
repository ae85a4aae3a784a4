/*
 * Migration step whose processar adds SOLICITACAO back to ENTRADAPRODUTO as an INTEGER column,
 * after Atualizacao499 drops it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao500 extends AtualizacaoDeBancoBase {

	public Atualizacao500(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// No default is given, so every existing row holds NULL in the new column.
		sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " SOLICITACAO INTEGER ");

		executor.executar(sql);
	}

}
