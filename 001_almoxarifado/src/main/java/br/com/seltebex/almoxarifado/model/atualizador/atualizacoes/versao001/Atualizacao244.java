/*
 * Inserts the documentation entries for product classification: one root and its listing and
 * create/edit children.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Criando itens de documentação de classificação de produto.
*****************************************************************************/
public class Atualizacao244 extends AtualizacaoDeBancoBase {

    public Atualizacao244(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Each id is a fixed literal, so running this step a second time fails on PK_DOCUMENTACAO
        // instead of creating duplicates. The parent row comes first, so both children satisfy
        // FK_DOC_DOC_PAI.
        StringBuilder sql = new StringBuilder();
        // Root ORDEM 20 follows the Unidades root at 10. The children use 10 and 20, the same
        // numbering as under the other roots.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('a28f3036-8075-934e-211d-8cf867754070', null, 'Classificação de produto', null, null, 20); ");
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('24bb7b9d-1cf0-b2ae-a7bb-875b1dad86d0', 'a28f3036-8075-934e-211d-8cf867754070', 'Classificação de produto - Listagem', null, null, 10); ");
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('e9e07cf5-73ae-40ab-3cf7-001735a0ccd5', 'a28f3036-8075-934e-211d-8cf867754070', 'Classificação de produto - Cadastro/Edição', null, null, 20); ");
        executor.executar(sql);
    }
}
