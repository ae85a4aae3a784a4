/*
 * Links existing expense object types to category 1 by copying that category's key into
 * IDTCECATEGORIAOBJETODESPESA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/******************************************************************************
* Descrição Registros existentes de tce_tipoobjetodespesa passam a referenciar a categoria 1
******************************************************************************/
public class Atualizacao231 extends AtualizacaoDeBancoBase {

    public Atualizacao231(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // The WHERE clause picks every id below 27 except 24: ids 23 and 25 get category 1, while
        // 24 and 27 are not set here. If no category has IDCATEGORIAOBJETODESPESA = 1, the
        // subquery yields null and the rows stay unlinked.
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE TCE_TIPOOBJETODESPESA SET IDTCECATEGORIAOBJETODESPESA = (SELECT IDTCECATEGORIAOBJETODESPESA FROM TCE_CATEGORIAOBJETODESPESA WHERE IDCATEGORIAOBJETODESPESA = 1) WHERE IDTIPOOBJETODESPESA < 27 AND IDTIPOOBJETODESPESA <> 24 ");
        executor.executar(sql);
    }

}
