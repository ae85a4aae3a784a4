/*
 * Overwrites CORPO of one DOCUMENTACAO row with help text for the deposit list screen. Paragraphs,
 * each ended by \n\n, are appended into a single UPDATE that executor.executar runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao355 extends AtualizacaoDeBancoBase {

    public Atualizacao355(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // Every append continues the same single-quoted value, and only the last one closes it and
        // adds the WHERE on the fixed IDDOCUMENTACAO. Without that clause, CORPO would be replaced
        // in every row.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os depósitos, além de ordenar "
                + "a tabela pela coluna “Nome”.\n\n");

        sql.append("Para inserir uma entrada com endereço de produto, é necessário unicamente pressionar o ícone que aparece na coluna “Visualizar”.\n\n");

        sql.append("Para pesquisar um depósito pelo nome, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");

        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também "
                + "localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '96bcda49-cc18-d346-ee19-61563fd7a41e' ");
        this.executor.executar(sql);
    }
}
