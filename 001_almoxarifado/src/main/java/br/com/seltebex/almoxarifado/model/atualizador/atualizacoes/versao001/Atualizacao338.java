/*
 * Sets the help text of one DOCUMENTACAO row to two paragraphs about the person form, with one
 * UPDATE keyed by IDDOCUMENTACAO and run through executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao338 extends AtualizacaoDeBancoBase {

    public Atualizacao338(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, deverão ser inseridas as informações pessoais, como por exemplo se é pessoa física ou jurídica, e de endereço da pessoa que se pretende criar.\n\n");
        // Reapplying the statement writes the same text again, and an id with no matching row
        // changes nothing.
        sql.append("Tais informações serão refletidas na tela principal do cadastro de pessoa.' WHERE IDDOCUMENTACAO = '34714388-b3ca-7c41-9f5a-98b62b388a16' ");

        executor.executar(sql);
    }
}
