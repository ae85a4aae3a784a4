/*
 * Copies each product line's IDCENTROCUSTO from its parent SOLICITACAORETIRADA row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao747 extends AtualizacaoDeBancoBase {

    public Atualizacao747(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE SOLICITACAOPRODUTO SP SET ");
        sql.append(" IDCENTROCUSTO = ( ");
        sql.append(" SELECT SR.IDCENTROCUSTO FROM SOLICITACAORETIRADA SR ");
        sql.append(" WHERE SR.IDSOLICITACAORETIRADA = SP.IDSOLICITACAORETIRADA) ");
        // Limits the update to lines whose parent has a non-null cost centre. A line under a
        // request with none keeps its value instead of being overwritten with null.
        sql.append(" WHERE (SELECT SR.IDSOLICITACAORETIRADA FROM SOLICITACAORETIRADA SR ");
        sql.append(" WHERE SR.IDSOLICITACAORETIRADA = SP.IDSOLICITACAORETIRADA AND SR.IDCENTROCUSTO IS NOT NULL) IS NOT NULL; ");
        executor.executar(sql);
    }
}
