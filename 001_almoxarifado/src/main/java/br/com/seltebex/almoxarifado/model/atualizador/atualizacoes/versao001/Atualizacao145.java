/*
 * Re-creates AK_TIPOMOVIMENTACAO_01 over NOME, TIPO, CATEGORIA, TIPOENTRADA, TIPOSAIDA and
 * IDCLIENTE. PostgreSQL gets a unique index and other databases get a table constraint.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao145 extends AtualizacaoDeBancoBase {

	public Atualizacao145(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		if (ddlUtil.ehBancoPostgres()) {
			// TIPOENTRADA and TIPOSAIDA are both wrapped in COALESCE with the same fixed literal,
			// so rows where either one is null still compare as equal. For example, two rows with
			// equal NOME, TIPO, CATEGORIA, TIPOENTRADA and IDCLIENTE and a null TIPOSAIDA collide.
			sql.append(" CREATE UNIQUE INDEX AK_TIPOMOVIMENTACAO_01 ON TIPOMOVIMENTACAO (NOME, TIPO, CATEGORIA, COALESCE(TIPOENTRADA, '41F3E5CE-AE13-8C9F-ADF8-2BDDD2614254'), COALESCE(TIPOSAIDA, '41F3E5CE-AE13-8C9F-ADF8-2BDDD2614254'), IDCLIENTE); ");
		} else {
			sql.append(" ALTER TABLE TIPOMOVIMENTACAO ADD CONSTRAINT AK_TIPOMOVIMENTACAO_01 UNIQUE (NOME, TIPO, CATEGORIA, TIPOENTRADA, TIPOSAIDA, IDCLIENTE) ");
		}
		executor.executar(sql);
	}

}
