/*
 * Truncates each non-null SOLICITACAOPRODUTO.VALIDADE by casting it to VARCHAR(10) and back to
 * TIMESTAMP, so only the leading 10 characters of its text form remain. Rows without a value are
 * skipped.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao424 extends AtualizacaoDeBancoBase {

    public Atualizacao424(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE SOLICITACAOPRODUTO SET VALIDADE = CAST(CAST(VALIDADE AS VARCHAR(10))AS TIMESTAMP) WHERE VALIDADE IS NOT NULL ");
        executor.executar(sql);
    }
}
