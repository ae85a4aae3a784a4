/*
 * For each PRODUTO whose DESCRICAO is not null, copies the product's own IDPRODUTO into
 * IDPRODUTODESCRICAO. Products without a description keep it null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao655 extends AtualizacaoDeBancoBase{

	public Atualizacao655(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE PRODUTO SET IDPRODUTODESCRICAO = IDPRODUTO WHERE DESCRICAO IS NOT NULL ");
		
		executor.executar(sql);
		
	}

}
