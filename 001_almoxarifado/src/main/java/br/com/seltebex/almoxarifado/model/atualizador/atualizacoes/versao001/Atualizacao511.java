package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Definir o campo IdCliente da tabela FAVORITO como não nulo
 */
public class Atualizacao511 extends AtualizacaoDeBancoBase
{
	public Atualizacao511(Double versaoDaAtualizacao)
	{
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar()
	{
		ddlUtil.setarCampoComoNaoNulo("FAVORITO", "IDCLIENTE");
	}	
}
