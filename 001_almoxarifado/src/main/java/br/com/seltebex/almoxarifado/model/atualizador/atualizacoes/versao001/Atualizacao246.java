/*
 * Inserts the documentation entries for derivation/component: one root with listing and
 * create/edit children.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Criando itens de documentação de derivação/componente.
*****************************************************************************/
public class Atualizacao246 extends AtualizacaoDeBancoBase {

    public Atualizacao246(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Needs the DOCUMENTACAO table from Atualizacao242. The root is appended before its two
        // children because FK_DOC_DOC_PAI rejects a parent id that is not yet stored.
        StringBuilder sql = new StringBuilder();
        // Root ORDEM 40 is the highest among the four top-level groups from Atualizacao243 to 246.
        // Its children repeat the 10 and 20 numbering used under each root.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('1567e405-2fff-4c19-be8f-06be2b15eeb6', null, 'Derivação/Componente', null, null, 40); ");
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('9a2f42b1-3a50-4b5b-9ea2-6243184ca678', '1567e405-2fff-4c19-be8f-06be2b15eeb6', 'Derivação/Componente - Listagem', null, null, 10); ");
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('7c5a68f5-1a1f-892b-043b-d8b2a9bf6ca3', '1567e405-2fff-4c19-be8f-06be2b15eeb6', 'Derivação/Componente - Cadastro/Edição', null, null, 20); ");
        executor.executar(sql);
    }
}
