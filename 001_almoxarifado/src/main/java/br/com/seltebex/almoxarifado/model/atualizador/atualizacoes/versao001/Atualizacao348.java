/*
 * Replaces the help body of one DOCUMENTACAO row with text for the inter-depot return listing,
 * covering sorting, creating, editing, deleting, searching and marking the menu as a favourite.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao348 extends AtualizacaoDeBancoBase {

    public Atualizacao348(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        // The semicolons that separate the listed column names sit inside the quoted literal, so
        // they are part of the stored body and do not end the statement.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as devoluções entre depósitos, além de ordenar a tabela pelas colunas “Número”; “Número da transferência” e “Data”.\n\n");
        // The help states that a return between depots needs an existing transfer between depots;
        // this update only stores that sentence.
        sql.append("Para inserir uma nova devolução entre depósitos, é necessário unicamente pressionar o botão “Novo”. Cabe ressaltar que para realizar uma devolução entre depósitos é necessário haver uma transferência entre depósitos.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar por um número de devolução entre depósitos ou número da transferência, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '7db8c2b1-59a3-c6bf-feee-7107359001ac' ");
        executor.executarSemPontoVirgula(sql);
    }    
}
