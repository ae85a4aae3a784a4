/*
 * Recreates AK_PRODUTO_01 on PRODUTO as a unique pair of NOME and IDCLIENTE, so one client cannot
 * hold two products with the same name. The statement fails if existing rows already repeat such a
 * pair.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao039 extends AtualizacaoDeBancoBase{

	public Atualizacao039(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);

	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" ALTER TABLE PRODUTO ADD CONSTRAINT AK_PRODUTO_01 UNIQUE (NOME, IDCLIENTE); ");
		
		executor.executar(sql);

	}

}
