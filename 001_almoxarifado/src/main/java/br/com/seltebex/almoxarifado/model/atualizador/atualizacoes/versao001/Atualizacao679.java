/*
 * Inserts one TCE_TIPOENTRADACOMBUSTIVEL row with IDTIPOENTRADACOMBUSTIVEL 0, described as not
 * applicable, for UFTCE 'PR'.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao679 extends AtualizacaoDeBancoBase {

    public Atualizacao679(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The row's key is a fixed literal, so the same id appears in every database this runs on.
        sql.append(" INSERT INTO  TCE_TIPOENTRADACOMBUSTIVEL (IDTCETIPOENTRADACOMBUSTIVEL, IDTIPOENTRADACOMBUSTIVEL, DESCRICAO, UFTCE) VALUES('a329d555-2a9d-6fd2-beb7-f23251ae8516', 0, 'Não aplicável', 'PR') ");

        executor.executar(sql);
    }

}
