package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Ajuste individual para popular a coluna TRANSFERENCIA da tabela MOVIMENTOSAIDA,
 * para evitar erros no campo NOT NULL que será criado na próxima atualização
 */
public class Atualizacao064 extends AtualizacaoDeBancoBase {

    public Atualizacao064(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE MOVIMENTOSAIDA SET TRANSFERENCIA = 0 WHERE TRANSFERENCIA IS NULL ");
        executor.executar(sql);

    }

}
