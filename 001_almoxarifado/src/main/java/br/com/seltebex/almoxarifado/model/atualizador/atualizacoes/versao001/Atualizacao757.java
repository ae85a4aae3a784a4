/*
 * Adds three columns to movimentoentrada: an integration flag defaulting to 'N' and two integer
 * columns. All three statements go into one StringBuilder and are sent in a single executar call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao757 extends AtualizacaoDeBancoBase {

	public Atualizacao757(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE movimentoentrada ADD " + ddlUtil.getAddColumn() + " movimentointegracaoweb VARCHAR(1) DEFAULT 'N'; ");
		// These two integer columns have no default, so existing rows hold null in them.
		sql.append(" ALTER TABLE movimentoentrada ADD " + ddlUtil.getAddColumn() + " codliquidacaoweb INTEGER ; ");
		sql.append(" ALTER TABLE movimentoentrada ADD " + ddlUtil.getAddColumn() + " exercicioliquidacaoweb INTEGER ; ");
		this.executor.executar(sql);
	}

}
