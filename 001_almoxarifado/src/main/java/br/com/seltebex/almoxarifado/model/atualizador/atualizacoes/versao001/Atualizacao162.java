/*
 * Adds a unique constraint on TCE_OBJETODESPESA (CODIGO, IDCLIENTE); it fails if two rows of one
 * client received the same code from Atualizacao160.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao162 extends AtualizacaoDeBancoBase {

    public Atualizacao162(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TCE_OBJETODESPESA ADD CONSTRAINT AK_TCE_OBJETODESPESA_02 UNIQUE (CODIGO, IDCLIENTE) ");

        executor.executar(sql);
    }
}
