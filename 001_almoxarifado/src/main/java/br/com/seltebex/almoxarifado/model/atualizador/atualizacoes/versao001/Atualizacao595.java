/*
 * Links CENTROCUSTO.IDPESSOARESPONSAVEL to PESSOA.IDPESSOA with a foreign key, on the column added
 * by Atualizacao594. Because the column is nullable, existing cost centers without a responsible
 * person still satisfy the constraint.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao595 extends AtualizacaoDeBancoBase {

	public Atualizacao595(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE CENTROCUSTO ADD CONSTRAINT FK_CENTROCUSTO_PESSOA FOREIGN KEY (IDPESSOARESPONSAVEL) REFERENCES PESSOA(IDPESSOA) ");

		this.executor.executar(sql);
	}

}
