/*
 * Creates an index on UNIDADE over IDCLIENTE then SIGLA, executed through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao620 extends AtualizacaoDeBancoBase {

	public Atualizacao620(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// Unlike the sibling per-client indexes, the second column here is SIGLA rather than
		// CODIGO.
		sql.append(" CREATE INDEX IDX_UNIDADE_01 ON UNIDADE (IDCLIENTE, SIGLA); ");
		
		executor.executar(sql);
	}

}
