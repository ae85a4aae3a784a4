/*
 * Reassigns one TCE_TIPOOBJETODESPESA row, picked by its fixed id, to a different
 * IDTCECATEGORIAOBJETODESPESA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao674 extends AtualizacaoDeBancoBase {

    public Atualizacao674(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // If no row has that IDTCETIPOOBJETODESPESA, the statement affects zero rows rather than
        // failing.
        sql.append(" UPDATE TCE_TIPOOBJETODESPESA SET IDTCECATEGORIAOBJETODESPESA = 'cb910691-8387-82e3-150e-9b9ed1e4226a' WHERE IDTCETIPOOBJETODESPESA = '1478f1ff-fa64-e0c3-9634-05b96873406c' ");

        executor.executar(sql);
    }

}
