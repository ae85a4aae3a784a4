/*
 * Re-adds PRODUTO.CODIGOUNIDADEFORNECIMENTO as a nullable column of ddlUtil's UUID type. It can
 * then hold the UNIDADE keys that the foreign key in Atualizacao131 checks.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao130 extends AtualizacaoDeBancoBase {

	public Atualizacao130(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE PRODUTO ADD " + ddlUtil.getAddColumn() + " CODIGOUNIDADEFORNECIMENTO" + ddlUtil.getUUID() + " ");
		executor.executar(sql);
	}

}
