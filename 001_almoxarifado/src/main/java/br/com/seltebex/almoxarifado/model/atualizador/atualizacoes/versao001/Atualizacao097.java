/*
 * Adds a foreign key from MOVIMENTOSAIDA.IDFORNECEDOR to FORNECEDOR.IDFORNECEDOR; it needs the
 * column from Atualizacao096, and null values are not checked against FORNECEDOR.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao097 extends AtualizacaoDeBancoBase {

	public Atualizacao097(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD CONSTRAINT FK_MOVIMENTOSAIDA_FORNECEDOR FOREIGN KEY (IDFORNECEDOR) REFERENCES FORNECEDOR(IDFORNECEDOR) ");
		executor.executar(sql);
	}

}
