/*
 * Adds AK_OCORRENCIAPRODUTO_01 back to OCORRENCIAPRODUTO as uniqueness over DESCRICAO and
 * IDCLIENTE. One description may repeat across clients but not within one client.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao043 extends AtualizacaoDeBancoBase {

    public Atualizacao043(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        sql.append(" ALTER TABLE OCORRENCIAPRODUTO ADD CONSTRAINT " +
                "AK_OCORRENCIAPRODUTO_01 UNIQUE (DESCRICAO, IDCLIENTE); ");

        executor.executar(sql);
    }
}
