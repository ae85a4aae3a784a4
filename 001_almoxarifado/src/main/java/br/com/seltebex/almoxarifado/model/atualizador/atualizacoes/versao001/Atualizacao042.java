/*
 * Drops AK_OCORRENCIAPRODUTO_01 from OCORRENCIAPRODUTO. The next update creates a constraint with
 * the same name, so this drop must run first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao042 extends AtualizacaoDeBancoBase {

    public Atualizacao042(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        sql.append(" ALTER TABLE OCORRENCIAPRODUTO DROP CONSTRAINT AK_OCORRENCIAPRODUTO_01  ");

        executor.executar(sql);
    }
}
