package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao657 extends AtualizacaoDeBancoBase {

    public Atualizacao657(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // Adds a foreign key from PRODUTO.IDPRODUTODESCRICAO to PRODUTODESCRICAO, so it runs after
        // Atualizacao656 fills that table; any product whose IDPRODUTODESCRICAO holds a value
        // absent from PRODUTODESCRICAO makes this statement fail.
        sql.append(" ALTER TABLE PRODUTO ADD CONSTRAINT FK_PROD_PRODDESC FOREIGN KEY (IDPRODUTODESCRICAO) REFERENCES PRODUTODESCRICAO(IDPRODUTODESCRICAO) ");

        executor.executar(sql);
    }

}
