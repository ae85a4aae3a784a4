/*
 * Adds foreign key FK_INVENTARIO_CENTROCUSTO from INVENTARIO.IDCENTROCUSTO to CENTROCUSTO. It
 * needs the column added by Atualizacao362 and fails if any existing non-null value has no
 * matching CENTROCUSTO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao363 extends AtualizacaoDeBancoBase {

    public Atualizacao363(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        final StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD CONSTRAINT FK_INVENTARIO_CENTROCUSTO FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO) ");
        this.executor.executar(sql);
    }
}
