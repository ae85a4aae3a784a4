/*
 * Re-creates AK_CLASSIFICACAOPRODUTO_01 over IDCLIENTE, TIPO, NOME and the parent id, picking the
 * form that suits the database.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao138 extends AtualizacaoDeBancoBase {

	public Atualizacao138(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		if (ddlUtil.ehBancoPostgres()) {
			// PostgreSQL treats NULLs as distinct in a unique index, so the parent is wrapped in
			// COALESCE with a fixed UUID literal. Two root classifications with the same client,
			// type and name then collide. Because this is an index and not a constraint, DROP
			// INDEX is what removes it.
			sql.append(" CREATE UNIQUE INDEX AK_CLASSIFICACAOPRODUTO_01 ON CLASSIFICACAOPRODUTO (IDCLIENTE, TIPO, NOME, COALESCE(IDCLASSIFICACAOPRODUTOPAI, '41F3E5CE-AE13-8C9F-ADF8-2BDDD2614254')); ");	
		} else {
			sql.append(" ALTER TABLE CLASSIFICACAOPRODUTO ADD CONSTRAINT AK_CLASSIFICACAOPRODUTO_01 UNIQUE (IDCLIENTE, TIPO, NOME, IDCLASSIFICACAOPRODUTOPAI) ");			
		}
		executor.executar(sql);
	}

}
