/*
 * Adds an IDREGISTRORECEPCAO column, typed by ddlUtil.getUUID(), to SAIDAPRODUTO so product exits
 * can refer to a REGISTRORECEPCAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/***************************************************************************
Descrição Nova coluna para referenciar a tabela REGISTRORECEPCAO.
***************************************************************************/
public class Atualizacao227 extends AtualizacaoDeBancoBase {

    public Atualizacao227(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Same statement shape as Atualizacao225 but on SAIDAPRODUTO. Atualizacao228 builds its
        // foreign key on this column, so this step must come first.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE SAIDAPRODUTO ADD "+ ddlUtil.getAddColumn() + " IDREGISTRORECEPCAO" + ddlUtil.getUUID() + " ");
        executor.executar(sql);
    }
}
