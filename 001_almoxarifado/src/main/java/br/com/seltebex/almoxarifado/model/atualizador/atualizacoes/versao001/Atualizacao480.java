/*
 * Migration step whose processar adds an INTEGER column ANOLICITACAO to MOVIMENTOENTRADA through
 * the shared executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao480 extends AtualizacaoDeBancoBase {

	public Atualizacao480(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// ddlUtil.getAddColumn() supplies the text between ADD and the column name. The column has
		// no default, so current rows get NULL.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " ANOLICITACAO INTEGER ");
		
		executor.executar(sql);
	}

}
