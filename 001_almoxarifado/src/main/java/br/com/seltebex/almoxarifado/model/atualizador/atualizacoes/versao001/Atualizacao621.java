/*
 * Adds a second index on SAIDAPRODUTOENTRADA, led by IDENTRADAPRODUTO and followed by
 * QUANTIDADEUTILIZADA, executed through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao621 extends AtualizacaoDeBancoBase {

	public Atualizacao621(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// IDX_SAIDAPRODUTOENTRADA, from an earlier update, leads with IDSAIDAPRODUTO, so this
		// index serves lookups that start from IDENTRADAPRODUTO.
		sql.append(" CREATE INDEX IDX_SAIDAPRODUTOENTRADA_02 ON SAIDAPRODUTOENTRADA (IDENTRADAPRODUTO, QUANTIDADEUTILIZADA); ");
		
		executor.executar(sql);
	}

}
