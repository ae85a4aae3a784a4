/*
 * Seeds TCE_TIPOOBJETODESPESA with thirteen 'PR' expense-object types: codes 1 to 6, 24, 26 to 30
 * and 99999. Each is its own INSERT, and all of them go in one buffer handed to the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao011 extends AtualizacaoDeBancoBase {

	public Atualizacao011(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// With no column list, each tuple maps in table order to identifier, IDTIPOOBJETODESPESA,
		// DESCRICAOTIPOOBJETODESPESA, TABELAORIGEM, EXIGEQUANTIDADE and UFTCE. The NULL here fills
		// the optional source-table column, which every row leaves empty.
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('c94603f4-d10b-9f5a-07b6-c7a9bf17d548', 1, 'Gasolina', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('8ff5a408-8e82-0ca0-b47b-923dd23de533', 2, 'Etanol', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('cee3f7d9-c375-4356-df43-05198fc4d419', 3, 'Diesel', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('e085903b-8cb1-b6dc-c15b-094790f21a71', 4, 'Biodiesel', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('931be611-4873-2f28-4823-c50635a52032', 5, 'GNV', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('e005c7b0-9dbe-af57-5db2-afb23b639c7f', 6, 'Querosene', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('1478f1ff-fa64-e0c3-9634-05b96873406c', 24, 'Lubrificante', NULL, 'S', 'PR'); ");
		// This row and the 99999 row carry 'N' in EXIGEQUANTIDADE; the other eleven rows carry
		// 'S'.
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('9b828981-a46e-c1e1-a740-93c24caf33e9', 26, 'Veículos FLEX e Assemelhados', NULL, 'N', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('fea09132-426b-b3c5-5224-872c79f68cc9', 27, 'Pneus para Caminhões', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('2d35cb27-6baf-8088-fe8d-744a523b5304', 28, 'Pneus para Tratores', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('7951d658-75c8-a972-8474-10b4cdfd50e7', 29, 'Pneus para Veículos e Utilitários', NULL, 'S', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('a270bd90-0011-f684-3d4c-6bbbdb40257a', 30, 'Pneus para Outros Veículos e Equipamentos', NULL, 'S', 'PR'); ");
		// The codes are not contiguous, and 99999 falls far outside the 1 to 30 range used by the
		// others. A repeat run fails on the fixed identifiers and on the (code, 'PR') uniqueness.
		sql.append(" INSERT INTO TCE_TIPOOBJETODESPESA VALUES"
						+ "('65cd9f74-f75a-90a2-caa8-397cf076729c', 99999, 'Outros Objetos da Despesa', NULL, 'N', 'PR'); ");

		executor.executar(sql);
	}

}
