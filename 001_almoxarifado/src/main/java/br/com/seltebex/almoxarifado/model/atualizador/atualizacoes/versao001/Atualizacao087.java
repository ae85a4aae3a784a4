/*
 * Adds a foreign key from ENTRADAPRODUTO.IDFORNECEDOR to FORNECEDOR.IDFORNECEDOR; null rows pass
 * the check, so it can be created before Atualizacao088 fills the column.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao087 extends AtualizacaoDeBancoBase {

	public Atualizacao087(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE ENTRADAPRODUTO ADD CONSTRAINT FK_ENTRADAPRODUTO_FORNECEDOR FOREIGN KEY (IDFORNECEDOR) REFERENCES FORNECEDOR(IDFORNECEDOR) ");
		executor.executar(sql);
	}

}
