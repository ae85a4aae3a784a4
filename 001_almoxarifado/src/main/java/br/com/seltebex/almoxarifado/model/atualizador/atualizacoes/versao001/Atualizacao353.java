/*
 * Overwrites CORPO of one DOCUMENTACAO row with a multi-paragraph help text for the
 * separation-order list screen. The UPDATE is built across several append calls and then run
 * through the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao353 extends AtualizacaoDeBancoBase {

    public Atualizacao353(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // The literal opened here stays open through every later append and closes only before
        // WHERE in the last one, so the appends must keep this order.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todas as ordens de separação, além de ordenar a "
                + "tabela pelas colunas “Número”; “Data” e “Situação”.\n\n");

        sql.append("Para inserir uma nova ordem de separação, é necessário unicamente pressionar o botão “Novo”. Cabe ressaltar "
                + "que para realizar uma ordem de separação é necessário haver uma solicitação de retirada.\n\n");

        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");

        sql.append("Para pesquisar uma ordem de separação pelo número; centro de custo ou situação, deve-se clicar no ícone da lupa, "
                + "localizado no canto superior esquerdo da tela.\n\n");

        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. "
                + "Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '098bba34-a712-7480-8733-6926e3bd1e7c' ");
        this.executor.executarSemPontoVirgula(sql);
    }
}
