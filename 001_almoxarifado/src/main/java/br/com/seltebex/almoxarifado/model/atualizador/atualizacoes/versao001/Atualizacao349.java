/*
 * Sets the CORPO of the DOCUMENTACAO row for the supplier-return listing screen to help text about
 * sorting, the “Novo” button, the “Ação” column, search and favourites.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao349 extends AtualizacaoDeBancoBase {

    public Atualizacao349(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as devoluções para fornecedor, além de ordenar a tabela pelas colunas “Número”; “Fornecedor” e “Data”.\n\n");
        // This paragraph notes that a supplier return needs an existing product entry.
        sql.append("Para inserir uma nova devolução para fornecedor, é necessário unicamente pressionar o botão “Novo”. Cabe ressaltar que para realizar uma devolução para fornecedor é necessário haver uma entrada de produto.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar pelo número da devolução ou fornecedor, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = 'f9af2c09-aa66-9697-2229-7f1b9128695e' ");
        // The key in the WHERE clause picks the single row to change; editing the text here alters
        // only that row's body and leaves its other columns as they are.
        executor.executarSemPontoVirgula(sql);
    }    
}
