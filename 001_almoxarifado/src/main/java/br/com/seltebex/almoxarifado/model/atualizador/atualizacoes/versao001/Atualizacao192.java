/*
 * Adds unique constraint AK_FORNECEDOR_02 on FORNECEDOR (CODIGO, IDCLIENTE). The per-client
 * numbers from Atualizacao190 never repeat within a client, so existing rows pass.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao192 extends AtualizacaoDeBancoBase {

	public Atualizacao192(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE FORNECEDOR ADD CONSTRAINT AK_FORNECEDOR_02 UNIQUE (CODIGO, IDCLIENTE) ");
		executor.executar(sql);
	}


}
