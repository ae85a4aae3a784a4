/*
 * Plain value holder, not a persistent entity, pairing a product and a deposit with a quantity and
 * its limit. Lombok's constructor takes them in field order: produto, deposito, quantidade,
 * quantidadeLimite.
 */
package br.com.seltebex.almoxarifado.model.mensagem.estoque;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EstoqueMensagemModel {

	private ProdutoModel produto;
	private DepositoModel deposito;
	private BigDecimal quantidade;
	private BigDecimal quantidadeLimite;
}
