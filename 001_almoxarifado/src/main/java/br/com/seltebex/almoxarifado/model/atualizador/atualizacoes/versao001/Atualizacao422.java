/*
 * Rewrites each non-null MOVIMENTOSAIDA.DATA by round-tripping it through VARCHAR(10), which keeps
 * only its first 10 characters before the cast back to TIMESTAMP. The WHERE clause skips NULL
 * values.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao422 extends AtualizacaoDeBancoBase {

    public Atualizacao422(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE MOVIMENTOSAIDA SET DATA = CAST(CAST(DATA AS VARCHAR(10))AS TIMESTAMP) WHERE DATA IS NOT NULL ");
        executor.executar(sql);
    }
}
