/*
 * Empties thirteen tables with DELETE statements that have no WHERE clause, one executor call
 * each, ending with PRODUTO and CLASSIFICACAOPRODUTO. Tables that hold references are cleared
 * before the tables they point to, so no delete is blocked by rows still referencing it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao137 extends AtualizacaoDeBancoBase {

	public Atualizacao137(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" DELETE FROM INVENTARIO ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM SAIDAPRODUTOENTRADA ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM ENTRADAPRODUTO ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM MOVIMENTOENTRADA ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		// SAIDAPRODUTO is cleared before SOLICITACAOPRODUTO because FK_SAIPROD_SOLPROD makes its
		// rows reference that table. Swapping the two would make the SOLICITACAOPRODUTO delete
		// fail while those references remain.
		sql.append(" DELETE FROM SAIDAPRODUTO ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM MOVIMENTOSAIDA ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM SOLICITACAOPRODUTO ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM ORDEMSEPARACAO ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM SOLICITACAORETIRADA ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM PRODUTOOCORRENCIA ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM MULTIPLICADORPRODUTO ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		sql.append(" DELETE FROM PRODUTO ");
		executor.executar(sql);
		
		sql = new StringBuilder();
		// Once CLASSIFICACAOPRODUTO is empty, no existing row can break the unique index that
		// Atualizacao138 builds on it.
		sql.append(" DELETE FROM CLASSIFICACAOPRODUTO ");
		executor.executar(sql);
	}

}
