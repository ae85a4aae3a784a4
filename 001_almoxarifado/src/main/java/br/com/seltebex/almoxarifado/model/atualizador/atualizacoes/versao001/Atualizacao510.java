package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Atualizar campo idCliente com um valor generico nos registros atuais da tabela FAVORITO
 */
public class Atualizacao510 extends AtualizacaoDeBancoBase
{
	public Atualizacao510(Double versaoDaAtualizacao)
	{
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar()
	{
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE FAVORITO SET IDCLIENTE = '98b07a56-76f9-7c64-bc92-a43e59aa8c43' ");
		executor.executar(sql);
	}	
}
