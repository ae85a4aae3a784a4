/*
 * Replaces the help body of the DOCUMENTACAO row for the product-exit listing screen. The text
 * covers column sorting, creating a record with “Novo”, edit and delete in the “Ação” column,
 * search and favourites.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao345 extends AtualizacaoDeBancoBase {

    public Atualizacao345(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        // The first four appends each end in "\n\n", which gives the stored text five paragraphs
        // separated by blank lines; the fifth append closes the literal and adds the WHERE filter
        // on the row key.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as saídas de produto, além de ordenar a tabela pelas colunas “Número”; “Depósito” e “Data”.\n\n");
        sql.append("Para inserir uma nova saída de produto, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar pelo número de saída de produto ou depósito, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '0972049f-5db2-8721-c141-4af58c850a70' ");
        executor.executarSemPontoVirgula(sql);
    }    
}
