/*
 * Creates a three-column index on DERIVACAOCOMPONENTE over IDCLIENTE, CODIGO and
 * IDDERIVACAOCOMPONENTEPAI, executed through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao612 extends AtualizacaoDeBancoBase {

	public Atualizacao612(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// It shares its first two columns with IDX_DERIVACAOCOMPONENTE_02 from the next update,
		// and the parent id column comes last.
		sql.append(" CREATE INDEX IDX_DERIVACAOCOMPONENTE_01 ON DERIVACAOCOMPONENTE (IDCLIENTE, CODIGO, IDDERIVACAOCOMPONENTEPAI); ");
		
		executor.executar(sql);
	}

}
