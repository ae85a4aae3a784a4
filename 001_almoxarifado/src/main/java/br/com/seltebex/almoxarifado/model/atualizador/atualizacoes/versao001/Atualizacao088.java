/*
 * Fills ENTRADAPRODUTO.IDFORNECEDOR only where it is still null, copying the supplier of the
 * MOVIMENTOENTRADA row with the matching IDMOVIMENTOENTRADA; a row whose movement is missing or
 * has no supplier stays null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao088 extends AtualizacaoDeBancoBase {

	public Atualizacao088(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE ENTRADAPRODUTO SET IDFORNECEDOR = (SELECT ENTRADA.IDFORNECEDOR FROM MOVIMENTOENTRADA ENTRADA WHERE ENTRADA.IDMOVIMENTOENTRADA = ENTRADAPRODUTO.IDMOVIMENTOENTRADA) WHERE IDFORNECEDOR IS NULL ");
		executor.executar(sql);
	}

}
