/*
 * Seeds two DOCUMENTACAO rows titled 'Consulta de Entrada'. The first is a top-level entry with a
 * NULL parent at ORDEM 260, and the second is its child at ORDEM 10.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao411 extends AtualizacaoDeBancoBase {

    public Atualizacao411(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('1d1b76c4-6df0-abe9-b475-c1b9c6d9b3fc', null, 'Consulta de Entrada', null, null, 260); ");
        // The child's IDDOCUMENTACAOPAI is the id of the row appended just above, so the parent is
        // inserted first. Both statements reach the executor in one call.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('c21f59db-2efc-fcac-e0f7-6d0581f1d437', '1d1b76c4-6df0-abe9-b475-c1b9c6d9b3fc', 'Consulta de Entrada', null, null, 10); ");
        executor.executar(sql);
    }

}
