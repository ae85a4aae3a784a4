/*
 * Updates one DOCUMENTACAO row so that its CORPO explains the withdrawal-request listing: sorting
 * by number, date and status, creating, editing, deleting, search and favourites.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao351 extends AtualizacaoDeBancoBase {

    /**
     * The version value is only passed up to AtualizacaoDeBancoBase; this class declares no fields
     * of its own and relies on inherited ones such as executor.
     */
    public Atualizacao351(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as solicitações de retirada, além de ordenar a tabela pelas colunas “Número”; “Data” e “Situação”.\n\n");
        // The help notes that a withdrawal request needs stock of the product in the chosen cost
        // centre and withdrawal depot.
        sql.append("Para inserir uma nova solicitação de retirada, é necessário unicamente pressionar o botão “Novo”. Cabe ressaltar que para realizar uma solicitação de retirada é necessário haver estoque do produto no centro de custo e depósito de retirada.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar uma solicitação de retirada pelo número; solicitante ou centro de custo, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '7043f7ac-ff42-891e-4098-a09e3bbe34ff' ");
        executor.executarSemPontoVirgula(sql);
    }    
}
