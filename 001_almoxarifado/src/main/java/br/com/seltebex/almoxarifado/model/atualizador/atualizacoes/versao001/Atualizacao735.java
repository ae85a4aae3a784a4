/*
 * On Postgres only, marks as 'ABERTA' the situacaoordemseparacao of each withdrawal request that
 * has a product line with some quantity served, linked to a separation order in situation ABERTA
 * or FINALIZADA. On other databases the builder stays empty.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao735 extends AtualizacaoDeBancoBase {

    public Atualizacao735(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" UPDATE SOLICITACAORETIRADA SOLICITACAO SET ");
            sql.append("    situacaoordemseparacao = 'ABERTA' ");
            sql.append(" FROM ");
            sql.append("  ( ");
            sql.append("  	SELECT s.IDSOLICITACAORETIRADA FROM SOLICITACAOPRODUTO sp ");
            sql.append("  	INNER JOIN SOLICITACAORETIRADA s ON sp.IDSOLICITACAORETIRADA = s.IDSOLICITACAORETIRADA ");
            sql.append("  	INNER JOIN ORDEMSEPARACAO o ON o.IDORDEMSEPARACAO = sp.IDORDEMSEPARACAO ");
            // A request with one line served 0.5000 under a FINALIZADA order is matched. A line
            // with quantidadeatendida 0.0000 is not, whatever the order's situation.
            sql.append("  	WHERE (o.situacao = 'ABERTA' OR o.situacao = 'FINALIZADA') AND sp.quantidadeatendida > 0.0000 ");
            sql.append("    ");
            sql.append("  ) ATUALIZARSOLICITACAORETIRADA ");
            sql.append(" WHERE  ");
            sql.append("  SOLICITACAO.IDSOLICITACAORETIRADA = ATUALIZARSOLICITACAORETIRADA.IDSOLICITACAORETIRADA; ");
        }
        executor.executar(sql);
    }
}
