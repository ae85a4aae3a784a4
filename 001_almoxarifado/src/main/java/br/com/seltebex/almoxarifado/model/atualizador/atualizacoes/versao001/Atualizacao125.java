/*
 * Links SAIDAPRODUTO.IDSOLICITACAOPRODUTO to SOLICITACAOPRODUTO through foreign key
 * FK_SAIPROD_SOLPROD. The column must already exist, and Atualizacao124 adds it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao125 extends AtualizacaoDeBancoBase {

	public Atualizacao125(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Any existing value that matches no SOLICITACAOPRODUTO row makes this ALTER fail, while
		// null values pass a foreign key check.
		sql.append(" ALTER TABLE SAIDAPRODUTO ADD CONSTRAINT FK_SAIPROD_SOLPROD FOREIGN KEY (IDSOLICITACAOPRODUTO) REFERENCES SOLICITACAOPRODUTO(IDSOLICITACAOPRODUTO) ");
		
		executor.executar(sql);
	}

}
