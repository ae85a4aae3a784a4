/*
 * Drops CODIGOUNIDADEFORNECIMENTO from PRODUTO, which discards its data. Atualizacao130 then adds
 * a column of the same name with the UUID type.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao129 extends AtualizacaoDeBancoBase {

	public Atualizacao129(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE PRODUTO DROP COLUMN CODIGOUNIDADEFORNECIMENTO ");
		executor.executar(sql);
	}

}
