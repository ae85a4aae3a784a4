/*
 * Reduces every non-null DATAEFETIVADO in SOLICITACAORETIRADA to its date part.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao426 extends AtualizacaoDeBancoBase {
	public Atualizacao426(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Keeping only the first ten characters of the text form and casting back to TIMESTAMP
		// drops the time, leaving midnight; null rows are excluded.
		sql.append(" UPDATE SOLICITACAORETIRADA SET DATAEFETIVADO = CAST(CAST(DATAEFETIVADO AS VARCHAR(10))AS TIMESTAMP) WHERE DATAEFETIVADO IS NOT NULL ");

		executor.executar(sql);
	}
}
