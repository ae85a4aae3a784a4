/*
 * Sets ESTOQUEMEDIO to 0 on ESTOQUEDEPOSITO rows.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao576 extends AtualizacaoDeBancoBase {

    public Atualizacao576(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // Without a WHERE clause, every row is updated. This leaves no null for the NOT NULL
        // change in Atualizacao577.
        sql.append(" UPDATE ESTOQUEDEPOSITO SET ESTOQUEMEDIO = 0 ");

        executor.executar(sql);
    }
}
