/*
 * Links expense object types 27 to 30 to category 2, using the same scalar subquery on
 * TCE_CATEGORIAOBJETODESPESA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*************************************************************************
* Descrição Registros existentes de tce_tipoobjetodespesa passam a referenciar a categoria 2
*************************************************************************/
public class Atualizacao232 extends AtualizacaoDeBancoBase {

    public Atualizacao232(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // For whole-number ids, the bounds > 26 and < 31 pick exactly 27, 28, 29 and 30, starting
        // where the < 27 of Atualizacao231 stops. More than one category row with
        // IDCATEGORIAOBJETODESPESA = 2 would make the subquery fail.
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE TCE_TIPOOBJETODESPESA SET IDTCECATEGORIAOBJETODESPESA = (SELECT IDTCECATEGORIAOBJETODESPESA FROM TCE_CATEGORIAOBJETODESPESA WHERE IDCATEGORIAOBJETODESPESA = 2) WHERE IDTIPOOBJETODESPESA > 26 AND IDTIPOOBJETODESPESA < 31 ");
        executor.executar(sql);
    }
}
