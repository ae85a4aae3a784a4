/*
 * Removes column ENTIDADELICITACAO from MOVIMENTOSAIDA, and its stored values go with it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao564 extends AtualizacaoDeBancoBase {

    public Atualizacao564(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The statement has no IF EXISTS guard, so it relies on the column still being present
        // when this runs.
        sql.append(" ALTER TABLE MOVIMENTOSAIDA DROP COLUMN ENTIDADELICITACAO ");

        executor.executar(sql);
    }
}
