/*
 * Sets CONFERENCIACEGA to 'S' on CONFIGURACAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao566 extends AtualizacaoDeBancoBase {

    public Atualizacao566(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // There is no WHERE clause, so every row changes. That leaves no null behind for the NOT
        // NULL change in Atualizacao567.
        sql.append(" UPDATE CONFIGURACAO SET CONFERENCIACEGA = 'S' ");

        executor.executar(sql);
    }
}
