/*
 * Creates a three-column index on CLASSIFICACAOPRODUTO over IDCLIENTE, CODIGO and
 * IDCLASSIFICACAOPRODUTOPAI, through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao618 extends AtualizacaoDeBancoBase {

	public Atualizacao618(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// Its leading columns match IDX_CLASSIFICACAOPRODUTO_01, so the two indexes overlap for
		// lookups by client and code.
		sql.append(" CREATE INDEX IDX_CLASSIFICACAOPRODUTO_02 ON CLASSIFICACAOPRODUTO (IDCLIENTE, CODIGO, IDCLASSIFICACAOPRODUTOPAI); ");
		
		executor.executar(sql);
	}

}
