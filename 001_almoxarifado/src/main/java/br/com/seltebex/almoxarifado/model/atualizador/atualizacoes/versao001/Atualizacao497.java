/*
 * Migration step whose processar removes column LOTEREQUISICAO from ENTRADAPRODUTO, discarding all
 * values it held.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao497 extends AtualizacaoDeBancoBase {

	public Atualizacao497(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// No existence check, so the statement fails if the column is already absent.
		sql.append(" ALTER TABLE ENTRADAPRODUTO DROP COLUMN LOTEREQUISICAO ");

		executor.executar(sql);
	}

}
