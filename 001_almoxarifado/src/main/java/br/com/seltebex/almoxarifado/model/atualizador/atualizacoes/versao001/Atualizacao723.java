/*
 * On PostgreSQL, installs the unaccent extension, which provides the unaccent() function for
 * comparing text without accents.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao723 extends AtualizacaoDeBancoBase {

	public Atualizacao723(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		if (ddlUtil.ehBancoPostgres()) {
			sql.append(" CREATE EXTENSION UNACCENT; ");
		}
		executor.executar(sql);
	}
}
