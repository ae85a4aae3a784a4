/*
 * Re-creates AK_PRODUTO_01 so that each combination of NOME, CODIGO and IDCLIENTE appears only
 * once. Existing duplicate rows would make this ALTER fail.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao134 extends AtualizacaoDeBancoBase {

	public Atualizacao134(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE PRODUTO ADD CONSTRAINT AK_PRODUTO_01 UNIQUE (NOME, CODIGO, IDCLIENTE) ");
		executor.executar(sql);
	}

}
