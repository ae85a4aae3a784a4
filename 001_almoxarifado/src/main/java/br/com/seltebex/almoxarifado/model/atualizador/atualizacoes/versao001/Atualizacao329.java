/*
 * Sets the help text of one DOCUMENTACAO row to two paragraphs about the deposit form, with a
 * single UPDATE keyed by IDDOCUMENTACAO and run through executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao329 extends AtualizacaoDeBancoBase {

    public Atualizacao329(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, deverão ser inseridas as informações se o depósito está ativo ou não, se é virtual ou não, entre outros dados.\n\n");
        // If no row has this id, the UPDATE changes zero rows. Because SET assigns a constant,
        // running it again leaves the same text.
        sql.append("Tais informações serão refletidas na tela principal do cadastro de depósito.' WHERE IDDOCUMENTACAO = '973c137e-227f-6ab5-fdd0-0d7a4a368b45' ");

        executor.executar(sql);
    }
}
