/*
 * Creates movimentoentradaanexo, which holds attachments tied to movimentoentrada rows, and adds
 * two indexes on it, all sent in one executar call. Each row carries a name, a MIME type, an oid
 * reference to the content, creator and updater audit fields, and a client ID.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao763 extends AtualizacaoDeBancoBase {

	public Atualizacao763(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append("CREATE TABLE IF NOT EXISTS public.movimentoentradaanexo ");
		sql.append("(  ");
		sql.append("    idmovimentoentradaanexo " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    idmovimentoentrada " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    nome character varying(100) NOT NULL, ");
		// anexo stores a PostgreSQL oid that refers to the content, not the file bytes themselves.
		sql.append("    anexo oid NOT NULL, ");
		sql.append("    mimearquivo character varying(150) NOT NULL, ");
		sql.append("    idusuariocriador " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    datacriacao timestamp without time zone NOT NULL, ");
		sql.append("    idusuarioatualizador " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    dataatualizacao timestamp without time zone NOT NULL, ");
		sql.append("    idcliente " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("    CONSTRAINT pk_movimentoentradaanexo PRIMARY KEY (idmovimentoentradaanexo), ");
		// NO ACTION blocks deleting a movimentoentrada that still has attachment rows, and
		// movimentoentrada must already exist for this constraint to be created.
		sql.append("    CONSTRAINT fk_movimentoentradaanexo_movimentoentrada FOREIGN KEY (idmovimentoentrada) REFERENCES public.movimentoentrada (idmovimentoentrada) ON UPDATE NO ACTION ON DELETE NO ACTION ");
		sql.append("); ");

		// The indexes follow the CREATE TABLE in the same batch because they need the table; IF
		// NOT EXISTS lets a rerun skip them.
		sql.append("CREATE INDEX IF NOT EXISTS idx_movimentoentradaanexo_movimento ON public.movimentoentradaanexo (idmovimentoentrada); ");
		sql.append("CREATE INDEX IF NOT EXISTS idx_movimentoentradaanexo_cliente ON public.movimentoentradaanexo (idcliente); ");

		this.executor.executar(sql);

	}

}
