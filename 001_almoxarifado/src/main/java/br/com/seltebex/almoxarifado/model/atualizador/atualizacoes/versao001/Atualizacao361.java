/*
 * Inserts two DOCUMENTACAO rows titled 'Consulta de Estoque': a top-level entry with no parent and
 * ORDEM 250, and a child under it with ORDEM 10. Both have null CORPO and URL.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao361 extends AtualizacaoDeBancoBase {

    public Atualizacao361(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('7bd164d8-5a3e-0530-e69d-af617226198b', null, 'Consulta de Estoque', null, null, 250); ");
        // The child's IDDOCUMENTACAOPAI repeats the first row's key, so the two identifier strings
        // must stay equal.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('047f4470-4688-2162-5d82-e2f7c67854d6', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Consulta de Estoque', null, null, 10); ");
        this.executor.executar(sql);
    }
}
