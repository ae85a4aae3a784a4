/*
 * Adds an INTEGER column NUMEROLCTO to MOVIMENTOSAIDA, matching the one Atualizacao676 adds to
 * MOVIMENTOENTRADA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao678 extends AtualizacaoDeBancoBase {

    public Atualizacao678(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // With no default or NOT NULL, existing rows hold null until a value is written.
        sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " NUMEROLCTO INTEGER ");

        executor.executar(sql);
    }

}
