/*
 * Seeds CONFIGURACAO.CHAVEACESSO with each row's own IDCLIENTE value.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Copiando o IDCLIENTE para a nova chave de acesso.
*****************************************************************************/

public class Atualizacao239 extends AtualizacaoDeBancoBase {

    public Atualizacao239(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // There is no WHERE clause, so every row is updated. A row whose IDCLIENTE is null still
        // ends with a null CHAVEACESSO, and the NOT NULL step in Atualizacao240 requires that no
        // such row exists.
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE CONFIGURACAO SET CHAVEACESSO = CONFIGURACAO.IDCLIENTE  ");
        executor.executar(sql);
    }
}
