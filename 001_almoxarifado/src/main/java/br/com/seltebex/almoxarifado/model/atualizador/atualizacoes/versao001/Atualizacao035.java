/*
 * Seeds TCE_TIPOSAIDACOMBUSTIVEL with seven PR exit types in one executor call, so Atualizacao034
 * must have created the table first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao035 extends AtualizacaoDeBancoBase{

	public Atualizacao035(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		// The positional VALUES follow the column order key, code, description, state. The codes
		// are 1 to 6 plus 99, and each appears once for PR, which satisfies
		// AK_TCE_TIPOSAIDACOMBUSTIVEL_01.
		sql.append(" INSERT INTO TCE_TIPOSAIDACOMBUSTIVEL VALUES('b8eeb8be-6a67-fe42-2185-b37496065ff4', 1, 'Evaporação', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOSAIDACOMBUSTIVEL VALUES('a09f6322-ee01-b4f6-fcd3-a703d51d26fc', 2, 'Furto', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOSAIDACOMBUSTIVEL VALUES('fdd6394a-ba2b-770f-1615-fe4c41534f85', 3, 'Vazamento', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOSAIDACOMBUSTIVEL VALUES('dac08bc7-f21b-5800-237c-363da3ac768e', 4, 'Uso Interno em Oficinas', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOSAIDACOMBUSTIVEL VALUES('c2ecccd1-a92f-1ef8-2d23-ba0b8519db46', 5, 'Uso em Obras e Serviços', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOSAIDACOMBUSTIVEL VALUES('b69a4437-ddcc-aafb-a3d2-d023e6bd7293', 6, 'Convênios', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOSAIDACOMBUSTIVEL VALUES('5379fb0d-e9f8-2e07-05c0-1810d749b138', 99, 'Outras Saídas', 'PR'); ");

		executor.executar(sql);

	}

}
