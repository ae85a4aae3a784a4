/*
 * Replaces the help text of the DOCUMENTACAO row for the product listing screen, including how to
 * expand a hidden product description. One UPDATE is built paragraph by paragraph in a
 * StringBuilder and run once with the inherited executor's executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao335 extends AtualizacaoDeBancoBase {

    public Atualizacao335(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os produtos cadastrados, além de ordenar a tabela pelas colunas “Código” e “Nome”.\n\n");
        // “v” is literal help text naming the expand control beside the edit icon. It sits inside
        // the SQL literal, so it needs no escaping.
        sql.append("As descrições dos produtos ficam ocultas. Para expandir a tela e visualizar a descrição do produto, basta clicar em “v”, localizado à esquerda do ícone de edição.\n\n");
        sql.append("Para inserir um novo produto, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar um produto pelo código ou nome, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The full CORPO value is replaced, and the WHERE clause confines the change to the single
        // row with this IDDOCUMENTACAO.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema. ' WHERE IDDOCUMENTACAO = '9f04b9f6-58e5-5232-9c84-6d239722a4ce' ");

        executor.executar(sql);
    }
}
