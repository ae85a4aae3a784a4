/*
 * Adds IDMOVIMENTOENTRADA to SAIDAPRODUTO using the identifier type that ddlUtil.getUUID returns
 * for the current database, the same call used for other id columns in these updates.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao739 extends AtualizacaoDeBancoBase {

    public Atualizacao739(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE SAIDAPRODUTO ADD " + ddlUtil.getAddColumn() + " IDMOVIMENTOENTRADA " + ddlUtil.getUUID());
        executor.executar(sql);
    }
}
