/*
 * Adds a nullable iddepositopai column to estoquedeposito. Its VARCHAR(36) size holds a UUID in
 * text form, the same size used for IDCENTROCUSTOORIGEM.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao720 extends AtualizacaoDeBancoBase {

	public Atualizacao720(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE estoquedeposito ADD " + ddlUtil.getAddColumn() + " iddepositopai VARCHAR(36); ");
		executor.executar(sql);
	}
}
