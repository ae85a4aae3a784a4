/*
 * Inserts one DOCUMENTACAO entry titled 'Validade' under an existing parent entry. The entry has
 * no body and no URL, and the statement goes through the shared executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao560 extends AtualizacaoDeBancoBase {

    public Atualizacao560(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // Atualizacao568 and Atualizacao578 use the same parent id. ORDEM 110 puts this entry
        // before their 120 and 130.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('cb1f808d-4510-9140-b8ef-34a38cf07073', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Validade', null, null, 110) ");

        executor.executar(sql);
    }
}
