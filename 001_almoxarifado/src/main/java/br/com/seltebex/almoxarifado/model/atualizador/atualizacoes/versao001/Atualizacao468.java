/*
 * Links MENSAGEMSISTEMA.IDENTRADAPRODUTO, added in Atualizacao467, to ENTRADAPRODUTO through the
 * FK_MENSIS_ENTPROD constraint; existing non-null values must already match an ENTRADAPRODUTO row
 * or the statement fails.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao468 extends AtualizacaoDeBancoBase {

	public Atualizacao468(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MENSAGEMSISTEMA ADD CONSTRAINT FK_MENSIS_ENTPROD FOREIGN KEY (IDENTRADAPRODUTO) REFERENCES ENTRADAPRODUTO(IDENTRADAPRODUTO); ");
		
		executor.executar(sql);
	}

}
