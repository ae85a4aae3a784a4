/*
 * Adds FK_PRODUTO_UNIDADE, so each non-null PRODUTO.CODIGOUNIDADEFORNECIMENTO must match a
 * UNIDADE.IDUNIDADE. It relies on the column from Atualizacao130, which starts out null in every
 * row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao131 extends AtualizacaoDeBancoBase {

	public Atualizacao131(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE PRODUTO ADD CONSTRAINT FK_PRODUTO_UNIDADE FOREIGN KEY (CODIGOUNIDADEFORNECIMENTO) REFERENCES UNIDADE(IDUNIDADE) ");
		executor.executar(sql);
	}
	
}
