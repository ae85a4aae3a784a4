package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao048 extends AtualizacaoDeBancoBase {

    public Atualizacao048(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        sql.append(" ALTER TABLE DEPOSITOENDERECO ADD " + ddlUtil.getAddColumn() +
                " IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL ");

        executor.executar(sql);
    }
}
