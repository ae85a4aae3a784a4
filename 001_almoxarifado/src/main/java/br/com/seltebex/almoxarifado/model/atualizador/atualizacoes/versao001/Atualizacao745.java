/*
 * Links SOLICITACAORETIRADA.IDDEPOSITO to DEPOSITO.IDDEPOSITO through constraint
 * FK_SOLIRET_DEPOSITO. The constraint is checked against existing rows, so any non-null IDDEPOSITO
 * must already match a deposit.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao745 extends AtualizacaoDeBancoBase {

    public Atualizacao745(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE SOLICITACAORETIRADA ADD CONSTRAINT FK_SOLIRET_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO (IDDEPOSITO); ");
        executor.executar(sql);
    }
}
