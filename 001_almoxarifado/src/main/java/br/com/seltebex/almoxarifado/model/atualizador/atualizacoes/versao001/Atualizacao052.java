/*
 * Creates MOVIMENTOSAIDA with a single CREATE TABLE statement through the executor. It mirrors
 * MOVIMENTOENTRADA column for column, except that it has no IDFORNECEDOR and has
 * IDPESSOARECEBEDORA where that table has IDPESSOAREPASSADORA. Its foreign keys need
 * TIPOMOVIMENTACAO, DEPOSITO, CENTROCUSTO and PESSOA to exist already.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao052 extends AtualizacaoDeBancoBase {

    public Atualizacao052(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }


    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        //MOVIMENTO DE SAIDA
        sql.append(" CREATE TABLE MOVIMENTOSAIDA ( ");
        // Id columns get their type from ddlUtil.getUUID(), concatenated straight onto the column
        // name, so the keys match the referenced tables' id type.
        sql.append("	IDMOVIMENTOSAIDA" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDCLIENTE" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	NUMERO VARCHAR(100) NOT NULL, ");
        sql.append("	IDTIPOMOVIMENTACAO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	ORIGEM VARCHAR(100) NOT NULL, ");
        sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATA TIMESTAMP NOT NULL, ");
        // IDCENTROCUSTO, IDPESSOARECEBEDORA and IDPESSOASERVIDOR are nullable, so each of those
        // references is optional.
        sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + ", ");
        sql.append("	IDPESSOARECEBEDORA" + ddlUtil.getUUID() + ", ");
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
        sql.append("	CONSTRAINT PK_MOVIMENTOSAIDA PRIMARY KEY (IDMOVIMENTOSAIDA), ");
        // A NUMERO may repeat across origins or clients but not within one ORIGEM of one client.
        // The rule matches MOVIMENTOENTRADA, but the constraints are separate, so the same triple
        // can exist in both tables.
        sql.append("	CONSTRAINT AK_MOVIMENTOSAIDA_01 UNIQUE (NUMERO, ORIGEM, IDCLIENTE), ");
        sql.append("	CONSTRAINT FK_MOVISAI_TPMOVI FOREIGN KEY (IDTIPOMOVIMENTACAO) REFERENCES TIPOMOVIMENTACAO(IDTIPOMOVIMENTACAO), ");
        sql.append("	CONSTRAINT FK_MOVIMENTOSAIDA_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
        sql.append("	CONSTRAINT FK_MOVIMENTOSAIDA_CENTROCUSTO FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO), ");
        // PESSOA is referenced by two separate foreign keys, one for each person column.
        sql.append("	CONSTRAINT FK_MOVISAI_PESSOA_RECE FOREIGN KEY (IDPESSOARECEBEDORA) REFERENCES PESSOA(IDPESSOA), ");
        sql.append("	CONSTRAINT FK_MOVISAI_PESSOA_SERV FOREIGN KEY (IDPESSOASERVIDOR) REFERENCES PESSOA(IDPESSOA) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
