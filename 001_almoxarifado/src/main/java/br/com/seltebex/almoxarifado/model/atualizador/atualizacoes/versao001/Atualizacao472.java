/*
 * Drops the LICITACAO column from MOVIMENTOENTRADA, removing its stored values from every row; the
 * statement fails if the column does not exist.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao472 extends AtualizacaoDeBancoBase {

	public Atualizacao472(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP COLUMN LICITACAO ");
		
		executor.executar(sql);
	}

}
