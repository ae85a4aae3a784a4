/*
 * Adds foreign key FK_TRANSFDEP_TPMOVI from TRANSFERENCIADEPOSITO.IDTIPOMOVIMENTACAO to
 * TIPOMOVIMENTACAO; it must run after the previous step adds that column, and every stored value
 * must match a TIPOMOVIMENTACAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria constraint FK_TRANSFDEP_TPMOVI
 */
public class Atualizacao070 extends AtualizacaoDeBancoBase {

    public Atualizacao070(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TRANSFERENCIADEPOSITO ADD CONSTRAINT FK_TRANSFDEP_TPMOVI FOREIGN KEY (IDTIPOMOVIMENTACAO) REFERENCES TIPOMOVIMENTACAO(IDTIPOMOVIMENTACAO) ");
        executor.executar(sql);

    }

}
