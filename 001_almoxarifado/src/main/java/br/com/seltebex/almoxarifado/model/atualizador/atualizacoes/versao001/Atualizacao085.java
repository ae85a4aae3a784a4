/*
 * Makes MOVIMENTOENTRADA.IDTRANSFERENCIA a foreign key to the same table's IDMOVIMENTOENTRADA, so
 * one entry movement can point at another; a null value leaves the row unlinked.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao085 extends AtualizacaoDeBancoBase {

	public Atualizacao085(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT FK_MOVIENT_TRANSF FOREIGN KEY (IDTRANSFERENCIA) REFERENCES MOVIMENTOENTRADA(IDMOVIMENTOENTRADA); ");
		executor.executar(sql);
	}

}
