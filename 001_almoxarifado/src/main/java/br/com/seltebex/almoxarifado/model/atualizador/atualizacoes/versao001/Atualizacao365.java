/*
 * Adds foreign key FK_INV_CLASSPROD_GRP from INVENTARIO.IDCLASSIFICACAOPRODUTOGRUPO to
 * CLASSIFICACAOPRODUTO, relying on the column from Atualizacao364. Any existing non-null value
 * without a matching row makes it fail.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao365 extends AtualizacaoDeBancoBase {

    public Atualizacao365(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        final StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD CONSTRAINT FK_INV_CLASSPROD_GRP FOREIGN KEY (IDCLASSIFICACAOPRODUTOGRUPO) REFERENCES CLASSIFICACAOPRODUTO(IDCLASSIFICACAOPRODUTO) ");
        this.executor.executar(sql);
    }
}
