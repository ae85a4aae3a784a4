/*
 * Migration step whose processar removes column ITEMREQUISICAO from ENTRADAPRODUTO, discarding the
 * values it held.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao501 extends AtualizacaoDeBancoBase {

	public Atualizacao501(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// No existence check, so the statement fails if ITEMREQUISICAO is already absent.
		sql.append(" ALTER TABLE ENTRADAPRODUTO DROP COLUMN ITEMREQUISICAO ");

		executor.executar(sql);
	}

}
