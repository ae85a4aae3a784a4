/*
 * Seeds two DOCUMENTACAO rows titled 'Consulta de Saída'. The first is a top-level entry with a
 * NULL parent at ORDEM 260, and the second is a child of it at ORDEM 10.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao412 extends AtualizacaoDeBancoBase {

    public Atualizacao412(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('fee1c92b-c112-9a88-55c8-95cecf1496b2', null, 'Consulta de Saída', null, null, 260); ");
        // This row's IDDOCUMENTACAOPAI repeats the id inserted by the previous statement, so that
        // statement must stay first. Both go to the executor together.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('870705ff-9b8d-600c-92b0-98ca57b5a7b1', 'fee1c92b-c112-9a88-55c8-95cecf1496b2', 'Consulta de Saída', null, null, 10); ");
        executor.executar(sql);
    }

}
