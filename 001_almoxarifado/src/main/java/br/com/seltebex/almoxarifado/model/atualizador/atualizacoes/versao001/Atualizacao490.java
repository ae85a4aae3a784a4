/*
 * Migration step whose processar writes one fixed IDCLIENTE literal into every row of
 * PRODUTOANEXO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao490 extends AtualizacaoDeBancoBase {

	public Atualizacao490(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The UPDATE has no WHERE clause, so every row gets the same literal as DEPOSITOESTRUTURA
		// and PRODUTOOCORRENCIA.
		sql.append(" UPDATE PRODUTOANEXO SET IDCLIENTE = '98b07a56-76f9-7c64-bc92-a43e59aa8c43' ");

		executor.executar(sql);
	}

}
