/*
 * Creates the non-unique index IDX_MOVIMENTOSAIDA on MOVIMENTOSAIDA over six columns, starting
 * with IDCLIENTE and CODENTIDADE. Queries that filter on a leading prefix of those columns, such
 * as IDCLIENTE alone or IDCLIENTE with CODENTIDADE, can use it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao604 extends AtualizacaoDeBancoBase {

	public Atualizacao604(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE INDEX IDX_MOVIMENTOSAIDA ON MOVIMENTOSAIDA (IDCLIENTE, CODENTIDADE, IDREQUISICAOCOMPRA, IDEMPENHO, IDMOVIMENTO, ORIGEM); ");

		this.executor.executar(sql);
	}

}
