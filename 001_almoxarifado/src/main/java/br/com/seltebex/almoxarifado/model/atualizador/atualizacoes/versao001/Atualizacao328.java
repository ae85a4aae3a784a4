/*
 * Overwrites the CORPO help text of the DOCUMENTACAO row for the deposit listing screen, which can
 * be sorted by “Nome” and “Virtual”. The text is built as one UPDATE in a StringBuilder and run
 * once through the inherited executor's executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao328 extends AtualizacaoDeBancoBase {

    public Atualizacao328(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The curly quotes around column names are ordinary characters inside the single-quoted
        // SQL literal and need no escaping, unlike a plain apostrophe.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os depósitos cadastrados, além de ordenar a tabela pelas colunas “Nome” e “Virtual”.\n\n");
        sql.append("Para inserir um novo depósito, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar pelo nome de um depósito, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The closing fragment ends the literal and limits the UPDATE to the single row with this
        // IDDOCUMENTACAO key.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '51b23bd4-fac1-633d-9037-2d73bc17dd4d' ");

        executor.executar(sql);
    }
}
