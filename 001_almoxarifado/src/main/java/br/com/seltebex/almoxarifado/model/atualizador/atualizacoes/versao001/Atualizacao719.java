/*
 * Marks as principal ('S') every deposito that is the parent of at least one other deposito. It
 * uses separate UPDATE text for PostgreSQL and Oracle and writes the principal column that
 * Atualizacao718 adds.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao719 extends AtualizacaoDeBancoBase {

	public Atualizacao719(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		if (ddlUtil.ehBancoPostgres()) {
			// PostgreSQL accepts AS before the table alias but rejects an alias-qualified column
			// in SET, so principal is written bare here.
			sql.append(" UPDATE deposito AS depositopai SET principal = 'S' WHERE ");
			// For example, if deposits B and C both have iddepositopai = A, the count for A is 2,
			// which is > 0, so A becomes 'S'. B and C have no children and keep their current
			// value.
			sql.append(" (SELECT COUNT (depositofilho.iddeposito) FROM deposito depositofilho WHERE depositofilho.iddepositopai = depositopai.iddeposito) > 0; ");
		} else if (ddlUtil.ehBancoOracle()) {
			// Oracle does not accept AS before a table alias, so the alias follows the table name
			// directly.
			sql.append(" UPDATE deposito depositopai SET depositopai.principal = 'S' WHERE ");
			sql.append(" (SELECT COUNT (depositofilho.iddeposito) FROM deposito depositofilho WHERE depositofilho.iddepositopai = depositopai.iddeposito) > 0; ");
		} else {
			sql.append(" ALTER TABLE  ");
		}
		executor.executar(sql);
	}
}
