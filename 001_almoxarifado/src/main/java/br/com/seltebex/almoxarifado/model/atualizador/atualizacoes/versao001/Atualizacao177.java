/*
 * Adds unique constraint AK_CENTROCUSTO_02 on CENTROCUSTO (CODIGO, IDCLIENTE). The codes from
 * Atualizacao175 are distinct within each client, so existing rows satisfy it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao177 extends AtualizacaoDeBancoBase {

	public Atualizacao177(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE CENTROCUSTO ADD CONSTRAINT AK_CENTROCUSTO_02 UNIQUE (CODIGO, IDCLIENTE) ");
		executor.executar(sql);
	}


}
