/*
 * Creates INVENTARIOPRODUTO, which links an INVENTARIO row to a PRODUTO row with a recorded
 * balance, a checked balance and a difference, plus creator and updater audit columns. Its primary
 * key is IDINVENTARIOPRODUTO, and the referenced tables must already exist for the foreign keys to
 * be created.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao370 extends AtualizacaoDeBancoBase {

    public Atualizacao370(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        final StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE INVENTARIOPRODUTO ( ");
        // Each key column gets its type from ddlUtil.getUUID(), appended with no space, so the
        // returned text follows the column name directly.
        sql.append("	IDINVENTARIOPRODUTO" + this.ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDINVENTARIO" + this.ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDPRODUTO" + this.ddlUtil.getUUID() + " NOT NULL, ");
        // NUMERIC(14,4) keeps 4 decimal places within 14 digits, so the largest value is
        // 9999999999.9999. Only SALDOLANCADO is required, and SALDOVERIFICADO and DIFERENCA may be
        // null.
        sql.append("	SALDOLANCADO NUMERIC(14,4) NOT NULL, ");
        sql.append("	SALDOVERIFICADO NUMERIC(14,4), ");
        sql.append("	DIFERENCA NUMERIC(14,4), ");
        sql.append("	IDUSUARIOCRIADOR" + this.ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + this.ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_INVENTARIOPRODUTO PRIMARY KEY (IDINVENTARIOPRODUTO), ");
        sql.append("	CONSTRAINT FK_INVPROD_INV FOREIGN KEY (IDINVENTARIO) REFERENCES INVENTARIO(IDINVENTARIO), ");
        sql.append("	CONSTRAINT FK_INVENTARIOPRODUTO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
        sql.append(" ); ");
        this.executor.executar(sql);
    }
}
