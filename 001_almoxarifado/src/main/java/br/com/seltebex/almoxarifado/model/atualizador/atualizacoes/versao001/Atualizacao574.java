/*
 * Inserts one DOCUMENTACAO entry titled 'Configuração das mensagens de estoque'. Its body and URL
 * are null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao574 extends AtualizacaoDeBancoBase {

    public Atualizacao574(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // This parent id differs from the one shared by Atualizacao560, Atualizacao568 and
        // Atualizacao578. ORDEM 20 positions the entry among that other parent's children.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('505e8851-b778-1ae3-57d7-80c6cb404842', '2df58fd9-cc63-4200-8226-8002a6682a01', 'Configuração das mensagens de estoque', null, null, 20) ");

        executor.executar(sql);
    }
}
