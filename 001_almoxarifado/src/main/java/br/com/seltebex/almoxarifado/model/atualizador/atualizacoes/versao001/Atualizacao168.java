/*
 * Enforces a unique CODIGO per client and parent component, building a dialect-specific statement
 * that a single executor call then runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao168 extends AtualizacaoDeBancoBase {

    public Atualizacao168(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            // Postgres treats nulls as distinct in unique indexes, so COALESCE maps a null parent
            // to a fixed literal; root components of one client then cannot share a code.
            sql.append(" CREATE UNIQUE INDEX AK_DERIVACAOCOMPONENTE_02 ON DERIVACAOCOMPONENTE (CODIGO, IDCLIENTE, COALESCE(IDDERIVACAOCOMPONENTEPAI, '41F3E5CE-AE13-8C9F-ADF8-2BDDD2614254')); ");
        } else {
            sql.append(" ALTER TABLE DERIVACAOCOMPONENTE ADD CONSTRAINT AK_DERIVACAOCOMPONENTE_02 UNIQUE (CODIGO, IDCLIENTE, IDDERIVACAOCOMPONENTEPAI) ");
        }
        executor.executar(sql);
    }
}
