/*
 * Deletes every row of SAIDAPRODUTOENTRADA with an unfiltered DELETE sent through the inherited
 * executor, keeping the table structure itself.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao089 extends AtualizacaoDeBancoBase {

	public Atualizacao089(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" DELETE FROM SAIDAPRODUTOENTRADA ");
		executor.executar(sql);
	}

}
