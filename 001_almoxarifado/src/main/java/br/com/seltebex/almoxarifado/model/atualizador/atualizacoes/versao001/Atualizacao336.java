/*
 * Sets the help text of one DOCUMENTACAO row to two paragraphs about the product form, with a
 * single UPDATE keyed by IDDOCUMENTACAO and run through executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao336 extends AtualizacaoDeBancoBase {

    public Atualizacao336(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela será possível informar o produto, o estoque a ele vinculado, multiplicadores, e as ocorrências ligadas ao produto que se pretende criar.\n\n");
        // Because the value is a constant, reapplying the statement leaves the same text, and a
        // missing id updates no rows.
        sql.append("Tais informações serão refletidas na tela principal do cadastro de produto.' WHERE IDDOCUMENTACAO = 'bf8d6fdf-789d-259a-63ee-d2b4f8e09f49' ");

        executor.executar(sql);
    }
}
