/*
 * Adds AK_DEPOSITOENDERECO_02, so within one client a CODIGOBARRAS value can appear on only one
 * DEPOSITOENDERECO row. It depends on the IDCLIENTE column added by the preceding update.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao049 extends AtualizacaoDeBancoBase {

    public Atualizacao049(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        sql.append(" ALTER TABLE DEPOSITOENDERECO ADD CONSTRAINT " +
                "AK_DEPOSITOENDERECO_02 UNIQUE (CODIGOBARRAS, IDCLIENTE); ");

        executor.executar(sql);
    }
}
