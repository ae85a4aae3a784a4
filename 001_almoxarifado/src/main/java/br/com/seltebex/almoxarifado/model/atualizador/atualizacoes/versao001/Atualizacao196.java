/*
 * Fills PRODUTO.IDCOMPONENTE from DERIVACAOCOMPONENTE rows in one UPDATE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao196 extends AtualizacaoDeBancoBase {

	public Atualizacao196(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
	  
	  StringBuilder sql = new StringBuilder();
	  // Takes the child whose parent is the product's IDDERIVACAOCOMPONENTE and whose CODIGO is 1.
	  // If there is no such child, the value becomes null, and two such children make the scalar
	  // subquery fail.
	  sql.append(" UPDATE PRODUTO SET IDCOMPONENTE = (SELECT DERIVACAOCOMPONENTE.IDDERIVACAOCOMPONENTE FROM DERIVACAOCOMPONENTE WHERE DERIVACAOCOMPONENTE.IDDERIVACAOCOMPONENTEPAI = PRODUTO.IDDERIVACAOCOMPONENTE AND DERIVACAOCOMPONENTE.CODIGO = 1) ");
	  executor.executar(sql);
		
	}
	
}
