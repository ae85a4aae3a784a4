/*
 * Inserts one fixed row into TCE_TIPOSAIDACOMBUSTIVEL by building a single INSERT and passing it
 * to the inherited executor from processar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao680 extends AtualizacaoDeBancoBase {

	public Atualizacao680(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// The row carries a fixed identifier, IDTIPOSAIDACOMBUSTIVEL 0, the description 'Não
		// aplicável' and UF 'PR'; nothing here checks whether the row already exists.
		sql.append(" INSERT INTO TCE_TIPOSAIDACOMBUSTIVEL (IDTCETIPOSAIDACOMBUSTIVEL, IDTIPOSAIDACOMBUSTIVEL, DESCRICAOTIPOSAIDACOMBUSTIVEL, UFTCE) VALUES('cddcb73b-ab96-172c-35a1-b23b86714984', 0, 'Não aplicável', 'PR') ");

		executor.executar(sql);

	}

}
