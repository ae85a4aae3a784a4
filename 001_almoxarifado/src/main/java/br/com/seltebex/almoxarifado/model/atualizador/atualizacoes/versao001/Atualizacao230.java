/*
 * Adds a foreign key from TCE_TIPOOBJETODESPESA.IDTCECATEGORIAOBJETODESPESA to the key of
 * TCE_CATEGORIAOBJETODESPESA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/***************************************************************************
Descrição Nova constraint referenciando para a tabela TCE_CATEGORIAOBJETODESPESA.
***************************************************************************/
public class Atualizacao230 extends AtualizacaoDeBancoBase {

    public Atualizacao230(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // This comes before the fill-in updates of Atualizacao231 to 233, while the new column is
        // still empty, so no existing row can violate it. Those updates copy keys out of
        // TCE_CATEGORIAOBJETODESPESA itself, so the values they write are valid.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TCE_TIPOOBJETODESPESA ADD CONSTRAINT FK_TCE_TPOBJDESP_REGREC FOREIGN KEY (IDTCECATEGORIAOBJETODESPESA) REFERENCES TCE_CATEGORIAOBJETODESPESA(IDTCECATEGORIAOBJETODESPESA) ");
        executor.executar(sql);
    }
}
