/*
 * Creates INVENTARIOINTEGRANTE, which records the people attached to an INVENTARIO row by CPF,
 * NOME and an optional CARGO, along with audit ids and timestamps. The statement is built in one
 * StringBuilder and executed once.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao410 extends AtualizacaoDeBancoBase {

    public Atualizacao410(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql  = new StringBuilder();
        sql.append(" CREATE TABLE INVENTARIOINTEGRANTE( ");
        sql.append("	IDINVENTARIOINTEGRANTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDINVENTARIO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	CPF VARCHAR(11) NOT NULL, ");
        sql.append("	NOME VARCHAR(100) NOT NULL, ");
        sql.append("	CARGO VARCHAR(100), ");
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_INVENTARIOINTEGRANTE PRIMARY KEY (IDINVENTARIOINTEGRANTE), ");
        // A CPF can appear only once per inventory, so adding the same person to the same
        // inventory again violates this key.
        sql.append("	CONSTRAINT AK_INVENTARIOINTEGRANTE01 UNIQUE (IDINVENTARIO, CPF), ");
        // Requires INVENTARIO to exist beforehand. Each IDINVENTARIO must match an existing
        // inventory row.
        sql.append("	CONSTRAINT FK_INVINTEGRA_INV FOREIGN KEY (IDINVENTARIO) REFERENCES INVENTARIO(IDINVENTARIO) ");
        sql.append(" );  ");
        executor.executar(sql);
    }

}
