/*
 * Adds the FK_MENSAGEMSISTEMA_PRODUTO constraint from MENSAGEMSISTEMA.IDPRODUTO to PRODUTO; it
 * needs the column from Atualizacao465, and any existing non-null IDPRODUTO must match a PRODUTO
 * row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao466 extends AtualizacaoDeBancoBase {

	public Atualizacao466(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MENSAGEMSISTEMA ADD CONSTRAINT FK_MENSAGEMSISTEMA_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
		
		executor.executar(sql);
	}

}
