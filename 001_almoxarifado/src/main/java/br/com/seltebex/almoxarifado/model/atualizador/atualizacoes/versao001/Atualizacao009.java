/*
 * Seeds TCE_CATEGORIAOBJETODESPESA with three 'PR' categories, codes 1, 2 and 999, through one
 * batch of INSERT statements.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao009 extends AtualizacaoDeBancoBase {

	public Atualizacao009(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// No column list is given, so the values follow the column order of Atualizacao008. The
		// fixed identifiers make a second run fail on the primary key.
		sql.append(" INSERT INTO TCE_CATEGORIAOBJETODESPESA VALUES "
						+ "('cb910691-8387-82e3-150e-9b9ed1e4226a', 1, 'Combustível', 'PR'); ");
		sql.append(" INSERT INTO TCE_CATEGORIAOBJETODESPESA VALUES "
				+ "('18cd47d3-79c9-ab29-fdac-44879e6719db', 2, 'Pneus', 'PR'); ");
		sql.append(" INSERT INTO TCE_CATEGORIAOBJETODESPESA VALUES "
				+ "('ee4f21c4-8d63-cd33-85cc-f0bfb26414f9', 999, 'Outras Categorias de Objeto da Despesa', 'PR'); ");

		executor.executar(sql);
	}

}
