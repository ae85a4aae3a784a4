/*
 * Inserts one DOCUMENTACAO entry titled 'Razão' under the same parent id used by Atualizacao560
 * and Atualizacao578.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao568 extends AtualizacaoDeBancoBase {

    public Atualizacao568(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // ORDEM 120 places this entry between 'Validade' (110) and 'Sugestão de Compra' (130),
        // which share its parent. Body and URL are null.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('4113fd77-573f-f342-b85c-4b6b8fecf7f7', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Razão', null, null, 120) ");

        executor.executar(sql);
    }
}
