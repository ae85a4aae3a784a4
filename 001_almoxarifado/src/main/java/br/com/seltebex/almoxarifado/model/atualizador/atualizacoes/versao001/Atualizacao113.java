package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 *	Preenche o campo EFETIVADO da tabela MOVIMENTOSAIDA onde ele está nulo,
 *	para que o campo possa depois ser definido como não nulo.
 */
public class Atualizacao113 extends AtualizacaoDeBancoBase {
	
	public Atualizacao113(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		sql.append(" UPDATE MOVIMENTOSAIDA SET EFETIVADO = 1 WHERE EFETIVADO IS NULL ");		
		executor.executar(sql);
	}

	
}
