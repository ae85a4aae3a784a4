/*
 * Moves requests from 'ABERTA' back to 'NAO_ABERTA' when none of their product lines points to a
 * separation order.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao738 extends AtualizacaoDeBancoBase {

    public Atualizacao738(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // The subquery counts such lines, so 0 means none. A request with two lines, one of them
        // with idordemseparacao set, counts 1 and stays ABERTA.
        sql.append(" UPDATE solicitacaoretirada sr SET situacaoordemseparacao = 'NAO_ABERTA' WHERE sr.situacaoordemseparacao = 'ABERTA' AND 0 = ( ");
        sql.append(" SELECT COUNT(idsolicitacaoproduto) FROM solicitacaoproduto sp ");
        sql.append(" WHERE sp.idsolicitacaoretirada = sr.idsolicitacaoretirada AND sp.idordemseparacao IS NOT NULL FETCH FIRST 1 ROWS ONLY ) ");
        executor.executar(sql);
    }
}
