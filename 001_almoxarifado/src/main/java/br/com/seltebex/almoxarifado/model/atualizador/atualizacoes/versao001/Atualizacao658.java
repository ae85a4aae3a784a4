/*
 * Drops PRODUTO.DESCRICAO, whose text now lives only in PRODUTODESCRICAO, so it must run after
 * Atualizacao656 has copied it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao658 extends AtualizacaoDeBancoBase {

    public Atualizacao658(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // Any description not yet copied is lost once this column is gone.
        sql.append(" ALTER TABLE PRODUTO DROP COLUMN DESCRICAO ");

        executor.executar(sql);
    }

}
