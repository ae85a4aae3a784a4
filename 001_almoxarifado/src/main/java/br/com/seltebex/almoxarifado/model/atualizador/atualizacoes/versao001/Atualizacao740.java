/*
 * Indexes SAIDAPRODUTO.IDMOVIMENTOENTRADA. The column must already exist, and Atualizacao739
 * creates it, so this update has to run after that one.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao740 extends AtualizacaoDeBancoBase {

    public Atualizacao740(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE INDEX IDX_SAIDAPRO_MOVENTRA_01 ON SAIDAPRODUTO (IDMOVIMENTOENTRADA); ");
        executor.executar(sql);
    }
}
