/*
 * Adds unique constraint AK_DEPOSITO_03, so no two deposits of the same IDCLIENTE can share a
 * SIGLA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Programando uma unique.
*****************************************************************************/

public class Atualizacao237 extends AtualizacaoDeBancoBase {

    public Atualizacao237(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Atualizacao235 derives SIGLA from CODIGO, so this only succeeds if CODIGO is distinct
        // within each client. Two deposits with CODIGO 5 for one client would both get 'D5' and
        // fail.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE DEPOSITO ADD CONSTRAINT AK_DEPOSITO_03 UNIQUE (SIGLA, IDCLIENTE); ");
        executor.executar(sql);
    }
}
