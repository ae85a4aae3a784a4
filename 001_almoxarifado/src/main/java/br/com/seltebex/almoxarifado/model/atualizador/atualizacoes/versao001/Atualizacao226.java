/*
 * Adds foreign key FK_MOVISAI_REGREC, so every non-null MOVIMENTOSAIDA.IDREGISTRORECEPCAO must
 * match a REGISTRORECEPCAO row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/***************************************************************************
Descrição Nova constraint referenciando para a tabela REGISTRORECEPCAO.
***************************************************************************/
public class Atualizacao226 extends AtualizacaoDeBancoBase {

    public Atualizacao226(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Needs the column added by Atualizacao225. The ALTER fails if an existing row already
        // holds a value that is absent from REGISTRORECEPCAO, or if the constraint name is already
        // in use.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD CONSTRAINT FK_MOVISAI_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
        executor.executar(sql);
    }
}
