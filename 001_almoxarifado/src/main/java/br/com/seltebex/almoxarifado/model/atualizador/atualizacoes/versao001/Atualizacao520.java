/*
 * Sets SOLICITACAOPRODUTO.QUANTIDADEATENDIDA to NUMERIC(18, 4). It picks the ALTER dialect from
 * ddlUtil's database checks and sends the result through the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Alterar o tipo do campo QuantidadeAtendida para considerar 4 casas decimais 
 */
public class Atualizacao520 extends AtualizacaoDeBancoBase {
    public Atualizacao520(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// NUMERIC(18, 4) leaves 14 integer digits. Existing values larger than that cannot be
		// converted, and the statement fails.
		if(ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE SOLICITACAOPRODUTO ALTER COLUMN QUANTIDADEATENDIDA TYPE NUMERIC(18, 4); ");
		} else if(ddlUtil.ehBancoOracle()) {
			// Oracle writes the type change as MODIFY (column type).
			sql.append(" ALTER TABLE SOLICITACAOPRODUTO MODIFY (QUANTIDADEATENDIDA NUMERIC(18, 4)) ");
		} else {
			sql.append(" ALTER TABLE ");
		}
		executor.executar(sql);		
	}	
}
