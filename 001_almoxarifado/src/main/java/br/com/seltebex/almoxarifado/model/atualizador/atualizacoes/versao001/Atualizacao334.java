/*
 * Rewrites the help text for the unit listing screen in one DOCUMENTACAO row. The paragraphs are
 * concatenated into a single UPDATE. The statement is sent through executarSemPontoVirgula rather
 * than executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao334 extends AtualizacaoDeBancoBase {

    public Atualizacao334(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The semicolons between “Sigla”, “Nome” and “Unidade de medida do TCE” sit inside the
        // quoted literal. To SQL they are part of the help text, not statement separators.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as unidades cadastradas, além de ordenar a tabela pelas colunas “Sigla”; “Nome” e “Unidade de medida do TCE”.\n\n");
        sql.append("Para inserir uma nova unidade, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar uma unidade pela sigla; nome; ou unidade de medida do TCE, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The literal closes here, and the WHERE clause limits the change to the row with this
        // IDDOCUMENTACAO key.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema. ' WHERE IDDOCUMENTACAO = 'ae597f64-d1c4-96a9-2ba6-9a2774a70f44' ");

        executor.executarSemPontoVirgula(sql);
    }
}
