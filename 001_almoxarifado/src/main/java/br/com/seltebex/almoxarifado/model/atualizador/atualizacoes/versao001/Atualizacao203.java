/*
 * Adds a nullable integer column CODIGO to PRODUTOOCORRENCIA, which Atualizacao204 fills,
 * Atualizacao205 makes not null and Atualizacao206 makes unique per IDPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao203 extends AtualizacaoDeBancoBase {

	public Atualizacao203(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// ddlUtil.getAddColumn() supplies the text placed between ADD and the column name.
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA ADD " + ddlUtil.getAddColumn() + " CODIGO INTEGER  ");

		executor.executar(sql);
		
	}

}
