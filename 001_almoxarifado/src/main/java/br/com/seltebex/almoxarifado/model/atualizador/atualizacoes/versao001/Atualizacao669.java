/*
 * Adds a foreign key from MOVIMENTOENTRADA.IDMOVIMENTOENTRADAXMLNOTA to MOVIMENTOENTRADAXMLNOTA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao669 extends AtualizacaoDeBancoBase {

    public Atualizacao669(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // Fails if any non-null reference lacks its row, so it depends on Atualizacao667 and
        // Atualizacao668 having run; null references are still allowed.
        sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD CONSTRAINT FK_MOVENT_MOVENTXML FOREIGN KEY (IDMOVIMENTOENTRADAXMLNOTA) REFERENCES MOVIMENTOENTRADAXMLNOTA(IDMOVIMENTOENTRADAXMLNOTA) ");

        executor.executar(sql);
    }

}
