/*
 * Recreates AK_PRODUTOOCORRENCIA_01 on PRODUTOOCORRENCIA with DATAHORAOCORRENCIA in place of the
 * two dropped columns, so the key shrinks from five columns to four; it needs Atualizacao022 to
 * have added that column first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao023 extends AtualizacaoDeBancoBase {

	public Atualizacao023(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA ADD CONSTRAINT AK_PRODUTOOCORRENCIA_01 UNIQUE (DATAHORAOCORRENCIA, DESCRICAO, IDOCORRENCIAPRODUTO, IDPRODUTO); ");

		executor.executar(sql);
	}

}
