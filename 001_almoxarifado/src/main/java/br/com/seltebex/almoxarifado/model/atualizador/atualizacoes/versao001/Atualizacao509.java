/*
 * Adds IDCLIENTE to FAVORITO, typed by whatever ddlUtil.getUUID() returns. It is added without NOT
 * NULL, so existing rows start with NULL there.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Adicionar campo IdCliente na tabela Favorito
 */
public class Atualizacao509 extends AtualizacaoDeBancoBase
{
	public Atualizacao509(Double versaoDaAtualizacao)
	{
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar()
	{
		StringBuilder sql = new StringBuilder();
		// No space is written between IDCLIENTE and the getUUID() text, so that text must begin
		// with its own space or the two run together.
		sql.append(" ALTER TABLE FAVORITO ADD " + ddlUtil.getAddColumn() + " IDCLIENTE" + ddlUtil.getUUID() + " ");
		executor.executar(sql);
	}
}
