/*
 * Adds a unique key on COTAFINANCEIRA over client, cost center and product.
 * ddlUtil.ehBancoPostgres() decides which statement is built.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao588 extends AtualizacaoDeBancoBase {

	public Atualizacao588(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		if (this.ddlUtil.ehBancoPostgres()) {
			// On Postgres, a plain unique constraint treats nulls as distinct. COALESCE therefore
			// swaps each null ID for one fixed literal, so two rows for the same client with the
			// same nulls collide.
			sql.append(" CREATE UNIQUE INDEX AK_COTAFINANCEIRA_01 ON COTAFINANCEIRA (IDCLIENTE, COALESCE(IDCENTROCUSTO, '41F3E5CE-AE13-8C9F-ADF8-2BDDD2614254'), COALESCE(IDPRODUTO, '41F3E5CE-AE13-8C9F-ADF8-2BDDD2614254')); ");
		} else {
			sql.append(" ALTER TABLE COTAFINANCEIRA ADD CONSTRAINT AK_COTAFINANCEIRA_01 UNIQUE (IDCLIENTE, IDCENTROCUSTO, IDPRODUTO) ");	
		}
		
		this.executor.executar(sql);
	}

}
