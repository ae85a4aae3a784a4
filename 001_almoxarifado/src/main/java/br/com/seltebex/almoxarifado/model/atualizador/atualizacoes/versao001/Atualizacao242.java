/*
 * Creates DOCUMENTACAO, a tree of documentation entries. Each row may point to a parent row
 * through IDDOCUMENTACAOPAI, and ORDEM gives its position number among siblings.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Criando tabela DOCUMENTACAO.
*****************************************************************************/
public class Atualizacao242 extends AtualizacaoDeBancoBase {

    public Atualizacao242(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Both id columns use the ddlUtil UUID type, so the self-referencing foreign key compares
        // like types. CORPO takes its type from ddlUtil.getText(), while TITULO and URL are capped
        // at 50 characters.
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE DOCUMENTACAO ( ");
        sql.append("\tIDDOCUMENTACAO"  +  ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDDOCUMENTACAOPAI"  +  ddlUtil.getUUID() + ", ");
        sql.append("\tTITULO VARCHAR(50) NOT NULL, ");
        sql.append("\tCORPO " + ddlUtil.getText() + ", ");
        sql.append("\tURL VARCHAR(50), ");
        sql.append("\tORDEM INTEGER NOT NULL, ");
        sql.append("\tCONSTRAINT PK_DOCUMENTACAO PRIMARY KEY (IDDOCUMENTACAO), ");
        // A null IDDOCUMENTACAOPAI marks a root entry. A non-null one must name an IDDOCUMENTACAO
        // that is already stored.
        sql.append("\tCONSTRAINT FK_DOC_DOC_PAI FOREIGN KEY (IDDOCUMENTACAOPAI) REFERENCES DOCUMENTACAO(IDDOCUMENTACAO) ");
        sql.append(" ); ");
        executor.executar(sql);
    }
}
