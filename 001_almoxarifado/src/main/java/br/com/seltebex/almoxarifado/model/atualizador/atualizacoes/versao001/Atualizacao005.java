/*
 * Seeds TCE_UNIDADEMEDIDA with fourteen fixed units for UFTCE 'PR': codes 1 through 13, plus 999
 * for other units. They go in as one batch of INSERT statements.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao005 extends AtualizacaoDeBancoBase {

	public Atualizacao005(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// The INSERTs name no columns, so each value list follows the column order of
		// Atualizacao003: identifier, IDUNIDADEMEDIDA, DESCRICAOUNIDADEMEDIDA, UFTCE. Adding or
		// reordering columns in that table would break these statements.
		sql.append(" INSERT INTO tce_unidademedida VALUES('1775317f-a52e-9ed1-e136-d909a0c0016c', 1, 'Pessoas', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('c2263dea-d520-c074-7a20-4cd2bccbc563', 2, 'Metros Quadrados', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('9c1e7155-63d8-d9bb-1d33-e939300302e0', 3, 'Metros Lineares', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('c2b94d46-f475-10eb-22b4-5a2ad34d99b2', 4, 'Metros Cúbicos', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('3902daf6-2b8a-0ae3-2a8b-09bfd7f7aaed', 5, 'Hectares', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('4378f79c-dfe2-401f-ee50-1df7608a1cec', 6, 'Alqueires Paulista', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('0f153387-360e-9819-b50b-7d9df6590408', 7, 'Unidade', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('59a6cbb4-1cc6-3993-5490-9e67bc291a1c', 8, 'Valores Financeiros', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('7527eaa5-dcd5-8479-9a16-613846899475', 9, 'Percentual', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('459cdd4e-0604-df88-f287-df85f987cff4', 10, 'Litros', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('9327dc9e-7a55-7bb9-e7d5-d8f0fb2cf517', 11, 'Quilômetros', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('7a8ee7a5-7dab-2170-6f0b-9b3b9abd85ea', 12, 'Toneladas', 'PR'); ");
		sql.append(" INSERT INTO tce_unidademedida VALUES('7a4fab81-a49b-81f5-1962-9832ff2fbdc2', 13, 'Horas', 'PR'); ");
		// Rerunning this batch on a seeded table fails, because the fixed identifiers are unique
		// and so is each (code, 'PR') pair. Code 999 sits apart from the 1 to 13 sequence as the
		// catch-all entry.
		sql.append(" INSERT INTO tce_unidademedida VALUES('6e187ce6-9302-83c8-578d-16f7782b42eb', 999, 'Outras Unidades e Medidas', 'PR'); ");
		
		// All fourteen statements reach the executor together in this one buffer.
		executor.executar(sql);
	}

}
