/*
 * Adds a SIGLA VARCHAR(10) column to DEPOSITO, the first of four steps that fill it, make it NOT
 * NULL and make it unique per IDCLIENTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Nova coluna SIGLA na tabela DEPOSITO.
*****************************************************************************/
public class Atualizacao234 extends AtualizacaoDeBancoBase {

    public Atualizacao234(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // The column starts empty for existing rows, and Atualizacao235 fills it.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE DEPOSITO ADD "+ ddlUtil.getAddColumn() + " SIGLA VARCHAR(10) ");
        executor.executar(sql);
    }
}
