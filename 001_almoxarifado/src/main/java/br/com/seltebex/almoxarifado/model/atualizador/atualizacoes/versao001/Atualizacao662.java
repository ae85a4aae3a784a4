/*
 * Copies each entry movement's non-null description and audit columns into
 * MOVIMENTOENTRADADESCRICAO, using IDMOVIMENTOENTRADA as the new key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao662 extends AtualizacaoDeBancoBase {

    public Atualizacao662(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();

        sql.append(" INSERT INTO MOVIMENTOENTRADADESCRICAO (IDMOVIMENTOENTRADADESCRICAO, DESCRICAO, IDUSUARIOCRIADOR, DATACRIACAO, IDUSUARIOATUALIZADOR, DATAATUALIZACAO) ");
        // The same WHERE filter as Atualizacao661 means every id written into
        // IDMOVIMENTOENTRADADESCRICAO gets a matching row here, which Atualizacao663's foreign key
        // relies on; this must precede Atualizacao664, which drops DESCRICAO.
        sql.append(" (SELECT MOVIMENTOENTRADA.IDMOVIMENTOENTRADA, MOVIMENTOENTRADA.DESCRICAO, MOVIMENTOENTRADA.IDUSUARIOCRIADOR, MOVIMENTOENTRADA.DATACRIACAO, MOVIMENTOENTRADA.IDUSUARIOATUALIZADOR, MOVIMENTOENTRADA.DATAATUALIZACAO FROM MOVIMENTOENTRADA WHERE DESCRICAO IS NOT NULL) ");

        executor.executar(sql);
    }

}
