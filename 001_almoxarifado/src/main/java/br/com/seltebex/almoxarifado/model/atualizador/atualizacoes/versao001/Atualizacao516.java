package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Definir o campo Bloqueado da tabela DepositoEndereco como não nulo
 */
public class Atualizacao516 extends AtualizacaoDeBancoBase {
    public Atualizacao516(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		ddlUtil.setarCampoComoNaoNulo("DEPOSITOENDERECO", "BLOQUEADO");
	}
}
