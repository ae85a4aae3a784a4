/*
 * References REGISTRORECEPCAO from TCE_OBJETODESPESA.IDREGISTRORECEPCAO. It depends on the column
 * from Atualizacao163 and the table from Atualizacao151, and null values skip the check.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao164 extends AtualizacaoDeBancoBase {

    public Atualizacao164(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TCE_OBJETODESPESA ADD CONSTRAINT FK_TCE_OBJDESP_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");

        executor.executar(sql);
    }
}
