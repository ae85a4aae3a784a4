/*
 * Ties CLASSIFICACAOPRODUTO.IDREGISTRORECEPCAO to REGISTRORECEPCAO. It needs the column from
 * Atualizacao157 and the table from Atualizacao151, and rows whose value is null are not checked.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao158 extends AtualizacaoDeBancoBase {

    public Atualizacao158(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE CLASSIFICACAOPRODUTO ADD CONSTRAINT FK_CLASSIFPROD_REGREC FOREIGN KEY (IDREGISTRORECEPCAO) REFERENCES REGISTRORECEPCAO(IDREGISTRORECEPCAO) ");

        executor.executar(sql);
    }
}
