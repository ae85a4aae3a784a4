/*
 * Adds the foreign key FK_SOLIPROD_SOLIRET from SOLICITACAOPRODUTO.IDSOLICITACAORETIRADA to
 * SOLICITACAORETIRADA, a link that Atualizacao116 left out. Any existing row pointing at a missing
 * SOLICITACAORETIRADA makes it fail.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao121 extends AtualizacaoDeBancoBase {
	
	public Atualizacao121(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD CONSTRAINT FK_SOLIPROD_SOLIRET FOREIGN KEY (IDSOLICITACAORETIRADA) REFERENCES SOLICITACAORETIRADA(IDSOLICITACAORETIRADA); ");	
		
		executor.executar(sql);
	}

	
}
