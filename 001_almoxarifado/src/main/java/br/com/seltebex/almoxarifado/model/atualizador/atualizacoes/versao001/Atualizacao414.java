/*
 * Adds FK_MOVIENT_DEP_TRANSP, which forces a non-null MOVIMENTOENTRADA.IDDEPOSITOTRANSPORTE to
 * match a DEPOSITO id. The column is created by Atualizacao413, which has to run before this.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao414 extends AtualizacaoDeBancoBase {

	public Atualizacao414(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT FK_MOVIENT_DEP_TRANSP FOREIGN KEY (IDDEPOSITOTRANSPORTE) REFERENCES DEPOSITO(IDDEPOSITO) ");
		executor.executar(sql);
	}
}
