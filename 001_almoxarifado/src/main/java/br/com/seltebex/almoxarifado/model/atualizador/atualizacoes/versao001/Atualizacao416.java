/*
 * Adds FK_MOVIENT_PES_ETG, which requires a non-null MOVIMENTOENTRADA.IDPESSOAENTREGA to match an
 * existing PESSOA id. The column must already exist, so Atualizacao415 runs first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao416 extends AtualizacaoDeBancoBase {

	public Atualizacao416(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT FK_MOVIENT_PES_ETG FOREIGN KEY (IDPESSOAENTREGA) REFERENCES PESSOA(IDPESSOA) ");
		executor.executar(sql);
	}
}
