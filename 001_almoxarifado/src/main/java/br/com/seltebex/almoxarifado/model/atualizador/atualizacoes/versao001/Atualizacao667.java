/*
 * Points each entry movement that has XML at an XML row keyed by its own id.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao667 extends AtualizacaoDeBancoBase {

    public Atualizacao667(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The same XMLNOTA IS NOT NULL filter as Atualizacao668 means each reference written here
        // gets a matching row.
        sql.append(" UPDATE MOVIMENTOENTRADA SET IDMOVIMENTOENTRADAXMLNOTA = IDMOVIMENTOENTRADA WHERE XMLNOTA IS NOT NULL ");

        executor.executar(sql);
    }

}
