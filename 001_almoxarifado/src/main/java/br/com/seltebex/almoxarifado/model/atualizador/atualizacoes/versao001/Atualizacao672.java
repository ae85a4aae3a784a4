/*
 * Inserts two DOCUMENTACAO rows for automatic transfer listing and registration/editing, both
 * under the same parent id.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao672 extends AtualizacaoDeBancoBase {

    public Atualizacao672(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // ORDEM 50 and 60 place these two entries in that order among siblings of the same parent;
        // CORPO and URL are left null.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('dd947edc-879e-cfd0-fc53-435deb5ddc73', 'a8505fe9-1fa8-72b3-050a-d102ecd52044', 'Transferência automática - Listagem', null, null, 50); ");
        // Both statements share one StringBuilder and each ends in a semicolon, so
        // executor.executar receives them together as a single string.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('d4d57b9c-de05-6113-5682-63f42db58d69', 'a8505fe9-1fa8-72b3-050a-d102ecd52044', 'Transferência automática - Cadastro/Edição', null, null, 60); ");

        executor.executar(sql);
    }

}
