/*
 * Creates the MOVIMENTOENTRADA table with a single CREATE TABLE statement sent through the
 * executor. The table has id-typed keys, descriptive and agreement fields, and four audit columns.
 * Its foreign keys point at TIPOMOVIMENTACAO, DEPOSITO, CENTROCUSTO, FORNECEDOR and PESSOA, so
 * those tables must already exist when this update runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao050 extends AtualizacaoDeBancoBase {

    public Atualizacao050(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }


    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        //MOVIMENTAÇÃO DE ENTRADA
        sql.append(" CREATE TABLE MOVIMENTOENTRADA ( ");
        // Every id column takes its type from ddlUtil.getUUID(), appended directly after the name.
        // As a result, primary and foreign keys share whatever type that method returns.
        sql.append("	IDMOVIMENTOENTRADA" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDCLIENTE" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	NUMERO VARCHAR(100) NOT NULL, ");
        sql.append("	IDTIPOMOVIMENTACAO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	ORIGEM VARCHAR(100) NOT NULL, ");
        sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATA TIMESTAMP NOT NULL, ");
        // IDCENTROCUSTO, IDPESSOAREPASSADORA and IDPESSOASERVIDOR omit NOT NULL, so their foreign
        // keys are optional, while IDFORNECEDOR is required.
        sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + ", ");
        sql.append("	IDFORNECEDOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDPESSOAREPASSADORA" + ddlUtil.getUUID() + ", ");
        sql.append("	IDPESSOASERVIDOR" + ddlUtil.getUUID() + ", ");
        sql.append("	LEIATO VARCHAR(50), ");
        sql.append("	NUMEROCONVENIO VARCHAR(50), ");
        sql.append("	ANOCONVENIO INTEGER, ");
        sql.append("	OBJETOCONVENIO VARCHAR(500), ");
        sql.append("	NOTAEXPLICATIVA VARCHAR(1000), ");
        sql.append("	NUMEROEMPENHO VARCHAR(200), ");
        sql.append("	LICITACAO VARCHAR(200), ");
        sql.append("	CONTRATO VARCHAR(200), ");
        sql.append("	REQUISICAOCOMPRA VARCHAR(200), ");
        sql.append("	REQUISICAOEMPENHO VARCHAR(200), ");
        // The creating user, updating user and both timestamps are mandatory on every row.
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_MOVIMENTOENTRADA PRIMARY KEY (IDMOVIMENTOENTRADA), ");
        // Uniqueness spans NUMERO, ORIGEM and IDCLIENTE. For one client, NUMERO '10' may appear
        // once with ORIGEM 'A' and once with ORIGEM 'B', but not twice with 'A'.
        sql.append("	CONSTRAINT AK_MOVIMENTOENTRADA_01 UNIQUE (NUMERO, ORIGEM, IDCLIENTE), ");
        sql.append("	CONSTRAINT FK_MOVIENT_TPMOVI FOREIGN KEY (IDTIPOMOVIMENTACAO) REFERENCES TIPOMOVIMENTACAO(IDTIPOMOVIMENTACAO), ");
        sql.append("	CONSTRAINT FK_MOVIMENTOENTRADA_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
        sql.append("	CONSTRAINT FK_MOVIENT_CENTCUSTO FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO), ");
        sql.append("	CONSTRAINT FK_MOVIMENTOENTRADA_FORNECEDOR FOREIGN KEY (IDFORNECEDOR) REFERENCES FORNECEDOR(IDFORNECEDOR), ");
        // PESSOA is referenced twice, through one foreign key for each optional person column.
        sql.append("	CONSTRAINT FK_MOVIENT_PESSOA_REPA FOREIGN KEY (IDPESSOAREPASSADORA) REFERENCES PESSOA(IDPESSOA), ");
        sql.append("	CONSTRAINT FK_MOVIENT_PESSOA_SERV FOREIGN KEY (IDPESSOASERVIDOR) REFERENCES PESSOA(IDPESSOA) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
