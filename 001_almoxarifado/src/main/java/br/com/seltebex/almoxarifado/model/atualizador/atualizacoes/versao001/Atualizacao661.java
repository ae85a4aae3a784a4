/*
 * Points each entry movement that has a description at a description row keyed by its own id.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao661 extends AtualizacaoDeBancoBase {

    public Atualizacao661(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();

        // Rows with a null DESCRICAO keep a null reference, matching the rows Atualizacao662
        // skips.
        sql.append(" UPDATE MOVIMENTOENTRADA SET IDMOVIMENTOENTRADADESCRICAO = IDMOVIMENTOENTRADA WHERE DESCRICAO IS NOT NULL ");

        executor.executar(sql);
    }

}
