/*
 * Replaces the CORPO help text of the DOCUMENTACAO row for the derivação/componente listing
 * screen. One UPDATE is built from paragraph fragments in a StringBuilder and executed once
 * through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao331 extends AtualizacaoDeBancoBase {

    public Atualizacao331(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The slash in “derivações/componentes” is literal text inside the quoted SQL string and
        // has no meaning to the database.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as derivações/componentes cadastradas, além de ordenar a tabela pelas colunas “Sigla” e “Nome”.\n\n");
        sql.append("Para inserir uma nova derivação/componente, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar uma derivação/componente pela sigla ou nome, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The closing quote ends the literal before the WHERE clause, which restricts the change
        // to one row by its IDDOCUMENTACAO key and leaves every other row untouched.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema. ' WHERE IDDOCUMENTACAO = '9a2f42b1-3a50-4b5b-9ea2-6243184ca678' ");

        executor.executar(sql);
    }
}
