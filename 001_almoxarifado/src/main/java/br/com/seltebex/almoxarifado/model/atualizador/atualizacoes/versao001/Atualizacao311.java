/*
 * On PostgreSQL only, copies VALIDADE from linked ENTRADAPRODUTO rows onto SAIDAPRODUTO rows that
 * have none, following the SAIDAPRODUTOENTRADA link table. Other databases are left untouched.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao311 extends AtualizacaoDeBancoBase {

    public Atualizacao311(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" WITH DADOS(VALIDADE, IDSAIDAPRODUTO) AS ( ");
            sql.append("\tSELECT ENTRADAPRODUTO.VALIDADE, SAIDAPRODUTO.IDSAIDAPRODUTO FROM ENTRADAPRODUTO ");
            sql.append("\tINNER JOIN SAIDAPRODUTOENTRADA ON ENTRADAPRODUTO.IDENTRADAPRODUTO = SAIDAPRODUTOENTRADA.IDENTRADAPRODUTO ");
            sql.append("\tINNER JOIN SAIDAPRODUTO ON SAIDAPRODUTOENTRADA.IDSAIDAPRODUTO = SAIDAPRODUTO.IDSAIDAPRODUTO ");
            // DADOS keeps only pairs where the entrada has a date and the saida lacks one, so
            // saidas that already have a date are never overwritten.
            sql.append("\tWHERE ENTRADAPRODUTO.VALIDADE IS NOT NULL ");
            sql.append("\tAND SAIDAPRODUTO.VALIDADE IS NULL) ");
            sql.append(" UPDATE SAIDAPRODUTO SET VALIDADE = (SELECT COALESCE(DADOS.VALIDADE, SAIDAPRODUTO.VALIDADE)  ");
            sql.append("\t\t\t\t\t\t\t\t\tFROM DADOS WHERE DADOS.IDSAIDAPRODUTO = SAIDAPRODUTO.IDSAIDAPRODUTO)  ");
            // Without this filter, every other SAIDAPRODUTO row would also be updated and would
            // get NULL from the empty subquery.
            sql.append(" WHERE IDSAIDAPRODUTO IN (SELECT DADOS.IDSAIDAPRODUTO FROM DADOS); ");
            executor.executar(sql);
        }
    }

}
