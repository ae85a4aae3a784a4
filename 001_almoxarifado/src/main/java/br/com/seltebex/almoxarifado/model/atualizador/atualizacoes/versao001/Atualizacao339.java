/*
 * Replaces the CORPO help text of the DOCUMENTACAO row for the supplier listing screen. processar
 * concatenates the paragraphs into one UPDATE and executes it once through the executor inherited
 * from AtualizacaoDeBancoBase.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao339 extends AtualizacaoDeBancoBase {

    public Atualizacao339(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The curly quotes around “Nome fantasia” and “Razão social” are plain characters inside
        // the SQL literal. Only a straight apostrophe would need doubling.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os fornecedores cadastrados, além de ordenar a tabela pelas colunas “Nome fantasia” e “Razão social”.\n\n");
        sql.append("Para inserir um novo fornecedor, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar um fornecedor, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The literal closes before the WHERE clause, which rewrites only the row with this
        // IDDOCUMENTACAO key.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema. ' WHERE IDDOCUMENTACAO = 'a1265081-d9f4-9d2b-e61d-9bed00b87356' ");

        executor.executar(sql);
    }
}
