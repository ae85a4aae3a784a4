/*
 * Adds an IDCLASSIFICACAOPRODUTOGRUPO column to INVENTARIO with the getUUID type fragment, and
 * Atualizacao365 links it to CLASSIFICACAOPRODUTO. The subgroup and class columns follow the same
 * two-step pattern.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao364 extends AtualizacaoDeBancoBase {

    public Atualizacao364(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        final StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD " + this.ddlUtil.getAddColumn() + " IDCLASSIFICACAOPRODUTOGRUPO" + this.ddlUtil.getUUID() + " ");
        this.executor.executar(sql);
    }
}
