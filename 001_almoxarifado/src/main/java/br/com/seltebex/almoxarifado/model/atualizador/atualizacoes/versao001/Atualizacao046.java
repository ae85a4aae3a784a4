/*
 * Fills FORNECEDOR.CNPJ from the CPFCNPJ of the linked PESSOA row, touching only rows whose CNPJ
 * is still null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao046 extends AtualizacaoDeBancoBase {

    public Atualizacao046(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        // If a supplier's IDPESSOAFORNECEDOR matches no PESSOA row, the subquery yields null and
        // that CNPJ stays null.
        sql.append(" UPDATE FORNECEDOR SET CNPJ = (SELECT PESSOA.CPFCNPJ FROM PESSOA WHERE PESSOA.IDPESSOA = FORNECEDOR.IDPESSOAFORNECEDOR) WHERE CNPJ IS NULL ");

        executor.executar(sql);
    }
}
