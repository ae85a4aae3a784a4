/*
 * Adds an integer column IDREQUISICAOCOMPRA to MOVIMENTOSAIDA, sent as one statement through the
 * shared executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao562 extends AtualizacaoDeBancoBase {

    public Atualizacao562(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The ddlUtil.getAddColumn() fragment sits between ADD and the name. The column is
        // nullable with no default, so rows already present stay null.
        sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " IDREQUISICAOCOMPRA INTEGER ");

        executor.executar(sql);
    }
}
