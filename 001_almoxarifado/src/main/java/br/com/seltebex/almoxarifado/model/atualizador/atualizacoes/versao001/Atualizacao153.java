/*
 * Links UNIDADE.IDREGISTRORECEPCAO to REGISTRORECEPCAO. It needs the column from Atualizacao152
 * and the table from Atualizacao151, and null values pass the foreign-key check, so existing rows
 * are unaffected.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao153 extends AtualizacaoDeBancoBase {

    public Atualizacao153(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE UNIDADE ADD CONSTRAINT FK_UNIDADE_REGISTRORECEPCAO FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");

        executor.executar(sql);
    }
}
