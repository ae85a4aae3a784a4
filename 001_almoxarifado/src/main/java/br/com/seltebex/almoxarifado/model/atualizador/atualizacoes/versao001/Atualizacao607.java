/*
 * Creates a three-column index on ENTRADAPRODUTO over IDPRODUTO, IDMOVIMENTOENTRADA and
 * QUANTIDADE, executed through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao607 extends AtualizacaoDeBancoBase {

	public Atualizacao607(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// QUANTIDADE comes last, so it only narrows lookups that already fix the two leading id
		// columns.
		sql.append(" CREATE INDEX IDX_ENTRADAPRODUTO ON ENTRADAPRODUTO (IDPRODUTO, IDMOVIMENTOENTRADA, QUANTIDADE); ");
		
		executor.executar(sql);
	}

}
