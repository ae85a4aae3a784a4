/*
 * Re-creates AK_FORNECEDOR_01 as a unique key on CNPJ plus IDCLIENTE. Two clients may register the
 * same CNPJ, but duplicates within one client are blocked.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao045 extends AtualizacaoDeBancoBase {

    public Atualizacao045(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        sql.append(" ALTER TABLE FORNECEDOR ADD CONSTRAINT " +
                "AK_FORNECEDOR_01 UNIQUE (CNPJ, IDCLIENTE); ");

        executor.executar(sql);
    }
}
