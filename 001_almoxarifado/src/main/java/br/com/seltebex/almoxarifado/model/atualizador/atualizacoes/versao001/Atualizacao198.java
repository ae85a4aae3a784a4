/*
 * Adds foreign key FK_PROD_DERCOMP_COMP, so every non-null PRODUTO.IDCOMPONENTE must match an
 * IDDERIVACAOCOMPONENTE in DERIVACAOCOMPONENTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao198 extends AtualizacaoDeBancoBase {

	public Atualizacao198(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// The statement fails if existing PRODUTO rows already hold IDCOMPONENTE values that are
		// absent from DERIVACAOCOMPONENTE.
		sql.append(" ALTER TABLE PRODUTO ADD CONSTRAINT FK_PROD_DERCOMP_COMP FOREIGN KEY (IDCOMPONENTE) "
				+ "REFERENCES DERIVACAOCOMPONENTE(IDDERIVACAOCOMPONENTE) ");
		
		executor.executar(sql);

	}

}
