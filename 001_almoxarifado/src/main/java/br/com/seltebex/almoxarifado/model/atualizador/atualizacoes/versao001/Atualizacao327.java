/*
 * Replaces the help text in one DOCUMENTACAO row with a fixed description of the deposit listing
 * screen. processar builds a single UPDATE statement from string fragments. It then passes the
 * statement to the inherited executor through executarSemPontoVirgula, not executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao327 extends AtualizacaoDeBancoBase {

    /**
     * The version value is passed unchanged to AtualizacaoDeBancoBase, and this class never reads
     * it.
     */
    public Atualizacao327(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The fragments are joined with no separator, so the whole text becomes one SQL literal
        // between single quotes, with each \n\n ending a paragraph. Any apostrophe added to the
        // text must be doubled, or it closes the literal early.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os depósitos cadastrados, além de ordenar a tabela pela coluna “Nome”.\n\n");
        sql.append("Para inserir uma nova estrutura de depósito, basta clicar no ícone do livro que aparece na coluna “Visualizar”, e na sequência, clicar em “Novo”.\n\n");
        sql.append(" Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Tanto para criação, quanto para a edição deverão ser preenchidas as seguintes informações: “Nome”; “Sigla” e “Quantidade média por <nome do depósito>”.\n\n");
        sql.append("Para pesquisar pelo nome de um depósito, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '7c33f821-203b-bac8-c74b-1b93aaf18f45' ");

        // executor is not declared here, so it comes from AtualizacaoDeBancoBase. The statement is
        // run once, as a StringBuilder.
        executor.executarSemPontoVirgula(sql);
    }
}
