/*
 * Creates two descending indexes on the data column, one on movimentoentrada and one on
 * movimentosaida. Both statements go in a single executor call, separated by semicolons inside the
 * same builder.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao733 extends AtualizacaoDeBancoBase {

    public Atualizacao733(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE INDEX IDX_MOVIMENTOENTRADA_01 ON movimentoentrada (data DESC); ");
        sql.append(" CREATE INDEX IDX_MOVIMENTOSAIDA_01 ON movimentosaida (data DESC); ");
        executor.executar(sql);
    }
}
