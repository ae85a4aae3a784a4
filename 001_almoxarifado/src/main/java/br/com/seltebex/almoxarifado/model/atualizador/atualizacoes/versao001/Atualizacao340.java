/*
 * Rewrites the stored help text of one DOCUMENTACAO row, found by its IDDOCUMENTACAO key, with a
 * description of the supplier creation screen, run as one versioned database update.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao340 extends AtualizacaoDeBancoBase {

    public Atualizacao340(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, deverão ser inseridas as informações do fornecedor que se pretende criar. Uma delas é a pessoa que passará a ter o status de fornecedor.\n\n");
        sql.append("Tais informações serão refletidas na tela principal do cadastro de fornecedor.' WHERE IDDOCUMENTACAO = 'b57739b6-c374-1102-4d6f-2b65c538e465' ");
        // Unlike most of the neighbouring updates, this one goes through executar rather than
        // executarSemPontoVirgula.
        executor.executar(sql);
    }    
}
