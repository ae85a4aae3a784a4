/*
 * Inserts two DOCUMENTACAO rows, a listing page and a create/edit page, at orders 50 and 60. They
 * go under the same parent used for the 'Fechamento' entry.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao651 extends AtualizacaoDeBancoBase{

	public Atualizacao651(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// Orders 50 and 60 come after the 'Fechamento' entry at 30 under that parent, so these
		// rows sort after it. Both inserts run in a single executor call.
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('7f962e94-dd68-a154-eed3-61c33a4a0a10', '2df58fd9-cc63-4200-8226-8002a6682a01', 'Etiquetas endereço - Listagem', null, null, 50); ");
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('3b009d76-c67e-7ca9-4150-ab610b886d79', '2df58fd9-cc63-4200-8226-8002a6682a01', 'Etiquetas endereço - Cadastro/Edição', null, null, 60); ");
		
		executor.executar(sql);
		
	}

}
