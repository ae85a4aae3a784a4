/*
 * Sets the help text of the DOCUMENTACAO row for the product occurrence listing screen. processar
 * concatenates five paragraphs into a single UPDATE and executes it once through the executor
 * inherited from AtualizacaoDeBancoBase.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao333 extends AtualizacaoDeBancoBase {

    public Atualizacao333(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The fragments form one SQL string literal, so the quotes around “Código” and “Descrição”
        // are stored as text. A straight apostrophe would have to be doubled to stay inside the
        // literal.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as ocorrências de produto cadastradas, além de ordenar a tabela pelas colunas “Código” e “Descrição”.\n\n");
        sql.append("Para inserir uma nova ocorrência de produto, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar uma ocorrência de produto pelo código ou descrição, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The WHERE clause keys the update on IDDOCUMENTACAO, so exactly the rows with this id get
        // the new CORPO.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema. ' WHERE IDDOCUMENTACAO = '68fe618a-500c-48d9-573d-26524ad16e8e' ");

        executor.executar(sql);
    }
}
