/*
 * Copies each product's non-null description into PRODUTODESCRICAO, reusing the product id as the
 * description id so the rows stay paired one to one; it must run before Atualizacao658 drops
 * PRODUTO.DESCRICAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao656 extends AtualizacaoDeBancoBase {

    public Atualizacao656(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();

        sql.append(" INSERT INTO PRODUTODESCRICAO (IDPRODUTODESCRICAO, DESCRICAO, IDUSUARIOCRIADOR, DATACRIACAO, IDUSUARIOATUALIZADOR, DATAATUALIZACAO) ");
        // Products with a null DESCRICAO get no row here.
        sql.append(" (SELECT PRODUTO.IDPRODUTO, PRODUTO.DESCRICAO, PRODUTO.IDUSUARIOCRIADOR, PRODUTO.DATACRIACAO, PRODUTO.IDUSUARIOATUALIZADOR, PRODUTO.DATAATUALIZACAO FROM PRODUTO WHERE DESCRICAO IS NOT NULL) ");

        executor.executar(sql);
    }

}
