package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao441 extends AtualizacaoDeBancoBase {
	public Atualizacao441(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Atualizacao442 to 446 then move the children of five other entries under this one.
		sql.append(" UPDATE DOCUMENTACAO SET TITULO = 'Consulta' WHERE IDDOCUMENTACAO = '7bd164d8-5a3e-0530-e69d-af617226198b' ");

		executor.executar(sql);
	}
}
