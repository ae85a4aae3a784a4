/*
 * Adds foreign key FK_INV_CLASSPROD_CLASS from INVENTARIO.IDCLASSIFICACAOPRODUTOCLASSE to
 * CLASSIFICACAOPRODUTO, relying on the column from Atualizacao368. Creating it fails while any
 * stored non-null value lacks a matching row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao369 extends AtualizacaoDeBancoBase {

    public Atualizacao369(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        final StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD CONSTRAINT FK_INV_CLASSPROD_CLASS FOREIGN KEY (IDCLASSIFICACAOPRODUTOCLASSE) REFERENCES CLASSIFICACAOPRODUTO(IDCLASSIFICACAOPRODUTO) ");
        this.executor.executar(sql);
    }
}
