/*
 * Fills CONFIGURACAO.QUANTIDADELINHASTABELAS with the value 5.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao319 extends AtualizacaoDeBancoBase {

    public Atualizacao319(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        // There is no WHERE clause, so every CONFIGURACAO row gets 5 and no NULL is left in the
        // column.
        sql.append(" UPDATE CONFIGURACAO SET QUANTIDADELINHASTABELAS = 5 ");
        executor.executar(sql);

    }

}
