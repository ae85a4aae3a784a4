/*
 * Overwrites CORPO of one DOCUMENTACAO row with help text for the screen that lists confirmed
 * withdrawal requests and opens orders from them. Four paragraphs are appended into a single
 * UPDATE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao354 extends AtualizacaoDeBancoBase {

    public Atualizacao354(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // Opens the quoted literal that the later appends extend. It closes only before the WHERE
        // clause in the last append, so text appended after that point would fall outside the
        // string.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível verificar todas as "
                + "solicitações de retirada efetivadas, com os seus respectivos produtos.\n\n");


        sql.append("Para abrir uma ordem, deve-se clicar nas caixas de seleção localizadas na lateral "
                + "esquerda da tela, e na sequência, clicar em “Abrir ordem”. Para selecionar todos os itens de uma "
                + "só vez, basta clicar na flag localizada no cabeçalho da lista. Por fim, para concluir, deve-se clicar em “Gravar”.\n\n");

        sql.append("A pesquisa pode ser efetuada pelo depósito; centro de custo e/ou solicitante, nas combos localizadas na parte superior da tela.\n\n");

        sql.append("Se o produto estiver sendo inventariado, não será possível "
                + "concluir a ordem de separação.' WHERE IDDOCUMENTACAO = 'c993d547-e23a-f568-7083-86f1871d63ea' ");
        // Runs the whole UPDATE text through executarSemPontoVirgula.
        this.executor.executarSemPontoVirgula(sql);
    }
}
