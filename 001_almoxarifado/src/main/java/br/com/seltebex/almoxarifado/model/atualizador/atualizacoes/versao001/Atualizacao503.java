/*
 * Drops the IDCLIENTEORIGEM column from MOVIMENTOENTRADA by handing one ALTER TABLE statement to
 * the executor inherited from the base update class.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Remover o idClienteOrigem da MovimentoEntrada
 */
public class Atualizacao503 extends AtualizacaoDeBancoBase
{
	public Atualizacao503(Double versaoDaAtualizacao)
	{
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar()
	{
		StringBuilder sql = new StringBuilder();
		// Every value stored in IDCLIENTEORIGEM is discarded once this statement runs.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP COLUMN IDCLIENTEORIGEM ");
		executor.executar(sql);
	}
}
