/*
 * Drops TRANSFERENCIAPRODUTOENTRADA together with its rows and constraints; none of the tables
 * created in these steps references it, so no other foreign key has to be removed first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Remove a tabela TRANSFERENCIAPRODUTOENTRADA
 */
public class Atualizacao071 extends AtualizacaoDeBancoBase {

    public Atualizacao071(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" DROP TABLE TRANSFERENCIAPRODUTOENTRADA ");
        executor.executar(sql);

    }

}
