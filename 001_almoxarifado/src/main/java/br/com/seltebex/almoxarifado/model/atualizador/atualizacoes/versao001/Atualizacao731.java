/*
 * Sets quantidadetransferencia on every entradaproduto row that has a multiplier, to quantidade
 * divided by quantidademultiplicador, cast to four decimals. The cast syntax differs between
 * Postgres and Oracle, so one of two UPDATE texts is chosen.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao731 extends AtualizacaoDeBancoBase {

    public Atualizacao731(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            // For example, quantidade 10 and multiplier 4 store 2.5000. A zero multiplier makes
            // the statement fail on division.
            sql.append(" UPDATE entradaproduto SET quantidadetransferencia = ((quantidade / quantidademultiplicador)::NUMERIC(18,4)) ");
            sql.append(" WHERE idmultiplicadorproduto IS NOT NULL ");
        } else if (ddlUtil.ehBancoOracle()) {
            sql.append(" UPDATE entradaproduto SET quantidadetransferencia = (CAST((quantidade / quantidademultiplicador) AS NUMBER(18,4))) ");
            sql.append(" WHERE idmultiplicadorproduto IS NOT NULL ");
        } else {
            sql.append(" ALTER TABLE  ");
        }
        executor.executar(sql);
    }
}
