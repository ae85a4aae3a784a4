/*
 * Sets SAIDAPRODUTOENTRADA.QUANTIDADEUTILIZADA to NUMERIC(18, 4). It picks the ALTER syntax from
 * ddlUtil's database checks and executes the statement through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Alterar o tipo do campo  QuantidadeUtilizada para considerar 4 casas decimais 
 */
public class Atualizacao527 extends AtualizacaoDeBancoBase {
    public Atualizacao527(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Four decimal places let a used quantity such as 0.0025 be kept exactly, with up to 14
		// digits before the point.
		if(ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE SAIDAPRODUTOENTRADA ALTER COLUMN QUANTIDADEUTILIZADA TYPE NUMERIC(18, 4); ");
		} else if(ddlUtil.ehBancoOracle()) {
			// Oracle changes the column type with MODIFY (column type).
			sql.append(" ALTER TABLE SAIDAPRODUTOENTRADA MODIFY (QUANTIDADEUTILIZADA NUMERIC(18, 4)) ");
		} else {
			sql.append(" ALTER TABLE  ");
		}
		executor.executar(sql);		
	}	
}
