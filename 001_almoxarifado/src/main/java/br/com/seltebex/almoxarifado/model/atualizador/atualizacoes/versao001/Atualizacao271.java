/*
 * Copies QUANTIDADE into QUANTIDADEMULTIPLICADOR on every ENTRADAPRODUTO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao271 extends AtualizacaoDeBancoBase {

	public Atualizacao271(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// There is no WHERE clause, so every row is overwritten. Rows whose QUANTIDADE is null
		// stay null and would block Atualizacao272.
		sql.append(" UPDATE ENTRADAPRODUTO SET QUANTIDADEMULTIPLICADOR = QUANTIDADE ");

		executor.executar(sql);

	}

}
