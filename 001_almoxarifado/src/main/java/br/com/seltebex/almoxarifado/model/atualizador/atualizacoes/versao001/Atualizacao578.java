/*
 * Inserts one DOCUMENTACAO entry titled 'Sugestão de Compra' under the parent id also used by
 * Atualizacao560 and Atualizacao568.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao578 extends AtualizacaoDeBancoBase {

    public Atualizacao578(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // ORDEM 130 follows 'Validade' at 110 and 'Razão' at 120, placing this entry last of the
        // three. Body and URL are null.
        sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('d4053085-1091-680c-c592-1c1f95ca4e9f', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Sugestão de Compra', null, null, 130) ");

        executor.executar(sql);
    }
}
