/*
 * Adds a nullable IDCENTROCUSTOORIGEM column to MOVIMENTOENTRADA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao717 extends AtualizacaoDeBancoBase {

	public Atualizacao717(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ");
		// VARCHAR(36) fits the text form of a UUID, which is 32 hex digits plus 4 hyphens, rather
		// than using ddlUtil's UUID type.
		sql.append("	ADD " + ddlUtil.getAddColumn() + " IDCENTROCUSTOORIGEM VARCHAR(36) ");
		executor.executar(sql);
	}
}
