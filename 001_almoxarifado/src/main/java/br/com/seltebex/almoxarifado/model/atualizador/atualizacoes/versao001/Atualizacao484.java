/*
 * Migration step whose processar adds an INTEGER column ANOREQUISICAOCOMPRA to MOVIMENTOENTRADA
 * through the shared executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao484 extends AtualizacaoDeBancoBase {

	public Atualizacao484(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The column is declared without a default or NOT NULL, so current rows get NULL in it.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " ANOREQUISICAOCOMPRA INTEGER ");
		
		executor.executar(sql);
	}

}
