/*
 * Creates movimentosaidaanexo, which holds attachments tied to movimentosaida rows, and adds two
 * indexes on it, all in one executar call. Its columns match the entry-attachment table: name,
 * MIME type, oid content reference, creator and updater audit fields, and client ID.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao764 extends AtualizacaoDeBancoBase {

	public Atualizacao764(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append("CREATE TABLE IF NOT EXISTS public.movimentosaidaanexo ");
		sql.append("( ");
		sql.append("    idmovimentosaidaanexo " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    idmovimentosaida " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    nome character varying(100) NOT NULL, ");
		// anexo holds a PostgreSQL oid that refers to the content rather than the bytes
		// themselves.
		sql.append("    anexo oid NOT NULL, ");
		sql.append("    mimearquivo character varying(150) NOT NULL, ");
		sql.append("    idusuariocriador " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    datacriacao timestamp without time zone NOT NULL, ");
		sql.append("    idusuarioatualizador " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    dataatualizacao timestamp without time zone NOT NULL, ");
		sql.append("    idcliente " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    CONSTRAINT pk_movimentosaidaanexo PRIMARY KEY (idmovimentosaidaanexo), ");
		// With NO ACTION, a movimentosaida that still has attachments cannot be deleted, and
		// public.movimentosaida must exist before this runs.
		sql.append("    CONSTRAINT fk_movimentosaidaanexo_movimentosaida FOREIGN KEY (idmovimentosaida) REFERENCES public.movimentosaida (idmovimentosaida) ON UPDATE NO ACTION ON DELETE NO ACTION ");
		sql.append("); ");

		// The indexes must follow the table in the batch; IF NOT EXISTS keeps a rerun from failing
		// on them.
		sql.append("CREATE INDEX IF NOT EXISTS idx_movimentosaidaanexo_movimento ON public.movimentosaidaanexo (idmovimentosaida); ");
		sql.append("CREATE INDEX IF NOT EXISTS idx_movimentosaidaanexo_cliente  ON public.movimentosaidaanexo (idcliente); ");

		this.executor.executar(sql);

	}

}
