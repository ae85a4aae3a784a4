/*
 * Fills DEPOSITO.SIGLA for every row with the letter D followed by that deposit's CODIGO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Update dos valores existentes com códigos de depósitos.
*****************************************************************************/

public class Atualizacao235 extends AtualizacaoDeBancoBase {

    public Atualizacao235(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Casting CODIGO to VARCHAR(9) keeps the result within the 10 characters of SIGLA: CODIGO
        // 42 becomes 'D42'. There is no WHERE clause, so any SIGLA already set is overwritten.
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE DEPOSITO SET SIGLA = ('D' || CAST(CODIGO AS VARCHAR(9)))  ");
        executor.executar(sql);
    }
}
