/*
 * Updates the stored help text for the expense object listing screen. The paragraphs are assembled
 * into one UPDATE statement against a single DOCUMENTACAO row, which is then run through the
 * inherited executor's executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao332 extends AtualizacaoDeBancoBase {

    public Atualizacao332(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The paragraphs are joined exactly as written, and each \n\n stores a blank line between
        // them. The text stays inside one single-quoted literal until the final fragment.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os objetos de despesa cadastrados, além de ordenar a tabela pelas colunas “Categoria” e “Tipo”.\n\n");
        sql.append("Para inserir um novo objeto de despesa, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar um objeto de despesa pela categoria ou tipo, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // Only the row matching this IDDOCUMENTACAO is rewritten, and an id with no matching row
        // updates nothing.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = 'a87c0667-0c94-4d1c-dab3-6da3ce320716' ");

        executor.executar(sql);
    }
}
