/*
 * Adds foreign key FK_TRANSFDEP_MOVISA so each TRANSFERENCIADEPOSITO.IDMOVIMENTOSAIDA must match a
 * MOVIMENTOSAIDA row; it needs the column from the previous step, and any stored value without a
 * match makes the statement fail.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria constraint FK_TRANSFDEP_MOVISA
 */
public class Atualizacao068 extends AtualizacaoDeBancoBase {

    public Atualizacao068(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TRANSFERENCIADEPOSITO ADD CONSTRAINT FK_TRANSFDEP_MOVISA FOREIGN KEY (IDMOVIMENTOSAIDA) REFERENCES MOVIMENTOSAIDA(IDMOVIMENTOSAIDA) ");
        executor.executar(sql);

    }

}
