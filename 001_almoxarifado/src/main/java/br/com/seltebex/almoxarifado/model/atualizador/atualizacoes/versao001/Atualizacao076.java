/*
 * Adds a foreign key from MOVIMENTOENTRADA.IDDEPOSITOORIGEM to DEPOSITO.IDDEPOSITO; it needs the
 * column added by Atualizacao075 and fails if an existing value matches no deposit.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao076 extends AtualizacaoDeBancoBase {

	public Atualizacao076(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT FK_MOVIENT_DEP_ORI FOREIGN KEY (IDDEPOSITOORIGEM) REFERENCES DEPOSITO(IDDEPOSITO) ");
		executor.executar(sql);
	}

}
