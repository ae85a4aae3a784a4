/*
 * Adds the IDPESSOAENTREGA column to MOVIMENTOENTRADA using the id type from ddlUtil.getUUID(),
 * nullable, so existing rows hold NULL. Atualizacao416 later adds its foreign key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao415 extends AtualizacaoDeBancoBase {

	public Atualizacao415(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " IDPESSOAENTREGA" + ddlUtil.getUUID() + " ");
		executor.executar(sql);
	}
}
