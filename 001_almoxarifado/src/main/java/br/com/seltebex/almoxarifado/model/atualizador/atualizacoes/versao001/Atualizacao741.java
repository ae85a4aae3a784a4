/*
 * Adds two configuracao columns: LOCALSOLICITANTE, a one-character flag defaulting to 'N', and
 * METODOSOLICITACAO, up to 50 characters defaulting to 'CENTRO_CUSTO'. Existing rows take these
 * defaults, and Atualizacao748 later renames LOCALSOLICITANTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao741 extends AtualizacaoDeBancoBase {

    public Atualizacao741(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE configuracao ADD " + ddlUtil.getAddColumn() + " LOCALSOLICITANTE VARCHAR(1) DEFAULT 'N'; ");
        sql.append(" ALTER TABLE configuracao ADD " + ddlUtil.getAddColumn() + " METODOSOLICITACAO VARCHAR(50) DEFAULT 'CENTRO_CUSTO'; ");
        executor.executar(sql);
    }
}
