/*
 * Inserts the documentation entries for units: a root titled Unidades and two children for the
 * listing and create/edit screens.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Criando itens de documentação de unidades.
*****************************************************************************/

public class Atualizacao243 extends AtualizacaoDeBancoBase {

    public Atualizacao243(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // The root row is appended first, so its id exists when the two child rows reference it
        // through FK_DOC_DOC_PAI. All three statements reach the executor in one executar call.
        StringBuilder sql = new StringBuilder();
        // Root ORDEM 10 is the lowest of the top-level values 10, 20, 30 and 40 used by
        // Atualizacao243 to 246. The children take 10 and 20.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('27cc93fc-725f-05d5-d2a0-ba155f5f2e23', null, 'Unidades', null, null, 10); ");
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('ae597f64-d1c4-96a9-2ba6-9a2774a70f44', '27cc93fc-725f-05d5-d2a0-ba155f5f2e23', 'Unidades - Listagem', null, null, 10); ");
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('67e2fd51-20a1-0e0b-8685-56045cf023c9', '27cc93fc-725f-05d5-d2a0-ba155f5f2e23', 'Unidades - Cadastro/Edição', null, null, 20); ");
        executor.executar(sql);
    }
}
