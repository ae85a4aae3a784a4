/*
 * Runs one ALTER TABLE through the inherited executor. It adds a unique constraint so that no
 * client can have two CLASSIFICACAOPRODUTO rows with the same TIPO and NOME.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao041 extends AtualizacaoDeBancoBase {

    public Atualizacao041(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        sql.append(" ALTER TABLE CLASSIFICACAOPRODUTO ADD CONSTRAINT " +
                "AK_CLASSIFICACAOPRODUTO_01 UNIQUE (IDCLIENTE, TIPO, NOME); ");

        executor.executar(sql);
    }
}
