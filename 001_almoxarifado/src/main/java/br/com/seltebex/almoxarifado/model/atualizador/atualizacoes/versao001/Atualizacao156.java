/*
 * Makes CODIGO unique per client and parent classification, choosing a dialect-specific form
 * before a single executor call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao156 extends AtualizacaoDeBancoBase {

    public Atualizacao156(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            // Postgres unique indexes treat nulls as distinct, so COALESCE replaces a null parent
            // with a fixed literal; two top-level rows with the same code and client then collide.
            sql.append(" CREATE UNIQUE INDEX AK_CLASSIFICACAOPRODUTO_02 ON CLASSIFICACAOPRODUTO (CODIGO, IDCLIENTE, COALESCE(IDCLASSIFICACAOPRODUTOPAI, '41F3E5CE-AE13-8C9F-ADF8-2BDDD2614254')); ");
        } else {
            sql.append(" ALTER TABLE CLASSIFICACAOPRODUTO ADD CONSTRAINT AK_CLASSIFICACAOPRODUTO_02 UNIQUE (CODIGO, IDCLIENTE, IDCLASSIFICACAOPRODUTOPAI) ");
        }

        executor.executar(sql);
    }
}
