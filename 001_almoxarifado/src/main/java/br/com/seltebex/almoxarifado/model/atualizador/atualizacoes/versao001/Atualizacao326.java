/*
 * Stores new help text in DOCUMENTACAO.CORPO for a single IDDOCUMENTACAO, explaining how product
 * addresses are linked from the depósito screen.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao326 extends AtualizacaoDeBancoBase {

    public Atualizacao326(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // The five appends build one SQL string literal, which opens after CORPO = and closes
        // before WHERE, with two newline characters between paragraphs.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os depósitos cadastrados, além de ordenar a tabela pela coluna “Nome”.\n\n");
        sql.append("Para inserir um novo endereço de produto, basta clicar no ícone que aparece na coluna “Visualizar”, e na sequência, clicar em “Novo”, onde será possível vincular um endereço (cadastrado em Cadastros... Endereço...) a um produto. Ademais, na coluna “Ação” é permitida a edição e a exclusão dos registros. A descrição do produto, poderá ser visualizada ao clicar no ícone “v”, localizado à esquerda do ícone de edição.\n\n");
        // Accented letters and curly quotes pass through as ordinary characters, so the column's
        // encoding has to be able to store them.
        sql.append("É importante lembrar que a vinculação de endereço a um produto é feita pelo endereço. A descrição do endereço não é utilizada para essa finalidade.\n\n");
        sql.append("Para pesquisar pelo nome de um depósito, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // If no row matches the key, the table is left unchanged and no error is raised.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '64e7df94-b20e-9065-62e4-59e062bf2b9c' ");
        executor.executar(sql);
    }

}
