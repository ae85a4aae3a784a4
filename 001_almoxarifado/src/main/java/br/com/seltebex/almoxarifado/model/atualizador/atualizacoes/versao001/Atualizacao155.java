/*
 * On Postgres only, numbers CLASSIFICACAOPRODUTO.CODIGO per client and parent, ordering siblings
 * by IDCLASSIFICACAOPRODUTO; on other databases processar runs no statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao155 extends AtualizacaoDeBancoBase {

    public Atualizacao155(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" WITH DADOS (IDCLASSIFICACAOPRODUTO, CODIGO) AS ( ");
            // All of a client's rows with a null parent share one partition, so its top-level
            // classifications are numbered 1, 2, 3, and the children of each parent restart at 1.
            sql.append("\tSELECT IDCLASSIFICACAOPRODUTO,  ROW_NUMBER() OVER (PARTITION BY IDCLIENTE, IDCLASSIFICACAOPRODUTOPAI ORDER BY IDCLASSIFICACAOPRODUTO) FROM CLASSIFICACAOPRODUTO ");
            sql.append(" ) ");
            sql.append("UPDATE CLASSIFICACAOPRODUTO SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDCLASSIFICACAOPRODUTO = CLASSIFICACAOPRODUTO.IDCLASSIFICACAOPRODUTO); ");

            executor.executar(sql);
        }

    }
}
