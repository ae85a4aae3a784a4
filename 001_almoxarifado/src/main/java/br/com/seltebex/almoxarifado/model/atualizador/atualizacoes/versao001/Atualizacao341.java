/*
 * Replaces the CORPO text of one DOCUMENTACAO row with help for the movement-type listing screen.
 * The constructor hands the version number to the base class, and processar builds and runs a
 * single UPDATE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao341 extends AtualizacaoDeBancoBase {

    public Atualizacao341(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        // The appended pieces are joined with no other separator, so each "\n\n" becomes two real
        // newlines inside the SQL literal, and these are what split the stored text into
        // paragraphs.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os tipos de movimentação cadastrados, além de ordenar a tabela pelas colunas “Nome”; “Categoria” e “Tipo”.\n\n");
        sql.append("Para inserir um novo tipo de movimentação, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar um tipo de movimentação, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '106f60a5-a558-d838-cf37-22be70e4ca93' ");
        executor.executarSemPontoVirgula(sql);
    }    
}
