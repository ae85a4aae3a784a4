/*
 * Adds unique constraint AK_CONFIGURACAO_02 on CONFIGURACAO.CHAVEACESSO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Nova chave única na CONFIGURACAO para a chave de acesso.
*****************************************************************************/

public class Atualizacao241 extends AtualizacaoDeBancoBase {

    public Atualizacao241(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Atualizacao239 copied IDCLIENTE into CHAVEACESSO, so this only succeeds when no two
        // configuration rows share an IDCLIENTE. Two rows for the same client would carry the same
        // key, and the ALTER fails.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE CONFIGURACAO ADD CONSTRAINT AK_CONFIGURACAO_02 UNIQUE (CHAVEACESSO) ");
        executor.executar(sql);
    }
}
