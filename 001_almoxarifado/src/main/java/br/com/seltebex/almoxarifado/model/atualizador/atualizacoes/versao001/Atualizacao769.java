/*
 * Database update that adds five nullable columns to MOVIMENTOENTRADA: NOTAFISCAL as text of up to
 * 200 characters and the rest as INTEGER.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao769 extends AtualizacaoDeBancoBase {

	public Atualizacao769(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// executar splits at each semicolon, so the five ALTER statements run one after another on
		// the same connection; the first that fails throws and the rest do not run.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " EFETIVADO INTEGER; ");
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " NOTAFISCAL VARCHAR(200); ");
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " CODENTIDADE INTEGER; ");
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " IDREQUISICAOCOMPRA INTEGER; ");
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " IDEMPENHO INTEGER; ");
		executor.executar(sql);
	}

}
