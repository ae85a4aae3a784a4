/*
 * Gives DEPOSITOENDERECO its own IDCLIENTE column, copies the value from the owning DEPOSITO, then
 * makes the column mandatory.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao048 extends AtualizacaoDeBancoBase {

    public Atualizacao048(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        // The column is added as nullable so existing rows can accept it; the update that follows
        // then copies IDCLIENTE from each row's DEPOSITO.
        sql.append(" ALTER TABLE DEPOSITOENDERECO ADD " + ddlUtil.getAddColumn() +
                " IDCLIENTE" + ddlUtil.getUUID() + "; ");
        sql.append(" UPDATE DEPOSITOENDERECO SET IDCLIENTE = (SELECT DEPOSITO.IDCLIENTE FROM DEPOSITO WHERE DEPOSITO.IDDEPOSITO = DEPOSITOENDERECO.IDDEPOSITO) ");

        executor.executar(sql);

        // This must come after the update, once the existing rows hold a value.
        ddlUtil.setarCampoComoNaoNulo("DEPOSITOENDERECO", "IDCLIENTE");
    }
}
