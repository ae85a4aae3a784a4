/*
 * Copies each entry movement's non-null XMLNOTA and audit columns into MOVIMENTOENTRADAXMLNOTA,
 * keyed by IDMOVIMENTOENTRADA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao668 extends AtualizacaoDeBancoBase {

    public Atualizacao668(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        sql.append(" INSERT INTO MOVIMENTOENTRADAXMLNOTA (IDMOVIMENTOENTRADAXMLNOTA, XMLNOTA, IDUSUARIOCRIADOR, DATACRIACAO, IDUSUARIOATUALIZADOR, DATAATUALIZACAO) ");
        // Reusing the movement id as the key is what lets Atualizacao667's reference match without
        // a join; rows with null XML are skipped, which the NOT NULL XMLNOTA column would reject
        // anyway. This must run before Atualizacao670 drops XMLNOTA.
        sql.append(" (SELECT MOVIMENTOENTRADA.IDMOVIMENTOENTRADA, MOVIMENTOENTRADA.XMLNOTA, MOVIMENTOENTRADA.IDUSUARIOCRIADOR, MOVIMENTOENTRADA.DATACRIACAO, MOVIMENTOENTRADA.IDUSUARIOATUALIZADOR, MOVIMENTOENTRADA.DATAATUALIZACAO FROM MOVIMENTOENTRADA WHERE XMLNOTA IS NOT NULL) ");

        executor.executar(sql);
    }

}
