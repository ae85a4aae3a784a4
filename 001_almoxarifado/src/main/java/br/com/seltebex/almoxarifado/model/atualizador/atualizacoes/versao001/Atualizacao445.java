package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao445 extends AtualizacaoDeBancoBase {
	public Atualizacao445(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The child row inserted in Atualizacao428 is among those moved. Atualizacao450 then
		// deletes the emptied Balancete parent.
		sql.append(" UPDATE DOCUMENTACAO SET IDDOCUMENTACAOPAI ='7bd164d8-5a3e-0530-e69d-af617226198b', ORDEM = 50 WHERE IDDOCUMENTACAOPAI = '8e4fda87-1bb3-ae79-eff8-2c4fd9f80eaf' ");

		executor.executar(sql);
	}
}
