/*
 * On Postgres only, shortens names: a CENTROCUSTO column, the CONFIGURACAOINTEGRACAOPRONTUARIO
 * table, its id column and two of its indexes.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao736 extends AtualizacaoDeBancoBase {

    public Atualizacao736(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" ALTER TABLE CENTROCUSTO RENAME COLUMN DATAALTUALIZACAOPARAPRINCIPALOUVINCULADO TO DTALTPRINCIPALOUVINCULADO; ");
            sql.append(" ALTER TABLE CONFIGURACAOINTEGRACAOPRONTUARIO RENAME TO CONFIGINTEGRACAOPRONT; ");
            // Runs after the table rename, so it must use the new name CONFIGINTEGRACAOPRONT.
            // Moved above the previous statement, it would refer to a table that does not yet
            // exist.
            sql.append(" ALTER TABLE CONFIGINTEGRACAOPRONT RENAME COLUMN IDCONFIGURACAOINTEGRACAOPRONTUARIO TO IDCONFIGINTEGRACAOPRONT; ");
            sql.append(" ALTER INDEX PK_CONFIGURACAOINTEGRACAOPRONTUARIO RENAME TO PK_CONFIGINTEGRACAOPRONT; ");
            sql.append(" ALTER INDEX AK_PK_CONFIGURACAOINTEGRACAOPRONTUARIO_01 RENAME TO AK_PK_CONFIGINTEGRACAOPRONT_01; ");
        }
        executor.executar(sql);
    }
}
