/*
 * Migration step whose processar adds ITEMREQUISICAO back to ENTRADAPRODUTO as an INTEGER column,
 * after Atualizacao501 drops it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao502 extends AtualizacaoDeBancoBase {

	public Atualizacao502(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The column is added without a default or NOT NULL, so rows that already exist get NULL.
		sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " ITEMREQUISICAO INTEGER ");

		executor.executar(sql);
	}

}
