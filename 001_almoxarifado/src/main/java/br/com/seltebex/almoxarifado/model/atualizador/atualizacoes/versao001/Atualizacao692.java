/*
 * Adds an integer EXERCICIOEQAL column to MOVIMENTOENTRADA by handing one ALTER TABLE statement to
 * the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao692 extends AtualizacaoDeBancoBase {

	public Atualizacao692(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Completes the set of three EQAL columns with NUMEROEQAL and CODENTIDADEEQAL; the column
		// must not already exist or the ALTER fails.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD  " + ddlUtil.getAddColumn() + " EXERCICIOEQAL INTEGER ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
