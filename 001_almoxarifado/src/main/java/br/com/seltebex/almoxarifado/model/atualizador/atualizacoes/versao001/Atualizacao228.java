/*
 * Adds foreign key FK_SAIPROD_REGREC, tying SAIDAPRODUTO.IDREGISTRORECEPCAO to REGISTRORECEPCAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/***************************************************************************
Descrição Nova constraint referenciando para a tabela REGISTRORECEPCAO.
***************************************************************************/
public class Atualizacao228 extends AtualizacaoDeBancoBase {

    public Atualizacao228(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Depends on the column added by Atualizacao227. Any existing non-null value with no
        // matching REGISTRORECEPCAO row makes the ALTER fail, while null values are not checked by
        // the key.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE SAIDAPRODUTO ADD CONSTRAINT FK_SAIPROD_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");
        executor.executar(sql);
    }
}
