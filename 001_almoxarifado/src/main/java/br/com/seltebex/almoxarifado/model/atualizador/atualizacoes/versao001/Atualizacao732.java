/*
 * Adds the ENTRADAPRODUTO flag column EXIBIRQUANTIDADETRANSFERENCIA, one character defaulting to
 * 'N'. The keyword from ddlUtil.getAddColumn goes between ADD and the column name, so the same
 * text serves each database.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao732 extends AtualizacaoDeBancoBase {

    public Atualizacao732(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " EXIBIRQUANTIDADETRANSFERENCIA VARCHAR(1) DEFAULT 'N'; ");
        executor.executar(sql);
    }
}
