/*
 * Links PRODUTO.IDREGISTRORECEPCAO to REGISTRORECEPCAO through foreign key
 * FK_PRODUTO_REGISTRORECEPCAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao200 extends AtualizacaoDeBancoBase {

	public Atualizacao200(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Needs the column added by Atualizacao199, and every non-null value must already exist in
		// REGISTRORECEPCAO, or the statement fails.
		sql.append(" ALTER TABLE PRODUTO ADD CONSTRAINT FK_PRODUTO_REGISTRORECEPCAO FOREIGN KEY "
				+ "(IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");

		executor.executar(sql);

	}

}
