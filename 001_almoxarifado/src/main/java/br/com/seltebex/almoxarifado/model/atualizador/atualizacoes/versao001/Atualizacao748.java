/*
 * Renames the configuracao column LOCALSOLICITANTE, added by Atualizacao741, to OBRIGASOLICITANTE.
 * The same RENAME COLUMN text is sent for every database, with no branch on ddlUtil.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao748 extends AtualizacaoDeBancoBase {

    public Atualizacao748(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE CONFIGURACAO RENAME COLUMN LOCALSOLICITANTE TO OBRIGASOLICITANTE; ");
        executor.executar(sql);
    }
}
