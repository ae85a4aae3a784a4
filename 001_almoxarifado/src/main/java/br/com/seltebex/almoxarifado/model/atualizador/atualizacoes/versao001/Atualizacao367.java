/*
 * Adds foreign key FK_INV_CLASSPROD_SUBGRP so that INVENTARIO.IDCLASSIFICACAOPRODUTOSUBGRUPO must
 * match a CLASSIFICACAOPRODUTO row, the same table the group column references. It needs the
 * column from Atualizacao366.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao367 extends AtualizacaoDeBancoBase {

    public Atualizacao367(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        final StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD CONSTRAINT FK_INV_CLASSPROD_SUBGRP FOREIGN KEY (IDCLASSIFICACAOPRODUTOSUBGRUPO) REFERENCES CLASSIFICACAOPRODUTO(IDCLASSIFICACAOPRODUTO); ");
        this.executor.executar(sql);
    }
}
