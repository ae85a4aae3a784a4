/*
 * Updates the CORPO of the DOCUMENTACAO row for the product-transfer listing. The text describes
 * sorting by four columns, creating a transfer, editing, deleting, search and favourites.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao347 extends AtualizacaoDeBancoBase {

    public Atualizacao347(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as transferências de produto, além de ordenar a tabela pelas colunas “Número”; “Depósito de origem”; “Depósito de destino” e “Data”.\n\n");
        // This paragraph tells the user that a transfer requires an earlier entry of the same
        // product; the rule is only stated in the help text and is not enforced by this update.
        sql.append("Para inserir uma nova transferência de produto, é necessário unicamente pressionar o botão “Novo”. Cabe ressaltar que para realizar uma transferência é necessário haver uma entrada do mesmo produto que se pretende movimentar.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar pelo número de transferência; depósito de origem; ou depósito de destino, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = 'c49fc572-f110-0ac7-f309-e794596492c6' ");
        // To SQL, the curly quotation marks in the text are ordinary characters, unlike the
        // straight single quotes that open and close the body.
        executor.executarSemPontoVirgula(sql);
    }    
}
