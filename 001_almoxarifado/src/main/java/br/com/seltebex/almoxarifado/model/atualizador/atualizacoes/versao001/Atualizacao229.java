/*
 * Adds IDTCECATEGORIAOBJETODESPESA, typed by ddlUtil.getUUID(), to TCE_TIPOOBJETODESPESA so each
 * expense object type can be linked to a category.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/***************************************************************************
Descrição Nova coluna para referenciar a tabela TCE_CATEGORIAOBJETODESPESA.
***************************************************************************/
public class Atualizacao229 extends AtualizacaoDeBancoBase {

    public Atualizacao229(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Existing rows get no value here. Atualizacao231 to Atualizacao233 fill the column, and
        // Atualizacao230 adds the foreign key on it.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TCE_TIPOOBJETODESPESA ADD "+ ddlUtil.getAddColumn() + " IDTCECATEGORIAOBJETODESPESA" + ddlUtil.getUUID() + " ");
        executor.executar(sql);
    }
}
