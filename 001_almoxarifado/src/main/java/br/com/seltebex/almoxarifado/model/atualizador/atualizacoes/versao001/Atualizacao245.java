/*
 * Inserts the documentation entries for expense objects: one root with listing and create/edit
 * children.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Criando itens de documentação de objeto de despesa.
*****************************************************************************/
public class Atualizacao245 extends AtualizacaoDeBancoBase {

    public Atualizacao245(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Follows the same three-row pattern as Atualizacao243 and 244. The parent is inserted
        // before the children that name it in IDDOCUMENTACAOPAI, and CORPO and URL stay null in
        // all three rows.
        StringBuilder sql = new StringBuilder();
        // Root ORDEM 30 comes after the 10 and 20 used by the unit and product classification
        // roots, and before the 40 of Atualizacao246. The children again use 10 and 20.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('1592a738-e9cd-6724-0623-7b085d2827d4', null, 'Objeto de despesa', null, null, 30); ");
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('a87c0667-0c94-4d1c-dab3-6da3ce320716', '1592a738-e9cd-6724-0623-7b085d2827d4', 'Objeto de despesa - Listagem', null, null, 10); ");
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('93d33289-4226-1d27-b371-8652c9815093', '1592a738-e9cd-6724-0623-7b085d2827d4', 'Objeto de despesa - Cadastro/Edição', null, null, 20); ");
        executor.executar(sql);
    }
}
