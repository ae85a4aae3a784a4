/*
 * Makes idfornecedor in public.entradaproduto nullable, so entry rows can be stored without a
 * supplier; processar only calls alterarTabelaEntradaProduto.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao761 extends AtualizacaoDeBancoBase {

	public Atualizacao761(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		alterarTabelaEntradaProduto();
	}

	public void alterarTabelaEntradaProduto() {

		StringBuilder sql = new StringBuilder();
		// Dropping NOT NULL changes no stored data and does not fail if the column already accepts
		// null.
		sql.append(" ALTER TABLE public.entradaproduto ALTER COLUMN idfornecedor DROP NOT NULL;");
		this.executor.executar(sql);
	}

}
