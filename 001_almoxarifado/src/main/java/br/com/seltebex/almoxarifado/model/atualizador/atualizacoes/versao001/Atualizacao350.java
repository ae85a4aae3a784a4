/*
 * Overwrites the help body of the DOCUMENTACAO row for the inventory listing. The text describes
 * sorting by number, description and start date, creation, editing and deletion, search and
 * favourites.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao350 extends AtualizacaoDeBancoBase {

    public Atualizacao350(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    /**
     * The statement is built as one string in a StringBuilder and handed whole to the inherited
     * executor, so the body is written in a single statement rather than piece by piece.
     */
    public void processar() {
        StringBuilder sql = new StringBuilder();              
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os registros de inventário, além de ordenar a tabela pelas colunas “Número”; “Descrição” e “Data de início”.\n\n");
        // The help states that an inventory needs product stock to exist.
        sql.append("Para inserir um novo registro de inventário, é necessário unicamente pressionar o botão “Novo”. Cabe ressaltar que para realizar um inventário é necessário haver estoque de produto.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar um inventário pelo número ou descrição, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '058f6d3f-4efb-9e79-c9fb-9e3bb2cc9db2' ");
        executor.executarSemPontoVirgula(sql);
    }    
}
