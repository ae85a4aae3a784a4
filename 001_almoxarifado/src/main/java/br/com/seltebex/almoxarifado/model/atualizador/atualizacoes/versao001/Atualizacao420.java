/*
 * Applies the same truncation to SAIDAPRODUTO.VALIDADE. Each non-null value is cut to its first 10
 * characters as text and then cast back to TIMESTAMP, and NULL rows are left untouched.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao420 extends AtualizacaoDeBancoBase {

    public Atualizacao420(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE SAIDAPRODUTO SET VALIDADE = CAST(CAST(VALIDADE AS VARCHAR(10))AS TIMESTAMP) WHERE VALIDADE IS NOT NULL ");
        executor.executar(sql);
    }

}
