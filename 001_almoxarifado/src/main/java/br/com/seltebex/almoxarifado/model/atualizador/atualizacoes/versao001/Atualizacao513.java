/*
 * Adds a MODALIDADELICITACAO column of up to 50 characters to MOVIMENTOENTRADA. Nothing is
 * declared NOT NULL, so existing rows hold NULL in it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Adicionar campo ModalidadeLicitacao na tabela MovimentoEntrada
 */
public class Atualizacao513 extends AtualizacaoDeBancoBase {
    public Atualizacao513(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// The text from ddlUtil.getAddColumn() lands verbatim between ADD and the column name.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " MODALIDADELICITACAO VARCHAR(50) ");
		executor.executar(sql);
	}	
}
