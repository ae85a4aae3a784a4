/*
 * Points expense object type 99999 at category 999, using the same lookup as Atualizacao231 and
 * Atualizacao232.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/****************************************************************************
* Descrição Registro 99999 de tce_tipoobjetodespesa passa a referenciar a categoria 999
*****************************************************************************/
public class Atualizacao233 extends AtualizacaoDeBancoBase {

    public Atualizacao233(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Only rows with IDTIPOOBJETODESPESA = 99999 change, and if there are none nothing is
        // updated. If category 999 is absent, those rows are set to null.
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE TCE_TIPOOBJETODESPESA SET IDTCECATEGORIAOBJETODESPESA = (SELECT IDTCECATEGORIAOBJETODESPESA FROM TCE_CATEGORIAOBJETODESPESA WHERE IDCATEGORIAOBJETODESPESA = 999) WHERE IDTIPOOBJETODESPESA = 99999 ");
        executor.executar(sql);
    }
}
