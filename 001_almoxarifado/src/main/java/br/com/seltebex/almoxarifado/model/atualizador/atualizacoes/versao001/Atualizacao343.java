/*
 * Overwrites the help body of the DOCUMENTACAO row for the product-entry listing screen. The text
 * covers sorting, the “Novo” button, edit and delete actions, search, and marking the menu as a
 * favourite.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao343 extends AtualizacaoDeBancoBase {

    public Atualizacao343(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as entradas de produto, além de ordenar a tabela pelas colunas “Número”; “Depósito” e “Data”.\n\n");
        sql.append("Para inserir uma nova entrada de produto, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar pelo número de entrada de produto ou depósito, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela, e inserir os caracteres desejados.\n\n");
        // The WHERE clause targets exactly one key; if no row carries it, the UPDATE matches
        // nothing and no text is written or inserted.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '0e4e43da-3a2e-f38a-cbb3-b014bfc129c5' ");
        // This runs through executarSemPontoVirgula, the same call that most updates in this
        // series use.
        executor.executarSemPontoVirgula(sql);
    }    
}
