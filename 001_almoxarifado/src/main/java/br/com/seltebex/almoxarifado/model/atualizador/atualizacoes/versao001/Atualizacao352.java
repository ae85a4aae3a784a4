/*
 * Overwrites CORPO of one DOCUMENTACAO row, chosen by its fixed IDDOCUMENTACAO, with help text
 * about confirming or undoing a withdrawal request.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao352 extends AtualizacaoDeBancoBase {

    public Atualizacao352(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // Curly quotes inside the single-quoted literal do not end it, but a plain apostrophe
        // added to the text would have to be doubled.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Após gravar a solicitação, esta ficará com o status “Pendente”. "
                + "Para concluir o pedido de retirada, deve-se clicar no ícone de edição e selecionar a opção “Efetivar”. "
                + "Caso queira desfazer a efetivação, basta clicar em “Cancelar”.'"
                + " WHERE IDDOCUMENTACAO = 'f5782f05-a700-2b46-bdcc-cde9ec2ad0f1' ");
        this.executor.executar(sql);
    }
}
