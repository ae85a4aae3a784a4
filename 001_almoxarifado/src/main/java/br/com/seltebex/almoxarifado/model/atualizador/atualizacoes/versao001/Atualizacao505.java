/*
 * Drops the LOTEREQUISICAO column from ENTRADAPRODUTO by sending a single ALTER TABLE statement
 * through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Remover o campo LoteRequisicao da EntradaProduto
 */
public class Atualizacao505 extends AtualizacaoDeBancoBase
{
	public Atualizacao505(Double versaoDaAtualizacao)
	{
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar()
	{
		StringBuilder sql = new StringBuilder();
		// Every value held in LOTEREQUISICAO is discarded when this statement runs.
		sql.append(" ALTER TABLE ENTRADAPRODUTO DROP COLUMN LOTEREQUISICAO ");
		executor.executar(sql);
	}	
}
