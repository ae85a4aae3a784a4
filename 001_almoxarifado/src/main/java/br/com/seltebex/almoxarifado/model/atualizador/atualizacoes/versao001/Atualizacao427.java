package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao427 extends AtualizacaoDeBancoBase {
	public Atualizacao427(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Replaces the help text of the DOCUMENTACAO row with this fixed id with several
		// paragraphs describing the deposit query screen. The body is a single SQL string literal.
		// Each "\n\n" appended from Java becomes a real blank line inside the stored text. The
		// text contains no apostrophes, so no single quote inside it needs doubling. Adding one
		// later would end the literal early.
		sql.append(" UPDATE DOCUMENTACAO ").
			append("  SET CORPO = 'Nesta tela, será possível consultar todos os depósitos cadastrados, além de ordenar a tabela ").
			append("pelas colunas “Nome” e “Virtual”.").append("\n\n").
			append("Para inserir um novo depósito, é necessário unicamente pressionar o botão “Novo”.").append("\n\n").
			append("Na coluna “Ação” é permitida a edição e a exclusão dos registros, além do controle de acesso por usuário e por papel.").append("\n\n").
			append("Para pesquisar pelo nome de um depósito, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.").append("\n\n").
			append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. ").
			append("Concluída a ação, o menu aparecerá na tela inicial do sistema.' ").
			append("WHERE IDDOCUMENTACAO = '51b23bd4-fac1-633d-9037-2d73bc17dd4d' ");
		executor.executar(sql);
	}
}
