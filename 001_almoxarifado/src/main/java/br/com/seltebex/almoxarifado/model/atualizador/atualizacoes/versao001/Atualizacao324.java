/*
 * Overwrites DOCUMENTACAO.CORPO for one fixed IDDOCUMENTACAO with two paragraphs of help for the
 * centro de custo entry form.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao324 extends AtualizacaoDeBancoBase {

    public Atualizacao324(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // The literal opens here and closes in the next append, so the two appends must stay
        // together and in this order.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, deverá ser inserido apenas o nome do centro de custo que se pretende criar.\n\n");
        sql.append("Tal informação será refletida na tela principal do cadastro de centro de custo.' WHERE IDDOCUMENTACAO = '4a122779-0bd1-8450-908f-f0321744bc7e' ");
        executor.executar(sql);
    }

}
