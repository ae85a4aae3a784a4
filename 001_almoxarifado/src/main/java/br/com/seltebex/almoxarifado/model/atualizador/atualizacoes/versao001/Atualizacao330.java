/*
 * Rewrites the stored help text for the product classification listing screen. The text covers
 * sorting, creating records, the grupo, subgrupo and classe hierarchy, editing, searching and
 * favourites. processar concatenates the paragraphs into one UPDATE on DOCUMENTACAO and runs it
 * once through the inherited executor's executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao330 extends AtualizacaoDeBancoBase {

    public Atualizacao330(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // Each append adds one paragraph ending in \n\n, so CORPO receives real newline characters
        // with a blank line between paragraphs. The last fragment instead closes the literal and
        // adds the WHERE clause.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as classificações de produto cadastradas, além de ordenar a tabela pelas colunas “Nome” e “Tipo”.\n\n");
        sql.append("Para inserir uma nova classificação de produto, é necessário unicamente pressionar o botão “Novo”.\n\n");
        // The hierarchy described here is help text only, and this step writes nothing but the
        // CORPO column.
        sql.append("Existem três tipos de classificação: grupo, subgrupo e classe. A classificação grupo predomina sobre a classificação subgrupo, que por sua vez prevalece sobre a classe. É denominada “Pai”, a classificação que está acima da outra.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar uma classificação de produto pelo seu nome ou tipo, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The whole CORPO value is replaced, not appended to, so any earlier text in this row is
        // lost.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema. ' WHERE IDDOCUMENTACAO = '24bb7b9d-1cf0-b2ae-a7bb-875b1dad86d0' ");

        executor.executar(sql);
    }
}
