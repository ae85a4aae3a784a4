/*
 * Adds unique constraint AK_OCORRENCIAPRODUTO_02 on OCORRENCIAPRODUTO (CODIGO, IDCLIENTE). The
 * ALTER fails if existing rows already repeat a CODIGO within one IDCLIENTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao171 extends AtualizacaoDeBancoBase {

	public Atualizacao171(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE OCORRENCIAPRODUTO ADD CONSTRAINT AK_OCORRENCIAPRODUTO_02 UNIQUE (CODIGO, IDCLIENTE) ");
		executor.executar(sql);		
	}



}
