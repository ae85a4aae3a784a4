/*
 * Links MOVIMENTOENTRADA.IDMOVIMENTOSAIDA, added by Atualizacao077, to MOVIMENTOSAIDA with a
 * foreign key; any row already holding an ID absent from MOVIMENTOSAIDA makes the constraint
 * creation fail.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao078 extends AtualizacaoDeBancoBase {

	public Atualizacao078(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT FK_MOVIENT_MOVISAI FOREIGN KEY (IDMOVIMENTOSAIDA) REFERENCES MOVIMENTOSAIDA(IDMOVIMENTOSAIDA); ");
		executor.executar(sql);
	}

}
