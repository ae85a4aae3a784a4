package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao444 extends AtualizacaoDeBancoBase {
	public Atualizacao444(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// If several rows match, they all share ORDEM 40 under the new parent. Atualizacao449
		// deletes the old parent afterwards.
		sql.append(" UPDATE DOCUMENTACAO SET IDDOCUMENTACAOPAI ='7bd164d8-5a3e-0530-e69d-af617226198b', ORDEM = 40 WHERE IDDOCUMENTACAOPAI = '89c7aa1b-c932-9140-781b-5d6010b7e499' ");

		executor.executar(sql);
	}
}
