/*
 * Overwrites CORPO of one DOCUMENTACAO row with a two-paragraph help text about changing the
 * access key and state, with a \n\n newline pair between the paragraphs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao357 extends AtualizacaoDeBancoBase {

    public Atualizacao357(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, ao clicar em “Alterar Chave de acesso”, a chave de acesso será alterada.\n\n");

        // Closes the literal and limits the UPDATE to one IDDOCUMENTACAO.
        sql.append("Para alterar o estado de atuação, basta selecionar o estado desejado e clicar em “Gravar”.' WHERE IDDOCUMENTACAO = '411e2243-8e9b-e4b4-521f-20aa8d74b311' ");
        this.executor.executar(sql);
    }
}
