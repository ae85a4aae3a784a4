/*
 * Backfills FORNECEDOR.NOMEFANTASIA with the NOME of the PESSOA row that the supplier references
 * through IDPESSOAFORNECEDOR. It changes only rows whose NOMEFANTASIA is null or empty.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao711 extends AtualizacaoDeBancoBase {

	public Atualizacao711(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE FORNECEDOR SET ");
		// This is a correlated subquery. A supplier with IDPESSOAFORNECEDOR = 'p1' gets the NOME
		// of PESSOA 'p1', and if no such PESSOA exists the value becomes NULL.
		sql.append("	NOMEFANTASIA = (SELECT NOME FROM PESSOA WHERE IDPESSOA = FORNECEDOR.IDPESSOAFORNECEDOR) ");
		sql.append("	WHERE NOMEFANTASIA IS NULL OR NOMEFANTASIA = ''; ");
		executor.executar(sql);
	}
}
