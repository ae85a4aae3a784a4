/*
 * Inserts one DOCUMENTACAO row titled 'Fechamento' under an existing parent entry. It uses fixed
 * ids and sits at ordering position 30.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao641 extends AtualizacaoDeBancoBase{

	public Atualizacao641(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// CORPO and URL are written as null, so the entry has only a title. Because the id is
		// fixed, running this again inserts the same id a second time.
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('4ecc8d78-24a9-9093-8e9e-de51c0494daf', '2df58fd9-cc63-4200-8226-8002a6682a01', 'Fechamento', null, null, 30); ");
		
		executor.executar(sql);
		
	}

}
