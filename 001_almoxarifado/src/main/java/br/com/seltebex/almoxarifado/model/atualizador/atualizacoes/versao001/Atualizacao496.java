/*
 * Migration step whose processar adds NUMEROCONVENIO back to MOVIMENTOENTRADA as an INTEGER
 * column, after Atualizacao495 drops it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao496 extends AtualizacaoDeBancoBase {

	public Atualizacao496(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " NUMEROCONVENIO INTEGER ");

		executor.executar(sql);
	}

}
