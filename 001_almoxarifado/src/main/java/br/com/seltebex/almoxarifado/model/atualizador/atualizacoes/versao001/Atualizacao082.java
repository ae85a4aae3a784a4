/*
 * Drops the DEVOLUCAODEPOSITO table through the inherited executor; DEVOLUCAOPRODUTO, whose
 * foreign key referenced it, is dropped by Atualizacao081.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao082 extends AtualizacaoDeBancoBase {

	public Atualizacao082(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" DROP TABLE DEVOLUCAODEPOSITO ");
		executor.executar(sql);
	}

}
