/*
 * Links MOVIMENTOENTRADA.IDMOVIMENTOENTRADADESCRICAO to MOVIMENTOENTRADADESCRICAO with a foreign
 * key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao663 extends AtualizacaoDeBancoBase {

    public Atualizacao663(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();

        // Succeeds only if every non-null reference set by Atualizacao661 has its row from
        // Atualizacao662, so both must run first.
        sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT FK_MOVENT_MOVENTDESC FOREIGN KEY (IDMOVIMENTOENTRADADESCRICAO) REFERENCES MOVIMENTOENTRADADESCRICAO(IDMOVIMENTOENTRADADESCRICAO) ");

        executor.executar(sql);
    }

}
