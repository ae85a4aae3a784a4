/*
 * Drops the ITEMREQUISICAO column from ENTRADAPRODUTO with one ALTER TABLE statement passed to the
 * inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Remover o campo ItemRequisicao da EntradaProduto
 */
public class Atualizacao506 extends AtualizacaoDeBancoBase
{
	public Atualizacao506(Double versaoDaAtualizacao)
	{
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar()
	{
		StringBuilder sql = new StringBuilder();
		// Any data in ITEMREQUISICAO is lost once the column is dropped.
		sql.append(" ALTER TABLE ENTRADAPRODUTO DROP COLUMN ITEMREQUISICAO ");
		executor.executar(sql);
	}	
}
