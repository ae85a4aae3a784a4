/*
 * Creates an index on PESSOA over IDCLIENTE then NOME for lookups by client and name, through the
 * inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao624 extends AtualizacaoDeBancoBase {

	public Atualizacao624(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// This is the second index on PESSOA, after IDX_PESSOA_01 on client and code.
		sql.append(" CREATE INDEX IDX_PESSOA_02 ON PESSOA (IDCLIENTE, NOME) ");
		executor.executar(sql);
	}

}
