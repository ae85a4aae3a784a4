/*
 * Adds the foreign key FK_SOLIPROD_ORDEMSEP from SOLICITACAOPRODUTO.IDORDEMSEPARACAO to
 * ORDEMSEPARACAO. It needs the column from Atualizacao119 and the table from Atualizacao118 first,
 * and null values remain allowed.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao120 extends AtualizacaoDeBancoBase {
	
	public Atualizacao120(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD CONSTRAINT FK_SOLIPROD_ORDEMSEP FOREIGN KEY (IDORDEMSEPARACAO) REFERENCES ORDEMSEPARACAO(IDORDEMSEPARACAO) ");	
		
		executor.executar(sql);
	}

	
}
