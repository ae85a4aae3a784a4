/*
 * Drops AK_FORNECEDOR_01 from FORNECEDOR so the following update can reuse that constraint name
 * for a new unique key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao044 extends AtualizacaoDeBancoBase {

    public Atualizacao044(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        sql.append(" ALTER TABLE FORNECEDOR DROP CONSTRAINT AK_FORNECEDOR_01  ");

        executor.executar(sql);
    }
}
