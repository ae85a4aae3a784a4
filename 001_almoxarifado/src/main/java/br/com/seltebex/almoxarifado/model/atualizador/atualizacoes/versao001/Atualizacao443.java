package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao443 extends AtualizacaoDeBancoBase {
	public Atualizacao443(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// If several rows match, they all share ORDEM 30 under the new parent. Atualizacao448
		// deletes the old parent afterwards.
		sql.append(" UPDATE DOCUMENTACAO SET IDDOCUMENTACAOPAI ='7bd164d8-5a3e-0530-e69d-af617226198b', ORDEM = 30 WHERE IDDOCUMENTACAOPAI = 'fee1c92b-c112-9a88-55c8-95cecf1496b2' ");

		executor.executar(sql);
	}
}
