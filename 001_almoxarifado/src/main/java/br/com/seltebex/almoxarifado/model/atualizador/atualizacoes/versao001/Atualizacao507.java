/*
 * Drops the SOLICITACAO column from ENTRADAPRODUTO with one ALTER TABLE statement run by the
 * inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Remover o campo Solicitacao da EntradaProduto
 */
public class Atualizacao507 extends AtualizacaoDeBancoBase
{
	public Atualizacao507(Double versaoDaAtualizacao)
	{
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar()
	{
		StringBuilder sql = new StringBuilder();
		// Every value stored in SOLICITACAO is discarded when this runs.
		sql.append(" ALTER TABLE ENTRADAPRODUTO DROP COLUMN SOLICITACAO ");
		executor.executar(sql);
	}	
}
